/* Stand-in for the WorldGuard wrapper: a region, known by its id. */
package org.codemc.worldguardwrapper.region;

public interface IWrappedRegion {

    String getId();
}

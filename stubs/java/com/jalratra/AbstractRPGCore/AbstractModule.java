/* Stand-in for the server's core plug-in: a module with its own folder <core data>/<name>/ and config.yml. */
package com.jalratra.AbstractRPGCore;

import java.io.File;
import java.util.Map;

import com.jalratra.AbstractRPGCore.Util.Config.AbstractSingleFileConfigurator;
import com.jalratra.AbstractRPGCore.Util.Config.IConfiguration;
import com.jalratra.AbstractRPGCore.Util.Scheduler;

public abstract class AbstractModule {

    private final AbstractCore core;
    private final String name;
    private IConfiguration config;

    public AbstractModule(AbstractCore core, String name) {
        this.core = core;
        this.name = name;
    }

    /** config.yml of the module's folder, else the classpath resource <name>/config.yml. */
    public IConfiguration getConfig() {
        if (config == null) {
            Map<String, Object> values = AbstractSingleFileConfigurator.read(new File(core.getDataFolder(), name + "/config.yml"), name + "/config.yml");
            config = () -> values;
        }
        return config;
    }

    /**
     * A file under the module's folder, loaded if it exists, registered with the configurator factory until it
     * is unregistered. The stand-in ships no defaults for such files, so copyDefaults changes nothing.
     */
    public AbstractSingleFileConfigurator getLocal(String folder, String file, boolean copyDefaults) {
        return core.getConfiguratorFactory().open(new File(core.getDataFolder(), name + "/" + folder + "/" + file));
    }

    public Scheduler getScheduler() {
        return core.getScheduler();
    }
}

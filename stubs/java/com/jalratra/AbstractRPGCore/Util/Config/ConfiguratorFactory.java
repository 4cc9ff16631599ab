/* Stand-in for the server's core plug-in: the configuration files in use, one per file, saved when unregistered. */
package com.jalratra.AbstractRPGCore.Util.Config;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfiguratorFactory {

    private final Map<File, AbstractSingleFileConfigurator> registered = new LinkedHashMap<>();

    /** The registered configurator of the file, loading and registering it the first time. */
    public AbstractSingleFileConfigurator open(File file) {
        return registered.computeIfAbsent(file.getAbsoluteFile(), f -> new AbstractSingleFileConfigurator(f) {
        });
    }

    /** Saves the file and drops it. */
    public void unregister(AbstractSingleFileConfigurator configurator) throws IOException {
        configurator.save();
        registered.values().remove(configurator);
    }

    public void saveAll() throws IOException {
        for (AbstractSingleFileConfigurator configurator : registered.values()) {
            configurator.save();
        }
    }
}

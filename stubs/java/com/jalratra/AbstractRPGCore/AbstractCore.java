/* Stand-in for the server's core plug-in: the internal core that holds the modules, the configuration files and the scheduler. */
package com.jalratra.AbstractRPGCore;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import com.jalratra.AbstractRPGCore.Util.Config.ConfiguratorFactory;
import com.jalratra.AbstractRPGCore.Util.Enum.Message;
import com.jalratra.AbstractRPGCore.Util.Scheduler;

public class AbstractCore {

    private static AbstractCore instance;

    private final File dataFolder;
    private final Map<Class<?>, AbstractModule> modules = new LinkedHashMap<>();
    private final ConfiguratorFactory configuratorFactory = new ConfiguratorFactory();
    private final Scheduler scheduler = new Scheduler();

    public AbstractCore(File dataFolder) {
        this.dataFolder = dataFolder;
        instance = this;
    }

    public static AbstractCore inst() {
        return instance;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public void registerModule(AbstractModule module) {
        modules.put(module.getClass(), module);
    }

    /** The registered module of that type; a required one that is missing is an error. */
    public <T> T getModule(Class<T> type, boolean required) {
        T module = type.cast(modules.get(type));
        if (module == null && required) throw new IllegalStateException("Module not registered: " + type.getSimpleName());
        return module;
    }

    /** Prints the text to the console. */
    public void sendMessage(Message type, String text) {
        System.out.println("[" + type + "] " + text);
    }

    public ConfiguratorFactory getConfiguratorFactory() {
        return configuratorFactory;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }
}

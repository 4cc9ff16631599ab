/* Stand-in for the server's core plug-in: a configuration kept in one YAML file. */
package com.jalratra.AbstractRPGCore.Util.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class AbstractSingleFileConfigurator implements IConfiguration {

    private final File file;
    private final Map<String, Object> values;

    protected AbstractSingleFileConfigurator(File file) {
        this.file = file;
        this.values = read(file, null);
    }

    @Override
    public Map<String, Object> values() {
        return values;
    }

    public void save() throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(values, writer);
        }
        System.out.println("Saved " + file);
    }

    /** The YAML of the file, else of the classpath resource, else nothing. */
    public static Map<String, Object> read(File file, String resource) {
        try (InputStream in = file.exists() ? Files.newInputStream(file.toPath())
                : resource == null ? null : AbstractSingleFileConfigurator.class.getResourceAsStream("/" + resource)) {
            Map<String, Object> values = in == null ? null : new Yaml().load(in);
            return values == null ? new LinkedHashMap<>() : values;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

// Stand-in (stubs/) for the Minecraft server's Bukkit API: only what HrdaFTC calls, working in memory.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What a plug-in's plugin.yml declares. */
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream stream) {
        this.yaml = new Yaml().load(stream);
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    /** Each command by name, with its settings (usage, description, …). */
    public Map<String, Map<String, Object>> getCommands() {
        return section("commands");
    }

    /** Each permission node by name, with its settings (default, description, …). */
    public Map<String, Map<String, Object>> getPermissions() {
        return section("permissions");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> section(String key) {
        Map<String, Map<String, Object>> section = new LinkedHashMap<>();
        if (yaml.get(key) instanceof Map<?, ?> entries) {
            entries.forEach((name, settings) -> section.put(String.valueOf(name),
                    settings instanceof Map<?, ?> map ? (Map<String, Object>) map : Map.of()));
        }
        return section;
    }
}

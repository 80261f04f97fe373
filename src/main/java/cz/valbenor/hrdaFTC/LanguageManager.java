package cz.valbenor.hrdaFTC;

import java.io.File;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Serves every text a player sees from messages.yml in the data folder, copied there from the jar
 * on first start so it can be edited.
 */
public class LanguageManager {
    private final HrdaFTC plugin;
    private FileConfiguration messages;

    public LanguageManager(HrdaFTC plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) plugin.saveResource("messages.yml", false);
        messages = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Colour codes written with "&" come back as "§" codes. A key missing from the file gives the
     * key itself.
     */
    public String getMessage(String path) {
        return ChatColor.translateAlternateColorCodes('&', messages.getString(path, path));
    }
}

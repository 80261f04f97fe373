/*
 * Handles the /ftc command and its tab completion for players only. The first argument picks a
 * subcommand, which is checked against an admin list or a player list for permission, and then a
 * switch carries it out. Admin subcommands edit the plugin config, place pressure plates,
 * holograms or sign text in the world, and most of them then call loadArenas so the cached arenas
 * match the saved file. Player subcommands ask the game listener about the sender's current race,
 * and the stats resets go through the plugin's database. Tab completion offers the same subcommand
 * names filtered by permission, then arena names, numbers, online player names or modes depending
 * on argument position.
 */
package cz.valbenor.hrdaFTC;

import eu.decentsoftware.holograms.api.DHAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class FTCCommand implements CommandExecutor, TabCompleter {

    private final HrdaFTC plugin;

    public FTCCommand(HrdaFTC plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders get no reply; returning true keeps Bukkit from
        // printing the usage line.
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;
        // Fetched once up front, but only some replies below prepend it.
        String prefix = plugin.getLang().getMessage("prefix");

        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Lower-cased so SetStart matches setstart; arena names and numbers in later arguments
        // keep their case.
        String action = args[0].toLowerCase();
        // A word in neither list, such as help or a typo, skips both permission checks and reaches
        // the default branch, which only shows help.
        List<String> adminCommands = Arrays.asList("create", "list", "setstart", "setfinish", "addcp", "delcp", "sign", "leaderboard", "delete", "reload", "resetmap", "dellb", "resetplayer", "stopall", "eventreset", "setmode");
        List<String> playerCommands = Arrays.asList("leave", "reset", "cp");

        // --- PŘESNÁ LOGIKA OPRÁVNĚNÍ ---
        if (adminCommands.contains(action)) {
            // Pokud to admin nemá povolené, dál ani nejede
            if (!player.hasPermission("hrdaftc.admin")) {
                player.sendMessage(plugin.getLang().getMessage("no_permission"));
                return true;
            }
        } else if (playerCommands.contains(action)) {
            // Pokud hráč nemá oprávnění, dál ani nejede
            if (!player.hasPermission("hrdaftc.player")) {
                player.sendMessage(plugin.getLang().getMessage("no_permission"));
                return true;
            }
        }

        switch (action) {
            case "list":
                listArenas(player);
                break;
            case "reload":
                // The config is reread from disk first so that loadArenas rebuilds arenas,
                // holograms and start lookups from the fresh file, after the language messages are
                // reloaded.
                plugin.reloadConfig();
                plugin.getLang().reload();
                plugin.getArenaManager().loadArenas();
                player.sendMessage(prefix + plugin.getLang().getMessage("admin.reload"));
                break;

            case "create":
                if (args.length < 2) {
                    player.sendMessage(plugin.getLang().getMessage("admin.usage_create"));
                    return true;
                }
                String name = args[1];
                // An existing arena key is refused; writing the name entry creates the arena's
                // section, so contains checks and the list command see it before any location is
                // set.
                if (plugin.getConfig().contains("arenas." + name)) {
                    player.sendMessage(plugin.getLang().getMessage("admin.arena_exists"));
                    return true;
                }
                plugin.getConfig().set("arenas." + name + ".name", name);
                plugin.saveConfig();
                player.sendMessage(prefix + plugin.getLang().getMessage("admin.arena_created").replace("%arena%", name));
                break;

            case "setstart":
                if (args.length < 2) {
                    player.sendMessage(plugin.getLang().getMessage("admin.usage_setstart"));
                    return true;
                }
                // The block at the player's feet becomes a light weighted plate and the player's
                // exact position is stored as start; any name given here creates that arena's
                // section.
                player.getLocation().getBlock().setType(Material.LIGHT_WEIGHTED_PRESSURE_PLATE);
                plugin.saveLocation("arenas." + args[1] + ".start", player.getLocation());
                plugin.saveConfig();
                // Reloading right away registers the new start for block lookups and draws its
                // hologram.
                plugin.getArenaManager().loadArenas();
                player.sendMessage(prefix + plugin.getLang().getMessage("admin.start_set").replace("%arena%", args[1]));
                break;

            case "setfinish":
                if (args.length < 2) {
                    player.sendMessage(plugin.getLang().getMessage("admin.usage_setfinish"));
                    return true;
                }
                // Nastavení bloku tlakové kontroly
                player.getLocation().getBlock().setType(Material.HEAVY_WEIGHTED_PRESSURE_PLATE);
                plugin.saveLocation("arenas." + args[1] + ".finish", player.getLocation());
                plugin.saveConfig();
                plugin.getArenaManager().loadArenas();
                player.sendMessage(prefix + plugin.getLang().getMessage("admin.finish_set").replace("%arena%", args[1]));
                break;

            case "addcp": {
                // Argument order is number then arena, for example /ftc addcp 5 Lobby stores key
                // cp5 under arena Lobby.
                if (args.length < 3) {
                    player.sendMessage(plugin.getLang().getMessage("admin.usage_addcp"));
                    return true;
                }

                int cpNumber; // Proměnná pro pořadové číslo

                try {
                    // Pokusíme se převést druhý argument na číslo (např. "5" -> 5)
                    cpNumber = Integer.parseInt(args[1]);
                } catch (NumberFormatException e) {
                    player.sendMessage("§c" + args[1] + " is not a valid number!");
                    return true;
                }

                String arenaName = args[2]; // Třetí argument je vždy název arény

                if (!plugin.getConfig().contains("arenas." + arenaName)) {
                    player.sendMessage(plugin.getLang().getMessage("admin.arena_not_found"));
                    return true;
                }

                Location loc = player.getLocation();

                // --- ULOŽENÍ DO KONFIGURACE ---
                plugin.saveLocation("arenas." + arenaName + ".checkpoints.cp" + cpNumber, loc);
                plugin.saveConfig();

                // --- VIZUÁLNÍ NASTAVENÍ ---
                plugin.createCheckpointHologram(arenaName, loc, cpNumber);
                // The stone plate is placed at the player's feet, the same block whose position
                // was just saved.
                loc.getBlock().setType(Material.STONE_PRESSURE_PLATE);

                // Refresh dat v paměti pro instantní fungování
                plugin.getArenaManager().loadArenas();

                player.sendMessage(plugin.getLang().getMessage("admin.cp_added")
                        .replace("%number%", String.valueOf(cpNumber))
                        .replace("%arena%", arenaName));
                break;
            }

            case "delcp":
                // Same argument order as addcp: number first, arena second.
                if (args.length < 3) {
                    player.sendMessage(plugin.getLang().getMessage("admin.usage_delcp"));
                    return true;
                }

                int cpNumToDel;
                try {
                    cpNumToDel = Integer.parseInt(args[1]);
                } catch (NumberFormatException e) {
                    player.sendMessage("§c" + args[1] + " is not a valid number!");
                    return true;
                }

                String delArenaName = args[2];

                // 1. Odstranění hologramu z DecentHolograms
                String safeNameDel = delArenaName.replaceAll("[^a-zA-Z0-9_-]", "");
                // The hologram name is rebuilt from the arena name with everything except letters,
                // digits, underscore and hyphen stripped, so arena My Map and number 2 give
                // ftc_cp_MyMap_2; removal only finds the hologram when this matches the name it
                // was created under.
                String holoNameDel = "ftc_cp_" + safeNameDel + "_" + cpNumToDel;
                if (DHAPI.getHologram(holoNameDel) != null) {
                    DHAPI.removeHologram(holoNameDel);
                }

                // 2. Odstranění ze souboru config.yml
                plugin.getConfig().set("arenas." + delArenaName + ".checkpoints.cp" + cpNumToDel, null);
                plugin.saveConfig();

                // 3. Kompletní refresh nastavení arény pro okamžitý efekt
                plugin.getArenaManager().loadArenas();

                player.sendMessage(plugin.getLang().getMessage("admin.cp_deleted")
                        .replace("%number%", String.valueOf(cpNumToDel))
                        .replace("%arena%", delArenaName));
                break;

            case "leaderboard":
                if (args.length < 2) {
                    player.sendMessage(plugin.getLang().getMessage("admin.usage_leaderboard"));
                    return true;
                }
                // The leaderboard is anchored at the player's current position; loadArenas then
                // draws it there.
                plugin.saveLocation("arenas." + args[1] + ".leaderboard_loc", player.getLocation());
                plugin.saveConfig();
                plugin.getArenaManager().loadArenas();
                player.sendMessage(prefix + plugin.getLang().getMessage("admin.leaderboard_set").replace("%arena%", args[1]));
                break;

            case "delete": {
                if (args.length < 2) {
                    player.sendMessage(plugin.getLang().getMessage("admin.usage_delete"));
                    return true;
                }
                // Smazat všechny hologramy specifické pro tuto arénu
                String arenaName = args[1];

                // Holograms are removed by arena name first, then setting the whole section to
                // null drops start, finish, checkpoints, sign and leaderboard keys together.
                plugin.removeArenaHolograms(arenaName);

                plugin.getConfig().set("arenas." + arenaName, null);
                plugin.saveConfig();
                plugin.getArenaManager().loadArenas(); // Refresh cache
                player.sendMessage(prefix + plugin.getLang().getMessage("admin.arena_deleted").replace("%arena%", args[1]));
                break;
            }

            case "sign":
                if (args.length < 2) {
                    player.sendMessage(plugin.getLang().getMessage("admin.usage_sign"));
                    return true;
                }
                String arenaSName = args[1];

                // Ověření, zda ARÉNA vůbec existuje v configu
                if (!plugin.getConfig().contains("arenas." + arenaSName)) {
                    player.sendMessage(plugin.getLang().getMessage("admin.arena_not_found"));
                    return true;
                }

                // Finds the first non-air block within five blocks of the player's line of sight,
                // or null if there is none.
                org.bukkit.block.Block block = player.getTargetBlockExact(5);

                if (block == null || !(block.getState() instanceof org.bukkit.block.Sign)) {
                    player.sendMessage(plugin.getLang().getMessage("admin.must_look_at_sign"));
                    return true;
                }

                org.bukkit.block.Sign sign = (org.bukkit.block.Sign) block.getState();

                // Uložení lokace teleportu pro plugin
                plugin.saveLocation("arenas." + arenaSName + ".sign_loc", block.getLocation());
                plugin.saveConfig();

                // Barevné nastavení řádků tabulky

                // 1. řádek: §8 = tmavě šedá hranatá závorka, §b = tyrkysový název
                sign.setLine(0, "§8[§bFTC§8]");

                // 2. řádek: Tučně (§l = bold)
                sign.setLine(1, "§l" + arenaSName);

                // 3. a 4. řádek: Šedý text
                sign.setLine(2, "§7Click for");
                sign.setLine(3, "§7Teleport!");

                // The lines were set on a block state snapshot; update writes them to the actual
                // sign in the world.
                sign.update();
                player.sendMessage(plugin.getLang().getMessage("admin.sign_created"));
                break;

            case "leave":
                // stopRace reports whether the player was in a race, which picks between the two
                // replies.
                if (plugin.getGameListener().stopRace(player)) {
                    player.sendMessage(plugin.getLang().getMessage("race_leave_msg"));
                } else {
                    player.sendMessage(plugin.getLang().getMessage("not_racing"));
                }
                break;

            case "reset": {
                // The arena comes from the player's running race; they are sent back to that
                // arena's stored start and a fresh race is started, which starts their progress
                // over.
                String arena = plugin.getGameListener().getPlayerArena(player);
                if (arena != null) {
                    player.teleport(plugin.getArenaManager().getArena(arena).getStartLocation());
                    plugin.getGameListener().startRace(player, arena);
                    player.sendMessage(plugin.getLang().getMessage("race_reset_msg"));
                } else {
                    player.sendMessage(plugin.getLang().getMessage("not_racing"));
                }
                break;
            }

            case "cp":
                String arenaCP = plugin.getGameListener().getPlayerArena(player);
                // Progress is read together with the arena; zero or less means no checkpoint has
                // been reached yet.
                int progress = plugin.getGameListener().getPlayerProgress(player);

                if (arenaCP == null || progress <= 0) {
                    player.sendMessage(plugin.getLang().getMessage("no_checkpoint_yet"));
                    return true;
                }

                // Progress counts reached checkpoints from 1, while the list index starts at 0, so
                // progress 3 teleports to the third checkpoint at index 2.
                org.bukkit.Location cpLoc = plugin.getArenaManager().getArena(arenaCP).getCheckpoints().get(progress - 1);

                // Teleportace uprostřed bloku (+ 0.5 na osu X a Z)
                // Použijeme .clone(), aby se neupravila uložená lokace checkpointu
                player.teleport(cpLoc.clone().add(0.5, 0, 0.5));

                // The number shown is the progress count, matching the cp number as counted in
                // load order.
                player.sendMessage(plugin.getLang().getMessage("checkpoint_teleport").replace("%number%", String.valueOf(progress)));
                break;

            case "dellb":
                if (args.length < 2) {
                    player.sendMessage(plugin.getLang().getMessage("admin.usage_dellb"));
                    return true;
                }
                String arenaLbName = args[1];

                // Očištění názvu pro název hologramu
                String safeLbName = arenaLbName.replaceAll("[^a-zA-Z0-9_-]", "");
                // The hologram name uses the same character stripping as checkpoint holograms, so
                // arena My Map gives ftc_lb_MyMap.
                String holoLbName = "ftc_lb_" + safeLbName;

                // 1. Smazání hologramu, pokud existuje
                if (DHAPI.getHologram(holoLbName) != null) {
                    DHAPI.removeHologram(holoLbName);

                    // 2. Z config.yml: Odstraníme uložené souřadnice
                    plugin.getConfig().set("arenas." + arenaLbName + ".leaderboard_loc", null);
                    plugin.saveConfig();

                    player.sendMessage(plugin.getLang().getMessage("admin.lb_deleted").replace("%arena%", arenaLbName));
                } else {
                    player.sendMessage("§cHologram pro leaderboard arény " + arenaLbName + " neexistuje.");
                }
                break;

            case "resetmap":
                if (args.length < 2) {
                    player.sendMessage(plugin.getLang().getMessage("admin.usage_resetmap"));
                    return true;
                }
                String rArena = args[1];
                if (!plugin.getConfig().contains("arenas." + rArena)) {
                    player.sendMessage(plugin.getLang().getMessage("admin.arena_not_found"));
                    return true;
                }

                // Stats are cleared before the leaderboard is redrawn so the new hologram shows
                // the emptied data; no hologram is drawn when the arena has no saved leaderboard
                // position.
                plugin.getDatabase().resetArenaStats(rArena);
                // Okamžitý refresh leaderboardu přes existující funkci

                org.bukkit.Location lbLoc = plugin.loadLocation("arenas." + rArena + ".leaderboard_loc");
                if (lbLoc != null) plugin.updateLeaderboardHologram(rArena, lbLoc);

                player.sendMessage(plugin.getLang().getMessage("admin.map_reset_success").replace("%arena%", rArena));
                break;

            case "resetplayer":
                if (args.length < 2) {
                    player.sendMessage(plugin.getLang().getMessage("admin.usage_resetplayer"));
                    return true;
                }
                String targetPlayer = args[1];
                String identifier = targetPlayer;

                // 1. Pokus o nalezení hráče online pro jeho UUID
                Player onlineTarget = org.bukkit.Bukkit.getPlayer(targetPlayer);

                // 2. Pokud je hráč online, použijeme jeho UUID
                if (onlineTarget != null) {
                    // An online player is identified by UUID string, while an offline one is
                    // passed to the database by the typed name.
                    identifier = onlineTarget.getUniqueId().toString();
                }
                // Pokud hráč není online, předá se databázi jméno místo UUID.

                plugin.getDatabase().resetPlayerStats(identifier);

                // 3. Refresh VŠECH leaderboardů na serveru (protože hráč mohl mít časy ze všech map)
                if (plugin.getConfig().getConfigurationSection("arenas") != null) {
                    // Every arena with a saved leaderboard position is redrawn; arenas without one
                    // are skipped.
                    for (String arenaName : plugin.getConfig().getConfigurationSection("arenas").getKeys(false)) {
                        org.bukkit.Location lbLocation = plugin.loadLocation("arenas." + arenaName + ".leaderboard_loc");
                        if (lbLocation != null) plugin.updateLeaderboardHologram(arenaName, lbLocation);
                    }
                }

                player.sendMessage(plugin.getLang().getMessage("admin.player_reset_success").replace("%player%", targetPlayer));
                break;

            case "stopall":
                if (!player.hasPermission("hrdaftc.admin")) {
                    player.sendMessage(plugin.getLang().getMessage("no_permission"));
                    return true;
                }

                // Projdeme všechny online hráče na serveru
                int stoppedCount = 0;
                // Each online player is tried; stopRace returns false for anyone not racing, so
                // only players who were racing are counted and told.
                for (Player p : org.bukkit.Bukkit.getOnlinePlayers()) {
                    // Pokud hráč právě závodí, stopRace ho ukončí a vrátí true
                    if (plugin.getGameListener().stopRace(p)) {
                        stoppedCount++;
                        // Informujeme hráče, že závod někdo jiný ukončil
                        p.sendMessage(plugin.getLang().getMessage("race_leave_msg"));
                    }
                }

                // The total counts only players whose race was actually stopped, so zero is
                // possible.
                player.sendMessage("§aZávod byl nuceně ukončen pro §e" + stoppedCount + " §ahráčů.");
                break;

            case "eventreset": {
                if (!player.hasPermission("hrdaftc.admin")) {
                    player.sendMessage(plugin.getLang().getMessage("no_permission"));
                    return true;
                }
                if (args.length < 2) {
                    player.sendMessage("§cPoužití: /ftc eventreset <aréna>");
                    return true;
                }

                // args[0] je "eventreset", args[1] je název arény
                String arena = args[1];

                // Reset dokončení arény v GameListeneru
                plugin.getGameListener().resetArenaCompletions(arena);
                break;
            }

            case "setmode":
                if (args.length < 3) {
                    player.sendMessage("§cPoužití: /ftc setmode <aréna> <default|dropper|elytra|maze|pearl>");
                    return true;
                }
                String mArena = args[1];
                if (!plugin.getConfig().contains("arenas." + mArena)) {
                    player.sendMessage(plugin.getLang().getMessage("admin.arena_not_found"));
                    return true;
                }

                // Upper-casing makes the input case-insensitive, so dropper is stored as DROPPER.
                String mode = args[2].toUpperCase();
                java.util.List<String> validModes = java.util.Arrays.asList("DEFAULT", "DROPPER", "ELYTRA", "MAZE", "PEARL");

                if (!validModes.contains(mode)) {
                    player.sendMessage("§cNeplatný mód! Možnosti: default, dropper, elytra, maze, pearl");
                    return true;
                }

                // Uložení nového módu
                plugin.getConfig().set("arenas." + mArena + ".type", mode);
                // Smazání starých atributů jednotlivých módů
                plugin.getConfig().set("arenas." + mArena + ".dropper-mode", null);
                plugin.getConfig().set("arenas." + mArena + ".elytra-mode", null);
                plugin.getConfig().set("arenas." + mArena + ".pearl-mode", null);
                plugin.getConfig().set("arenas." + mArena + ".maze-mode", null);
                // Unlike most edits here, no loadArenas follows; Arena objects carry no mode, so
                // only code that reads the type key from the config sees the change.
                plugin.saveConfig();

                player.sendMessage(prefix + "§aMód arény §e" + mArena + " §abyl nastaven na §e" + mode + "§a.");
                break;

            default:
                // Also reached by the words that skip both permission checks.
                sendHelp(player);
                break;
        }
        return true;
    }

    /**
     * Builds suggestions by argument position; non-player senders get an empty list. At position
     * one, player subcommands appear only with hrdaftc.player and admin subcommands only with
     * hrdaftc.admin; positions two and three are offered only to admins.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (!(sender instanceof Player)) return completions;
        Player player = (Player) sender;

        if (args.length == 1) {
            List<String> subCommands = new ArrayList<>();
            // Zobrazit hráčské příkazy, pokud je hráč má
            if (player.hasPermission("hrdaftc.player")) {
                subCommands.addAll(java.util.Arrays.asList("leave", "reset", "cp"));
            }
            // Zobrazit admin příkazy, pokud je má
            if (player.hasPermission("hrdaftc.admin")) {
                subCommands.addAll(java.util.Arrays.asList("create", "list", "setstart", "setfinish", "addcp", "delcp", "sign", "leaderboard", "delete", "reload", "resetmap", "dellb", "resetplayer", "stopall", "eventreset", "setmode"));
            }

            // Keeps entries that start with what has been typed so far, ignoring case, so se
            // offers setstart, setfinish and setmode.
            org.bukkit.util.StringUtil.copyPartialMatches(args[0], subCommands, completions);
        }
        // Doplňování arén pro admina (2. argument)
        else if (args.length == 2 && player.hasPermission("hrdaftc.admin")) {
            String action = args[0].toLowerCase();
            // Subcommands whose second argument is an arena name; addcp and delcp take a number
            // there instead, and their arena comes third.
            java.util.List<String> needsArenaAsSecond = java.util.Arrays.asList("setstart", "setfinish", "leaderboard", "delete", "sign", "resetmap", "dellb", "eventreset", "setmode");

            if (needsArenaAsSecond.contains(action)) {
                if (plugin.getConfig().getConfigurationSection("arenas") != null) {
                    java.util.Set<String> arenas = plugin.getConfig().getConfigurationSection("arenas").getKeys(false);
                    org.bukkit.util.StringUtil.copyPartialMatches(args[1], arenas, completions);
                }
            } else if (action.equals("addcp") || action.equals("delcp")) {
                // Pro addcp a delcp navrhneme pár čísel (není to nutné, ale hodí se to)
                completions.addAll(java.util.Arrays.asList("1", "2", "3", "4", "5"));
            } else if (action.equals("resetplayer")) {
                // Našeptávání jména hráče, pokud někdo píše /ftc resetplayer
                java.util.List<String> playerNames = new java.util.ArrayList<>();
                for (org.bukkit.entity.Player p : org.bukkit.Bukkit.getOnlinePlayers()) {
                    playerNames.add(p.getName());
                }
                // Only online players are suggested, although the command also takes offline
                // names.
                org.bukkit.util.StringUtil.copyPartialMatches(args[1], playerNames, completions);
            }
        }

        // Doplňování 3. argumentu (aréna pro addcp/delcp, mód pro setmode)
        else if (args.length == 3 && player.hasPermission("hrdaftc.admin")) {
            String action = args[0].toLowerCase();
            if (action.equals("addcp") || action.equals("delcp")) {
                if (plugin.getConfig().getConfigurationSection("arenas") != null) {
                    java.util.Set<String> arenas = plugin.getConfig().getConfigurationSection("arenas").getKeys(false);
                    org.bukkit.util.StringUtil.copyPartialMatches(args[2], arenas, completions);
                }
            } else if (action.equals("setmode")) {
                // Doplňování módů
                java.util.List<String> modes = java.util.Arrays.asList("default", "dropper", "elytra", "maze", "pearl");
                org.bukkit.util.StringUtil.copyPartialMatches(args[2], modes, completions);
            }
        }

        // Sorting gives an alphabetical order regardless of the order in which the lists and
        // config key sets were merged.
        java.util.Collections.sort(completions);
        return completions;
    }

    /**
     * Lists config keys, not loaded arenas, so an arena that has no start or finish yet still
     * appears.
     */
    private void listArenas(Player p) {
        if (plugin.getConfig().getConfigurationSection("arenas") == null) {
            p.sendMessage(plugin.getLang().getMessage("admin.no_arenas"));
            return;
        }
        java.util.Set<String> arenas = plugin.getConfig().getConfigurationSection("arenas").getKeys(false);
        p.sendMessage(plugin.getLang().getMessage("admin.list_header") + String.join(", ", arenas));
    }

    /**
     * Prints fixed help lines from language keys to every player, whatever their permissions, with
     * blank lines between the admin and player sections.
     */
    private void sendHelp(Player p) {
        p.sendMessage(" ");
        p.sendMessage(plugin.getLang().getMessage("help_header"));
        p.sendMessage(" ");

        p.sendMessage(plugin.getLang().getMessage("help_admin_title"));
        p.sendMessage(" " + plugin.getLang().getMessage("help_messages.create"));
        p.sendMessage(" " + plugin.getLang().getMessage("help_messages.setstart"));
        p.sendMessage(" " + plugin.getLang().getMessage("help_messages.setfinish"));
        p.sendMessage(" " + plugin.getLang().getMessage("help_messages.addcp"));
        p.sendMessage(" " + plugin.getLang().getMessage("help_messages.leaderboard"));
        p.sendMessage(" " + plugin.getLang().getMessage("help_messages.dellb"));
        p.sendMessage(" " + plugin.getLang().getMessage("help_messages.delete"));
        p.sendMessage(" " + plugin.getLang().getMessage("help_messages.reload"));

        p.sendMessage(" " + plugin.getLang().getMessage("help_messages.resetmap"));
        p.sendMessage(" " + plugin.getLang().getMessage("help_messages.resetplayer"));
        p.sendMessage(" ");

        p.sendMessage(plugin.getLang().getMessage("help_player_title"));
        p.sendMessage(" " + plugin.getLang().getMessage("help_messages.cp"));
        p.sendMessage(" " + plugin.getLang().getMessage("help_messages.reset"));
        p.sendMessage(" " + plugin.getLang().getMessage("help_messages.leave"));
        p.sendMessage(" ");
        p.sendMessage("§8§m--------------------------------------");
    }
}

/*
 * Runs timed parkour races on arenas made of pressure plates: a light weighted plate starts a run,
 * stone plates are checkpoints that must be stepped on in order, and a heavy weighted plate
 * finishes the run. Each player's run lives in several UUID-keyed maps that startRace fills and
 * stopRace or forceStopRace clears. While a run is active, a per-tick task draws the scoreboard,
 * action bar and guide particles, and in elytra arenas it also detects flying through gates. The
 * other handlers use the presence of a player in playerArena to cancel hunger and damage, send
 * players back to a checkpoint on hazards, block doors, serve the hotbar items and end the run on
 * quit or world change. Arena signs teleport players to the start, and only admins may break a
 * linked sign.
 */
package cz.valbenor.hrdaFTC;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

public class GameListener implements Listener {
    private final HrdaFTC plugin;

    /**
     * Number of checkpoints the player has reached, which is also the index of the next required
     * checkpoint; 0 right after a start.
     */
    private final HashMap<UUID, Integer> playerProgress = new HashMap<>();
    /**
     * Start time of the run in epoch milliseconds; the HUD task and stopRace treat a missing entry
     * as "no active run".
     */
    private final HashMap<UUID, Long> startTimes = new HashMap<>();
    /**
     * Arena of the current run; most event handlers treat an entry here as "player is racing".
     */
    private final HashMap<UUID, String> playerArena = new HashMap<>();
    private final FTCScoreboard boardManager;

    /**
     * Inventory taken before the first run and restored by stopRace; it is saved only when no
     * entry exists, so restarting a run never overwrites the items the player had before racing.
     */
    private final HashMap<UUID, ItemStack[]> savedInventories = new HashMap<>();
    private final HashMap<UUID, ItemStack[]> savedArmor = new HashMap<>();

    /**
     * In-memory count of finishes per arena, used to give placements when track-placement is on;
     * resetArenaCompletions clears it.
     */
    private final HashMap<String, Integer> arenaCompletions = new HashMap<>();

    /** The HUD and gate check task of each player's current run, cancelled when the run restarts. */
    private final HashMap<UUID, BukkitTask> raceTasks = new HashMap<>();

    public GameListener(HrdaFTC plugin) {
        this.plugin = plugin;
        // One scoreboard manager serves every player; the HUD task updates it and the stop paths
        // remove it.
        this.boardManager = new FTCScoreboard(plugin);
    }

    @EventHandler
    public void onPlateStep(PlayerInteractEvent event) {
        // PHYSICAL is the action fired when a player stands on a pressure plate, so clicks never
        // reach the race logic below.
        if (event.getAction() != Action.PHYSICAL) return;

        Block block = event.getClickedBlock();
        if (block == null) return;

        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        Location loc = block.getLocation();

        Material type = block.getType();


        // A light weighted plate starts (or restarts) a run only if it is registered as the start
        // of an arena; the run does not need to be active.
        if (type == Material.LIGHT_WEIGHTED_PRESSURE_PLATE) {
            String arenaName = plugin.getArenaManager().getArenaNameByStart(loc);
            if (arenaName != null) {
                Arena arena = plugin.getArenaManager().getArena(arenaName);

                // An arena without a finish cannot be completed, so the run is refused; only
                // admins are told why.
                if (arena.getFinishLocation() == null) {
                    if (player.hasPermission("hrdaftc.admin")) {
                        player.sendMessage("This arena is not completed... Contact Administrator");
                    }
                    return;
                }

                startRace(player, arenaName);
            }
            return;
        }

        // Checkpoint and finish plates do nothing unless the player already has a run; the plate's
        // arena is not checked, only the arena of the run.
        String currentArena = playerArena.get(uuid);
        if (currentArena == null) return;

        if (type == Material.STONE_PRESSURE_PLATE) {
            handleCheckpoint(player, loc, currentArena);
        }
        else if (type == Material.HEAVY_WEIGHTED_PRESSURE_PLATE) {
            finishRace(player, currentArena);
        }
    }

    /**
     * Resets the run to zero progress and the current time, puts the player in adventure mode at
     * full health and food, and rebuilds the hotbar from the arena type in config. It is also the
     * restart path, so it may run while a run is active.
     */
    public void startRace(Player player, String arenaName) {
        UUID uuid = player.getUniqueId();

        if (!savedInventories.containsKey(uuid)) {
            savedInventories.put(uuid, player.getInventory().getContents());
            savedArmor.put(uuid, player.getInventory().getArmorContents());
        }

        playerProgress.put(uuid, 0);
        startTimes.put(uuid, System.currentTimeMillis());
        playerArena.put(uuid, arenaName);

        player.setGameMode(GameMode.ADVENTURE);  // Adventure for races
        player.setHealth(20.0);
        player.setFoodLevel(20);
        player.getInventory().clear();

        // The type is upper-cased, so "elytra" in config matches ELYTRA; a missing type falls back
        // to DEFAULT, which enables none of the special modes.
        String mode = plugin.getConfig().getString("arenas." + arenaName + ".type", "DEFAULT").toUpperCase();
        boolean isDropper = mode.equals("DROPPER");
        boolean isElytra = mode.equals("ELYTRA");
        boolean isPearl = mode.equals("PEARL");

        if (isPearl) {
            player.getInventory().setItem(0, new ItemStack(Material.ENDER_PEARL, 1));
        }

        // Dropper arenas get no checkpoint item in slot 3; slot 4 restarts the run and slot 8
        // leaves it, and onItemClick matches these items by display name.
        if (!isDropper) {
            ItemStack cpItem = new ItemStack(Material.HEAVY_WEIGHTED_PRESSURE_PLATE);
            ItemMeta cpMeta = cpItem.getItemMeta();
            if (cpMeta != null) {
                cpMeta.setDisplayName(plugin.getLang().getMessage("item_checkpoint_name"));
                cpItem.setItemMeta(cpMeta);
            }
            player.getInventory().setItem(3, cpItem);
        }

        ItemStack resetItem = new ItemStack(Material.OAK_DOOR);
        ItemMeta resetMeta = resetItem.getItemMeta();
        if (resetMeta != null) {
            resetMeta.setDisplayName(plugin.getLang().getMessage("item_restart_name"));
            resetItem.setItemMeta(resetMeta);
        }
        player.getInventory().setItem(4, resetItem);

        ItemStack leaveItem = new ItemStack(Material.BARRIER);
        ItemMeta leaveMeta = leaveItem.getItemMeta();
        if (leaveMeta != null) {
            leaveMeta.setDisplayName(plugin.getLang().getMessage("item_leave_name"));
            leaveItem.setItemMeta(leaveMeta);
        }
        player.getInventory().setItem(8, leaveItem);

        // Slot 3 is selected even when a dropper arena leaves it empty.
        player.getInventory().setHeldItemSlot(3);

        if (isElytra) {
            player.getInventory().setChestplate(new ItemStack(Material.ELYTRA));
        }

        // The single starting rocket goes into the first free slot; more rockets are added at each
        // checkpoint in handleCheckpoint.
        if (isElytra) player.getInventory().addItem(new ItemStack(Material.FIREWORK_ROCKET, 1));
        player.sendMessage(plugin.getLang().getMessage("race_started").replace("%arena%", arenaName));

        // Starts a HUD and gate check task that runs every tick with no initial delay, in place of
        // the previous run's task. It cancels itself and removes the scoreboard once startTimes no
        // longer has the player.
        BukkitTask previousTask = raceTasks.put(uuid, new BukkitRunnable() {
            public void run() {
                if (!startTimes.containsKey(uuid)) {
                    boardManager.removeScoreboard(player);
                    this.cancel();
                    return;
                }

                // Elapsed time is measured from startTimes on each tick, so resetProgress or a
                // restart moves the clock back to zero without touching this task.
                long elapsed = System.currentTimeMillis() - startTimes.get(uuid);
                double seconds = elapsed / 1000.0;

                int found = playerProgress.getOrDefault(uuid, 0);
                Arena arena = plugin.getArenaManager().getArena(arenaName);
                // If the arena has been deleted the tick is skipped, but the task keeps running
                // until the run ends.
                if (arena == null) return;

                List<Location> cps = arena.getCheckpoints();
                int total = cps.size();

                if (isElytra && player.isGliding()) {
                    // The gate is the next checkpoint, or the finish once all checkpoints are
                    // found.
                    Location targetLoc = (found < total) ? cps.get(found) : arena.getFinishLocation();

                    if (targetLoc != null) {
                        // The box reaches 4.5 blocks from the gate location on each axis, so it is
                        // 9 blocks wide; a gate at (100, 64, 200) counts any position from 95.5 to
                        // 104.5 on x, 59.5 to 68.5 on y and 195.5 to 204.5 on z. Flying through it
                        // calls the same checkpoint and finish logic as stepping on the plates.
                        BoundingBox gateBox = BoundingBox.of(targetLoc, 4.5, 4.5, 4.5);
                        if (gateBox.contains(player.getLocation().toVector())) {

                            if (found < total) {
                                handleCheckpoint(player, targetLoc, arenaName);
                            } else {
                                finishRace(player, arenaName);
                            }
                        }
                    }
                }

                boolean particlesEnabled = plugin.getConfig().getBoolean("guide_particles", true);

                if (particlesEnabled) {
                    Location target = (found < total) ? cps.get(found) : arena.getFinishLocation();
                    if (target != null) spawnGuideParticles(player, target);
                }

                // The personal best is read from the database on every tick for the scoreboard.
                double pb = plugin.getDatabase().getPersonalBest(player.getUniqueId(), arenaName);
                boardManager.setScoreboard(player, found, total, seconds, pb);

                String message = plugin.getLang().getMessage("actionbar_race");
                // Once every checkpoint is found, the %finish% placeholder gets the "go to finish"
                // text; before that it is blank.
                String finishText = (found >= total)
                        ? plugin.getLang().getMessage("actionbar_go_to_finish")
                        : "";

                message = message
                        .replace("%time%", String.format("%.2f", seconds))
                        .replace("%found%", String.valueOf(found))
                        .replace("%total%", String.valueOf(total))
                        .replace("%finish%", finishText);
                player.spigot()
                        .sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
            }
        }.runTaskTimer(plugin, 0, 1));
        // The earlier task is cancelled only after the new one is stored, so at most one HUD task
        // per player is left running.
        if (previousTask != null) previousTask.cancel();
    }

    /**
     * Draws three particles one, two and three blocks from a point 3 blocks above the player's
     * feet, toward the center of the target block raised by 2.5. They are sent only to this
     * player, so others do not see them.
     */
    private void spawnGuideParticles(Player player, Location target) {
        Location start = player.getLocation().add(0, 3, 0);
        Location goal = target.clone().add(0.5, 2.5, 0.5);

        Vector direction = goal.toVector().subtract(start.toVector()).normalize();

        for (double d = 1.0; d <= 3.0; d += 1.0) {
            Location particleLoc = start.clone().add(direction.clone().multiply(d));

            player.spawnParticle(
                    org.bukkit.Particle.ELECTRIC_SPARK,
                    particleLoc,
                    1,
                    0, 0, 0,
                    0
            );
        }
    }

    /**
     * Moves progress forward only when the stepped block is the next required checkpoint; plates
     * stepped out of order, or stepped again after being passed, are ignored.
     */
    private void handleCheckpoint(Player player, Location steppedLoc, String arenaName) {
        UUID uuid = player.getUniqueId();
        int currentIdx = playerProgress.getOrDefault(uuid, 0);

        Arena arena = plugin.getArenaManager().getArena(arenaName);
        // Once every checkpoint has been reached there is nothing left to match.
        if (arena == null || currentIdx >= arena.getCheckpoints().size()) return;

        // Blocks are compared by x, y and z only, so the world of the two locations is not
        // checked.
        Location requiredLoc = arena.getCheckpoints().get(currentIdx);
        if (isSameLocation(steppedLoc, requiredLoc)) {
            int nextCP = currentIdx + 1;
            playerProgress.put(uuid, nextCP);

            long now = System.currentTimeMillis();
            long elapsed = now - startTimes.get(uuid);
            double currentTime = elapsed / 1000.0;

            // Checkpoints are stored 1-based (nextCP); a stored time of 0 or less means no earlier
            // split exists.
            double bestCPTime = plugin.getDatabase().getBestCheckpointTime(uuid, arenaName, nextCP);
            String deltaMsg;

            if (bestCPTime <= 0) {
                deltaMsg = plugin.getLang().getMessage("checkpoint_split_first");
            } else {
                // A negative or zero difference means the player is ahead of the best split or
                // equal to it: a current 12.30 s against a best of 12.80 s gives -0.50, shown in
                // one color, while 13.10 s gives +0.30, shown in another.
                double diff = currentTime - bestCPTime;
                if (diff <= 0) deltaMsg = "§a(" + String.format("%.2f", diff) + "s)";
                else deltaMsg = "§c(+" + String.format("%.2f", diff) + "s)";
            }

            // The time is passed to the database at every checkpoint reached, whether it beats the
            // best or not.
            plugin.getDatabase().saveCheckpointTime(uuid, arenaName, nextCP, currentTime);

            String msg = plugin.getLang().getMessage("checkpoint_confirmed")
                    .replace("%number%", String.valueOf(nextCP));
            player.sendMessage(msg + " " + deltaMsg);

            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 2f);
            // ELYTRA arenas, by the same type that startRace reads, get an extra rocket at each
            // checkpoint.
            boolean isElytra = plugin.getConfig().getString("arenas." + arenaName + ".type", "DEFAULT").equalsIgnoreCase("ELYTRA");
            if (isElytra) {
                player.getInventory().addItem(new ItemStack(Material.FIREWORK_ROCKET, 1));
            }
        }
    }

    /**
     * Ends a run at the finish, unless checkpoints are missing in a non-dropper arena; in that
     * case the player stays in the run and is told how many were found.
     */
    private void finishRace(Player player, String arenaName) {
        UUID uuid = player.getUniqueId();
        int foundCount = playerProgress.getOrDefault(uuid, 0);
        Arena arena = plugin.getArenaManager().getArena(arenaName);
        if (arena == null) return;
        int totalNeeded = arena.getCheckpoints().size();

        String mode = plugin.getConfig().getString("arenas." + arenaName + ".type", "DEFAULT").toUpperCase();
        boolean isDropper = mode.equals("DROPPER");

        // Dropper arenas can be finished without collecting checkpoints
        if (!isDropper && foundCount < totalNeeded) {
            String msg = plugin.getLang().getMessage("missing_checkpoints")
                    .replace("%found%", String.valueOf(foundCount))
                    .replace("%total%", String.valueOf(totalNeeded));
            player.sendMessage(msg);
            return;
        }

        player.getInventory().clear();

        // The run time is counted from the same start timestamp the HUD shows.
        long timeTaken = System.currentTimeMillis() - startTimes.get(uuid);
        double seconds = timeTaken / 1000.0;

        boolean trackTime = plugin.getConfig().getBoolean("arenas." + arenaName + ".track-time", true);

        boolean trackPlacement = plugin.getConfig().getBoolean("arenas." + arenaName + ".track-placement", false);

        if (trackTime) {
            plugin.saveScore(player, arenaName, seconds);
        }

        if (trackPlacement) {
            // Placement is the finish count plus one, so the third finish since the last reset
            // gets placement 3; finishes are counted per arena, and repeat finishes by the same
            // player count again.
            int currentCount = arenaCompletions.getOrDefault(arenaName, 0);
            int placement = currentCount + 1;

            arenaCompletions.put(arenaName, placement);

            String broadcastMsg = plugin.getLang().getMessage("event_finish_broadcast")
                    .replace("%player%", player.getName())
                    .replace("%arena%", arenaName)
                    .replace("%placement%", String.valueOf(placement));

            // An empty broadcast text turns off the announcement without turning off placement
            // counting.
            if(!broadcastMsg.isEmpty()) {
                org.bukkit.Bukkit.broadcastMessage(broadcastMsg);
            }
        }

        // stopRace restores the saved inventory and removes the run state, and the HUD task then
        // cancels itself on its next tick.
        stopRace(player);
    }

    /**
     * LOWEST priority runs this before other plugins' handlers; only a change of world ends the
     * run, so teleports to checkpoints or the start inside the same world keep it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        if (playerArena.containsKey(uuid)) {
            if (event.getFrom().getWorld() != event.getTo().getWorld()) {
                stopRace(player);
                player.sendMessage(plugin.getLang().getMessage("race_leave_msg"));
            }
        }
    }

    @EventHandler
    public void onHunger(FoodLevelChangeEvent event) {
        // Hunger is frozen at full for racers: the change is cancelled and food is set back to 20.
        if (!(event.getEntity() instanceof Player player)) return;
        if (playerArena.containsKey(player.getUniqueId())) {
            event.setCancelled(true);
            player.setFoodLevel(20);
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        if (playerArena.containsKey(player.getUniqueId())) {
            String arenaName = playerArena.get(player.getUniqueId());
            String mode = plugin.getConfig().getString("arenas." + arenaName + ".type", "DEFAULT").toUpperCase();
            boolean isDropper = mode.equals("DROPPER");

            // In dropper arenas any fall damage counts as a failed drop: the damage is cancelled,
            // the player is sent to the block center of the start facing the same way, and the run
            // restarts from zero.
            if (isDropper && event.getCause() == EntityDamageEvent.DamageCause.FALL) {
                event.setCancelled(true);

                Arena arena = plugin.getArenaManager().getArena(arenaName);
                if (arena != null && arena.getStartLocation() != null) {
                    Location startLoc = arena.getStartLocation().clone();

                    startLoc.setYaw(player.getLocation().getYaw());
                    startLoc.setPitch(player.getLocation().getPitch());

                    player.teleport(startLoc.add(0.5, 0.5, 0.5));
                    startRace(player, arenaName);
                    player.sendMessage(plugin.getLang().getMessage("race_reset_msg"));
                }
                // The return happens even when the arena or its start is missing, so that fall
                // damage stays cancelled without a reset.
                return;
            }
        }

        if (playerArena.containsKey(player.getUniqueId())) {

            boolean allowDamage = plugin.getConfig().getBoolean("allow-damage", false);
            boolean deathCpEnabled = plugin.getConfig().getBoolean("on-death-checkpoint.enabled", true);

            EntityDamageEvent.DamageCause cause = event.getCause();

            // These causes are treated as an arena death whether or not allow-damage is on, so the
            // player never takes the damage.
            if (cause == EntityDamageEvent.DamageCause.VOID ||
                    cause == EntityDamageEvent.DamageCause.LAVA ||
                    cause == EntityDamageEvent.DamageCause.FIRE ||
                    cause == EntityDamageEvent.DamageCause.FIRE_TICK ||
                    cause == EntityDamageEvent.DamageCause.HOT_FLOOR) {

                event.setCancelled(true);
                handleArenaDeath(player, deathCpEnabled);
                return;
            }

            // With allow-damage off every other damage to a racer is cancelled.
            if (!allowDamage) {
                event.setCancelled(true);
                return;
            }

            // Only lethal hits are caught: with 4 health and 6 final damage the result is -2, so
            // the hit is cancelled, the player is healed to full and handled as dead; a 3 damage
            // hit would go through.
            if (player.getHealth() - event.getFinalDamage() <= 0) {
                event.setCancelled(true);
                player.setHealth(20.0);
                player.setFoodLevel(20);

                handleArenaDeath(player, deathCpEnabled);
            }
        }
    }

    /**
     * Depending on on-death-checkpoint.enabled, a death either ends the run or sends the player
     * back without resetting time or progress.
     */
    private void handleArenaDeath(Player player, boolean deathCpEnabled) {
        if (!deathCpEnabled) {
            stopRace(player);
            player.sendMessage(plugin.getLang().getMessage("race_leave_msg"));
            return;
        }

        teleportToCheckpoint(player);
        player.sendMessage(plugin.getLang().getMessage("player_died_in_arena"));
    }

    public void teleportToCheckpoint(Player player) {
        UUID uuid = player.getUniqueId();

        String arenaName = playerArena.get(uuid);
        if (arenaName == null) return;

        Arena arena = plugin.getArenaManager().getArena(arenaName);
        if (arena == null) return;

        // The option may be "last", "0" or a checkpoint number; it is lower-cased, so "LAST" also
        // works.
        String checkpointOption = plugin.getConfig().getString("on-death-checkpoint.checkpoint", "last").toLowerCase();
        Location target = null;

        if (checkpointOption.equals("last")) {
            int currentCpIndex = playerProgress.getOrDefault(uuid, 0);

            // With progress n, the last reached checkpoint is index n - 1; a progress of 0 means
            // none has been reached, so the start is used.
            if (currentCpIndex == 0) {
                target = arena.getStartLocation();
            } else {
                List<Location> checkpoints = arena.getCheckpoints();
                int actualIndex = currentCpIndex - 1;

                if (actualIndex >= 0 && actualIndex < checkpoints.size()) {
                    target = checkpoints.get(actualIndex);
                } else {
                    target = arena.getStartLocation();
                }
            }

        } else if (checkpointOption.equals("0")) {
            target = arena.getStartLocation();

        } else {
            try {
                // A number picks a fixed 1-based checkpoint: "2" in an arena with three
                // checkpoints gives index 1, while values below 1, above the count or not numeric
                // fall back to the start.
                int cpNumber = Integer.parseInt(checkpointOption);
                List<Location> checkpoints = arena.getCheckpoints();

                if (cpNumber > 0 && cpNumber <= checkpoints.size()) {
                    target = checkpoints.get(cpNumber - 1);
                } else {
                    target = arena.getStartLocation();
                }
            } catch (NumberFormatException e) {
                target = arena.getStartLocation();
            }
        }

        if (target != null) {
            // Locations are block corners, so 0.5 is added on each axis to land in the block
            // center; the player's facing is kept.
            Location finalTarget = target.clone().add(0.5, 0.5, 0.5);

            finalTarget.setYaw(player.getLocation().getYaw());
            finalTarget.setPitch(player.getLocation().getPitch());
            player.teleport(finalTarget);
        }
    }

    /**
     * Compares only block coordinates, without the world, unlike isSameBlock below.
     */
    private boolean isSameLocation(Location loc1, Location loc2) {
        return loc1.getBlockX() == loc2.getBlockX() &&
                loc1.getBlockY() == loc2.getBlockY() &&
                loc1.getBlockZ() == loc2.getBlockZ();
    }

    public String getPlayerArena(Player player) {
        return playerArena.get(player.getUniqueId());
    }

    public int getPlayerProgress(Player player) {
        return playerProgress.getOrDefault(player.getUniqueId(), 0);
    }

    /**
     * Returns true only when a run was active. The inventory is cleared in both cases; when a run
     * was active it then gets the items saved before the first start, and the game mode becomes
     * survival whatever it was before the run.
     */
    public boolean stopRace(Player player) {
        UUID uuid = player.getUniqueId();

        player.getInventory().clear();

        if (startTimes.containsKey(uuid)) {

            startTimes.remove(uuid);
            playerProgress.remove(uuid);
            playerArena.remove(uuid);
            boardManager.removeScoreboard(player);

            player.setGameMode(GameMode.SURVIVAL);
            player.getInventory().clear();
            // Both saved arrays are removed, so the next startRace saves a fresh copy of the
            // inventory.
            if (savedInventories.containsKey(uuid)) {
                player.getInventory().setContents(savedInventories.remove(uuid));
                player.getInventory().setArmorContents(savedArmor.remove(uuid));
            }
            return true;
        }

        return false;
    }

    /**
     * Restarts the clock and progress only; the arena, inventory, scoreboard and HUD task are left
     * as they are, and the task keeps running because startTimes still has the player.
     */
    public void resetProgress(Player player) {
        UUID uuid = player.getUniqueId();

        playerProgress.put(uuid, 0);
        startTimes.put(uuid, System.currentTimeMillis());
    }

    public String getActiveArena(Player player) {
        return playerArena.get(player.getUniqueId());
    }

    public int getCurrentCPIndex(Player player) {
        return playerProgress.getOrDefault(player.getUniqueId(), 0);
    }

    /**
     * Clears the run state and the scoreboard, but unlike stopRace it does not touch the
     * inventory, the game mode or the saved inventory, so a saved copy stays and will not be
     * replaced by the next startRace.
     */
    public void forceStopRace(Player player) {
        UUID uuid = player.getUniqueId();

        startTimes.remove(uuid);
        playerProgress.remove(uuid);
        playerArena.remove(uuid);

        boardManager.removeScoreboard(player);
    }

    /**
     * This handler receives the same interact events as onPlateStep and onSignClick; it acts only
     * for players in a run.
     */
    @EventHandler
    public void onItemClick(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        if (!playerArena.containsKey(player.getUniqueId())) return;

        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Block clicked = event.getClickedBlock();
            if (clicked != null) {
                String typeName = clicked.getType().name();

                // Kontrola: zakázat trapdoor, door a gate
                if (typeName.endsWith("_TRAPDOOR") || typeName.endsWith("_DOOR") || typeName.endsWith("_GATE")) {
                    event.setCancelled(true);
                }
            }
        }

        // Stepping on plates is handled by onPlateStep; returning here keeps item logic to clicks.
        if (event.getAction() == Action.PHYSICAL) return;

        ItemStack item = event.getItem();
        // Hotbar items are recognised only by a display name equal to the current language text,
        // so items without a custom name are ignored.
        if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) return;

        String displayName = item.getItemMeta().getDisplayName();
        String arenaName = playerArena.get(player.getUniqueId());

        String langCp = plugin.getLang().getMessage("item_checkpoint_name");
        String langRestart = plugin.getLang().getMessage("item_restart_name");
        String langLeave = plugin.getLang().getMessage("item_leave_name");

        if (displayName.equals(langCp)) {
            event.setCancelled(true);
            int currentCP = playerProgress.getOrDefault(player.getUniqueId(), 0);

            // Progress n means checkpoint n was the last reached, stored at index n - 1; with 0
            // the player is told that no checkpoint is reached yet.
            if (currentCP > 0) {
                Arena arena = plugin.getArenaManager().getArena(arenaName);
                if (arena == null) return;
                Location cpLoc = arena.getCheckpoints().get(currentCP - 1).clone();

                cpLoc.setYaw(player.getLocation().getYaw());
                cpLoc.setPitch(player.getLocation().getPitch());

                player.teleport(cpLoc.add(0.5, 0.5, 0.5));

                player.sendMessage(plugin.getLang().getMessage("checkpoint_teleport")
                        .replace("%number%", String.valueOf(currentCP)));
                player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
            } else {
                player.sendMessage(plugin.getLang().getMessage("no_checkpoint_yet"));
            }

        } else if (displayName.equals(langRestart)) {
            event.setCancelled(true);
            Arena arena = plugin.getArenaManager().getArena(arenaName);
            if (arena == null) return;

            // The player is moved to the start before startRace runs, so the restarted timer
            // begins at the start.
            Location startLoc = arena.getStartLocation().clone();

            startLoc.setYaw(player.getLocation().getYaw());
            startLoc.setPitch(player.getLocation().getPitch());

            player.teleport(startLoc.add(0.5, 0.5, 0.5));

            startRace(player, arenaName);
            player.sendMessage(plugin.getLang().getMessage("race_reset_msg"));

        } else if (displayName.equals(langLeave)) {
            event.setCancelled(true);
            stopRace(player);
            player.sendMessage(plugin.getLang().getMessage("race_leave_msg"));
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        if (playerArena.containsKey(uuid)) {

            // stopRace gives back the saved inventory before the player leaves, because the run
            // maps are kept only in memory.
            stopRace(player);

            plugin.getLogger().info("Player " + player.getName() + " has left during a run. Data deleted.");
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // A player who joins in adventure mode without a run in this listener is switched to
        // survival, since adventure mode is what startRace sets.
        if (!playerArena.containsKey(player.getUniqueId())) {
            if (player.getGameMode() == GameMode.ADVENTURE) {
                player.setGameMode(GameMode.SURVIVAL);
            }
        }
    }

    /**
     * Right-clicking a sign linked to an arena sends the player to the block center of its start
     * on x and z, with no height offset; a race starts only when the start plate is stepped on.
     */
    @EventHandler
    public void onSignClick(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (event.getClickedBlock() == null) return;

        if (!(event.getClickedBlock().getState() instanceof org.bukkit.block.Sign)) return;

        org.bukkit.Location clickedLoc = event.getClickedBlock().getLocation();

        org.bukkit.configuration.ConfigurationSection section =
                plugin.getConfig().getConfigurationSection("arenas");
        if (section == null) return;

        // Every arena's sign location is loaded from config on each sign click, and the first one
        // in the same block and world wins.
        for (String arenaName : section.getKeys(false)) {
            org.bukkit.Location signLoc =
                    plugin.loadLocation("arenas." + arenaName + ".sign_loc");

            if (signLoc == null) continue;

            if (isSameBlock(signLoc, clickedLoc)) {

                Arena arena =
                        plugin.getArenaManager().getArena(arenaName);

                // A linked sign whose arena or start is missing ends the search without
                // teleporting.
                if (arena == null || arena.getStartLocation() == null) return;

                event.getPlayer().teleport(
                        arena.getStartLocation().clone().add(0.5, 0, 0.5)
                );

                event.getPlayer().sendMessage(
                        plugin.getLang().getMessage("prefix") +
                                plugin.getLang().getMessage("teleport_to_start")
                );

                break;
            }
        }
    }

    @EventHandler
    public void onSignBreak(BlockBreakEvent event) {
        if (!(event.getBlock().getState() instanceof org.bukkit.block.Sign)) return;

        org.bukkit.Location brokenLoc = event.getBlock().getLocation();

        org.bukkit.configuration.ConfigurationSection section =
                plugin.getConfig().getConfigurationSection("arenas");
        if (section == null) return;

        for (String arenaName : section.getKeys(false)) {
            org.bukkit.Location signLoc =
                    plugin.loadLocation("arenas." + arenaName + ".sign_loc");

            if (signLoc == null) continue;

            if (isSameBlock(signLoc, brokenLoc)) {
                // Only admins (hrdaftc.admin) may unlink a sign; for anyone else the break is cancelled.
                if (!event.getPlayer().hasPermission("hrdaftc.admin")) {
                    event.setCancelled(true);
                    event.getPlayer().sendMessage(
                            plugin.getLang().getMessage("no_permission")
                    );
                    return;
                }

                // Setting the key to null removes the link from config, and saving writes it to
                // disk at once.
                plugin.getConfig().set("arenas." + arenaName + ".sign_loc", null);
                plugin.saveConfig();

                event.getPlayer().sendMessage(
                        plugin.getLang().getMessage("admin.sign_removed")
                                .replace("%arena%", arenaName)
                );
                break;
            }
        }
    }

    /**
     * Same block means equal block coordinates and an equal world name.
     */
    private boolean isSameBlock(org.bukkit.Location loc1, org.bukkit.Location loc2) {
        return loc1.getBlockX() == loc2.getBlockX() &&
                loc1.getBlockY() == loc2.getBlockY() &&
                loc1.getBlockZ() == loc2.getBlockZ() &&
                loc1.getWorld().getName().equals(loc2.getWorld().getName());
    }

    /**
     * After a reset, the next finish in this arena gets placement 1 again.
     */
    public void resetArenaCompletions(String arenaName) {
        arenaCompletions.remove(arenaName);
    }

    @EventHandler
    public void onPearlThrow(org.bukkit.event.entity.ProjectileLaunchEvent event) {
        if (!(event.getEntity() instanceof org.bukkit.entity.EnderPearl)) return;

        if (!(event.getEntity().getShooter() instanceof Player)) return;
        Player player = (Player) event.getEntity().getShooter();

        if (playerArena.containsKey(player.getUniqueId())) {

            String arenaName = playerArena.get(player.getUniqueId());
            String mode = plugin.getConfig().getString("arenas." + arenaName + ".type", "DEFAULT").toUpperCase();

            boolean isPearl = mode.equals("PEARL");

            // In pearl arenas a thrown pearl is put back in slot 0 one tick later; the delay lets
            // the throw use up the held pearl first, and the check skips the refill if the run
            // ended in between.
            if (isPearl) {
                new org.bukkit.scheduler.BukkitRunnable() {
                    @Override
                    public void run() {
                        if (playerArena.containsKey(player.getUniqueId())) {
                            player.getInventory().setItem(0, new ItemStack(Material.ENDER_PEARL, 1));
                        }
                    }
                }.runTaskLater(plugin, 1L);
            }
        }
    }
}

/*
 * Plays whole races on the test arena, whose start, checkpoint and finish plates lie at z 10, 14,
 * 18 and 22, moving players onto a plate with step by its z. The tests cover checkpoint order and
 * split comparisons against stored times, personal bests, placement broadcasts, the sidebar and
 * action bar, the race items, the dropper, elytra and pearl modes, death and damage rules, arena
 * signs, an incomplete arena and quitting mid-race. Stored times are often written straight
 * through Database to force a branch, such as a split that cannot be beaten. Expected positions
 * are checked as blocks, for instance a restart lands on block 11, 64, 11 while the start plate is
 * at 10, 64, 10.
 */
package cz.valbenor.hrdaFTC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import eu.decentsoftware.holograms.api.DHAPI;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInBoard;

class RaceTest extends ServerFixture {

    /**
     * Puts a diamond sword in slot 0 before the race starts, so later tests can check it is taken
     * away and given back.
     */
    void startBob() {
        arena("Park");
        run("join Bob");
        p("Bob").getInventory().setItem(0, new ItemStack(Material.DIAMOND_SWORD));
        step("Bob", 10);
    }

    /**
     * A player counts as racing only while getPlayerArena returns an arena for them.
     */
    boolean racing(String name) {
        return plugin.getGameListener().getPlayerArena(p(name)) != null;
    }

    @Test
    void aRaceFromStartThroughCheckpointsInOrderToTheFinish() throws Exception {
        arena("Park");
        run("Admin /ftc leaderboard Park", "join Bob");
        p("Bob").getInventory().setItem(0, new ItemStack(Material.DIAMOND_SWORD));
        // Health and food are lowered first, to prove that starting a race refills both to 20.
        p("Bob").setHealth(5);
        p("Bob").setFoodLevel(3);
        UUID bob = p("Bob").getUniqueId();
        // A stored split of 100 at checkpoint 2 makes the coming split faster, so the green "(-"
        // form is shown.
        plugin.getDatabase().saveCheckpointTime(bob, "Park", 2, 100);
        step("Bob", 10);
        assertSaid("Bob", msg("race_started").replace("%arena%", "Park"));
        assertEquals(GameMode.ADVENTURE, p("Bob").getGameMode());
        assertEquals(20, p("Bob").getHealth());
        assertEquals(20, p("Bob").getFoodLevel());
        assertNull(p("Bob").getInventory().getItem(0));
        // Race items are expected in slots 3, 4 and 8: checkpoint teleport, restart and leave.
        assertEquals(List.of(msg("item_checkpoint_name"), msg("item_restart_name"), msg("item_leave_name")),
                List.of(itemName("Bob", 3), itemName("Bob", 4), itemName("Bob", 8)));

        // Checkpoint 2 and then the finish are stepped on before checkpoint 1: progress stays 0
        // and the finish is refused with 0 of 2 found, so checkpoints count only in order.
        step("Bob", 18);
        step("Bob", 22);
        assertEquals(0, plugin.getGameListener().getPlayerProgress(p("Bob")));
        assertSaid("Bob", msg("missing_checkpoints").replace("%found%", "0").replace("%total%", "2"));
        step("Bob", 14);
        // With no stored split for checkpoint 1 the message ends with the first-split text instead
        // of a difference.
        assertSaid("Bob", msg("checkpoint_confirmed").replace("%number%", "1") + " " + msg("checkpoint_split_first"));
        step("Bob", 18);
        assertTrue(server.getOutput().stream().anyMatch(line -> line.startsWith("[Bob] "
                + msg("checkpoint_confirmed").replace("%number%", "2") + " §a(-")));
        step("Bob", 22);
        assertSaidStart("Bob", "race_finish_new_pb", "%time%");
        assertEquals(GameMode.SURVIVAL, p("Bob").getGameMode());
        // Finishing returns survival mode and the sword taken at the start.
        assertEquals(Material.DIAMOND_SWORD, p("Bob").getInventory().getItem(0).getType());
        assertTrue(plugin.getDatabase().getPersonalBest(bob, "Park") < 999999);
        assertTrue(DHAPI.getHologram("ftc_lb_Park").getLines().get(1).contains("Bob"));

        // The second lap faces times it cannot beat: split 0.001 and best 0. The 20 ms sleep makes
        // the new split slower, so it shows in red with "(+0.0", MIN keeps 0.001 and the finish is
        // a normal one with the best shown as "0.00".
        plugin.getDatabase().resetPlayerStats("Bob");
        plugin.getDatabase().saveCheckpointTime(bob, "Park", 1, 0.001);
        plugin.getDatabase().saveScore(bob, "Bob", "Park", 0);
        step("Bob", 10);
        Thread.sleep(20);
        step("Bob", 14);
        step("Bob", 18);
        step("Bob", 22);
        assertTrue(server.getOutput().stream().anyMatch(line -> line.startsWith("[Bob] "
                + msg("checkpoint_confirmed").replace("%number%", "1") + " §c(+0.0")));
        assertEquals(0.001, plugin.getDatabase().getBestCheckpointTime(bob, "Park", 1));
        assertSaidStart("Bob", "race_finish_normal", "%time%");
        assertSaid("Bob", msg("race_pb_info").replace("%pb%", "0.00"));
    }

    @Test
    void placementIsBroadcastUntilAnEventReset() throws Exception {
        arena("Park");
        // With track-placement on, finishes are broadcast as places 1 and 2; after eventreset
        // Carl's next finish counts as place 1 again.
        plugin.getConfig().set("arenas.Park.track-placement", true);
        run("join Bob", "join Carl");
        race("Bob");
        race("Carl");
        run("Admin /ftc eventreset Park");
        race("Carl");
        String broadcast = msg("event_finish_broadcast").replace("%arena%", "Park");
        assertEquals(List.of(broadcast.replace("%player%", "Bob").replace("%placement%", "1"),
                broadcast.replace("%player%", "Carl").replace("%placement%", "2"),
                broadcast.replace("%player%", "Carl").replace("%placement%", "1")),
                server.getOutput().stream().filter(line -> line.startsWith("[broadcast] ")).map(line -> line.substring(12)).toList());

        // An empty broadcast text must suppress the broadcast entirely, not send an empty line.
        edit("messages.yml", "event_finish_broadcast: '&e%player% &afinished &e%arena% &aas &6%placement%.'", "event_finish_broadcast: ''");
        run("Admin /ftc reload");
        clearOutput();
        race("Bob");
        assertFalse(server.getOutput().stream().anyMatch(line -> line.startsWith("[broadcast]")));
    }

    @Test
    void hudShowsProgressTimeAndBestEachTick() {
        startBob();
        run("wait 1");
        // The sidebar has six lines: title at 0, progress at 2 and best at 4, which shows "---"
        // when no best time exists.
        List<String> sidebar = ((StandInBoard) p("Bob").getScoreboard()).getSidebar();
        assertEquals(6, sidebar.size());
        assertEquals(msg("scoreboard.title"), sidebar.get(0));
        assertEquals(msg("scoreboard.line_progress").replace("%found%", "0").replace("%total%", "2"), sidebar.get(2));
        assertEquals(msg("scoreboard.line_pb").replace("%pb%", "---"), sidebar.get(4));
        assertTrue(p("Bob").getActionBar().contains("§f0/2"));
        assertFalse(p("Bob").getActionBar().contains(msg("actionbar_go_to_finish")));
        assertTrue(p("Bob").getParticle().startsWith("ELECTRIC_SPARK"));
        step("Bob", 14);
        step("Bob", 18);
        run("wait 1");
        // The go-to-finish hint appears in the action bar only once both checkpoints are taken.
        assertTrue(p("Bob").getActionBar().contains(msg("actionbar_go_to_finish")));

        step("Bob", 22);
        run("wait 1");
        // After the finish the sidebar is cleared, and with scoreboard-enabled off a new race
        // shows none at all.
        assertTrue(((StandInBoard) p("Bob").getScoreboard()).getSidebar().isEmpty());
        plugin.getConfig().set("scoreboard-enabled", false);
        step("Bob", 10);
        run("wait 2");
        assertTrue(((StandInBoard) p("Bob").getScoreboard()).getSidebar().isEmpty());
    }

    @Test
    void raceItemsAndLockedDoors() {
        startBob();
        // The checkpoint item before any checkpoint only gives no_checkpoint_yet; after checkpoint
        // 1 at z 14 it takes the player to block 11, 64, 15.
        run("slot Bob 3", "use Bob");
        assertSaid("Bob", msg("no_checkpoint_yet"));
        step("Bob", 14);
        run("tp Bob world 30 64 30", "use Bob");
        assertAtBlock("Bob", 11, 64, 15);
        assertSaid("Bob", msg("checkpoint_teleport").replace("%number%", "1"));
        // The pending task count before the restart must equal the count after starting again, so
        // restarting leaves no scheduled task behind.
        int tasks = server.getScheduler().getPendingTasks().size();
        run("slot Bob 4", "use Bob");
        assertAtBlock("Bob", 11, 64, 11);
        assertEquals(0, plugin.getGameListener().getPlayerProgress(p("Bob")));
        assertSaid("Bob", msg("race_reset_msg"));
        step("Bob", 10);
        assertEquals(tasks, server.getScheduler().getPendingTasks().size());

        clearOutput();
        // With an empty hand, clicks on the door, trapdoor and fence gate are cancelled, three in
        // all, while stone is not.
        run("slot Bob 0", "block world 1 64 1 OAK_DOOR", "block world 1 64 2 OAK_TRAPDOOR", "block world 1 64 3 OAK_FENCE_GATE",
                "block world 1 64 4 STONE", "click Bob 1 64 1", "click Bob 1 64 2", "click Bob 1 64 3", "click Bob 1 64 4");
        assertEquals(3, server.getOutput().stream().filter(line -> line.equals("[Bob] cancelled PlayerInteractEvent")).count());

        run("slot Bob 8", "use Bob");
        assertSaid("Bob", msg("race_leave_msg"));
        assertFalse(racing("Bob"));
        assertEquals(GameMode.SURVIVAL, p("Bob").getGameMode());
        assertEquals(Material.DIAMOND_SWORD, p("Bob").getInventory().getItem(0).getType());
        clearOutput();
        run("click Bob 1 64 1");
        // Once the player has left the race, clicking the door cancels nothing and prints nothing.
        assertTrue(server.getOutput().isEmpty());
    }

    @Test
    void playerCommands() {
        arena("Park");
        // leave and reset outside a race both give not_racing, but cp gives no_checkpoint_yet.
        run("join Bob", "Bob /ftc leave", "Bob /ftc reset", "Bob /ftc cp");
        assertEquals(2, server.getOutput().stream().filter(line -> line.equals("[Bob] " + msg("not_racing"))).count());
        assertSaid("Bob", msg("no_checkpoint_yet"));
        step("Bob", 10);
        step("Bob", 14);
        run("tp Bob world 30 64 30", "Bob /ftc cp");
        assertAtBlock("Bob", 11, 64, 15);
        assertSaid("Bob", msg("checkpoint_teleport").replace("%number%", "1"));
        run("Bob /ftc reset");
        // /ftc reset puts the player on block 10, 64, 10, unlike the restart item, which uses 11,
        // 64, 11.
        assertAtBlock("Bob", 10, 64, 10);
        assertEquals(0, plugin.getGameListener().getPlayerProgress(p("Bob")));
        run("Bob /ftc leave");
        assertSaid("Bob", msg("race_leave_msg"));
        assertEquals(GameMode.SURVIVAL, p("Bob").getGameMode());
    }

    @Test
    void dropperFallRestartsAndTheFinishNeedsNoCheckpoints() {
        // In dropper mode no checkpoint item is given, a fall sends the player back to the start
        // with progress 0 and full health, and the finish needs no checkpoints.
        arena("Park");
        run("Admin /ftc setmode Park dropper", "join Bob");
        step("Bob", 10);
        assertNull(p("Bob").getInventory().getItem(3));
        step("Bob", 14);
        run("damage Bob FALL 4");
        assertAtBlock("Bob", 11, 64, 11);
        assertEquals(0, plugin.getGameListener().getPlayerProgress(p("Bob")));
        assertEquals(20, p("Bob").getHealth());
        step("Bob", 22);
        assertSaidStart("Bob", "race_finish_new_pb", "%time%");
    }

    @Test
    void elytraGivesElytraAndRocketsAndGatesCountWhileGliding() {
        arena("Park");
        run("Admin /ftc setmode Park elytra", "join Bob");
        step("Bob", 10);
        // Armor index 2 is the chest slot, where the elytra goes, along with one rocket.
        assertEquals(Material.ELYTRA, p("Bob").getInventory().getArmorContents()[2].getType());
        assertEquals(1, count("Bob", Material.FIREWORK_ROCKET));
        // At 12, 67, 17 the gate does not count while walking; once gliding it counts on the next
        // tick and gives one more rocket.
        run("tp Bob world 12 67 17", "wait 1");
        assertEquals(0, plugin.getGameListener().getPlayerProgress(p("Bob")));
        run("glide Bob on", "wait 1");
        assertEquals(1, plugin.getGameListener().getPlayerProgress(p("Bob")));
        assertEquals(2, count("Bob", Material.FIREWORK_ROCKET));
    }

    @Test
    void pearlComesBackNextTick() {
        arena("Park");
        run("Admin /ftc setmode Park pearl", "join Bob");
        step("Bob", 10);
        // The thrown pearl is gone at once and must be back after one tick.
        run("slot Bob 0", "pearl Bob");
        assertEquals(0, count("Bob", Material.ENDER_PEARL));
        run("wait 1");
        assertEquals(1, count("Bob", Material.ENDER_PEARL));
    }

    @Test
    void deathsSendBackToTheConfiguredCheckpointOrEndTheRace() {
        startBob();
        step("Bob", 14);
        // Each case is setting, damage cause and expected z: "last" goes to checkpoint 1 (z 15),
        // "0" to the start (11), "2" to checkpoint 2 (19) though it was never reached, and "9",
        // past the last checkpoint, to the start.
        String[][] cases = {{"last", "VOID", "15"}, {"0", "LAVA", "11"}, {"2", "FIRE", "19"}, {"9", "HOT_FLOOR", "11"}};
        for (String[] c : cases) {
            plugin.getConfig().set("on-death-checkpoint.checkpoint", c[0]);
            run("tp Bob world 30 64 30", "damage Bob " + c[1] + " 100");
            assertAtBlock("Bob", 11, 64, Integer.parseInt(c[2]));
        }
        assertEquals(20, p("Bob").getHealth());
        assertSaid("Bob", msg("player_died_in_arena"));
        // With on-death-checkpoint off, a death ends the race and restores survival mode.
        plugin.getConfig().set("on-death-checkpoint.enabled", false);
        run("damage Bob FIRE_TICK 1");
        assertFalse(racing("Bob"));
        assertEquals(GameMode.SURVIVAL, p("Bob").getGameMode());
    }

    @Test
    void otherDamageHungerAndWorldChanges() {
        startBob();
        // While racing, damage and hunger are blocked by default; with allow-damage on a 5-point
        // hit takes health to 15.
        run("damage Bob CONTACT 5", "hunger Bob 5");
        assertEquals(20, p("Bob").getHealth());
        assertEquals(20, p("Bob").getFoodLevel());
        plugin.getConfig().set("allow-damage", true);
        run("damage Bob CONTACT 5");
        assertEquals(15, p("Bob").getHealth());
        step("Bob", 14);
        // A lethal hit with damage allowed still ends at checkpoint 1 with full health, and the
        // race goes on.
        run("tp Bob world 30 64 30", "damage Bob CONTACT 30");
        assertEquals(20, p("Bob").getHealth());
        assertAtBlock("Bob", 11, 64, 15);
        assertTrue(racing("Bob"));
        // Moving to another world ends the race, and afterwards hunger applies again.
        run("tp Bob nether 0 64 0");
        assertFalse(racing("Bob"));
        assertSaid("Bob", msg("race_leave_msg"));
        run("hunger Bob 5");
        assertEquals(5, p("Bob").getFoodLevel());
    }

    @Test
    void signTeleportsAndOnlyAdminsUnlinkIt() {
        arena("Park");
        // Clicking the linked sign takes Bob to the arena start with the prefixed message.
        run("block world 5 65 5 OAK_SIGN", "tp Admin world 5.5 64 3.5 0 0", "Admin /ftc sign Park", "join Bob", "click Bob 5 65 5");
        assertAtBlock("Bob", 11, 64, 11);
        assertSaid("Bob", msg("prefix") + msg("teleport_to_start"));
        // A player without admin rights cannot break the sign; an admin's break unlinks it and
        // leaves air.
        run("break Bob 5 65 5");
        assertSaid("Bob", msg("no_permission"));
        assertEquals(Material.OAK_SIGN, server.world("world").getBlockAt(5, 65, 5).getType());
        run("break Admin 5 65 5");
        assertSaid("Admin", msg("admin.sign_removed").replace("%arena%", "Park"));
        assertFalse(plugin.getConfig().contains("arenas.Park.sign_loc"));
        assertEquals(Material.AIR, server.world("world").getBlockAt(5, 65, 5).getType());
    }

    @Test
    void unfinishedArenaTellsOnlyAdmins() {
        run("join Admin", "join Bob");
        p("Admin").grant("hrdaftc.admin");
        // The arena has only a start, so stepping on it gives the literal incomplete-arena text to
        // admins only, and no race begins.
        run("tp Admin world 10.5 64 10.5", "Admin /ftc create Park", "Admin /ftc setstart Park", "step Admin");
        step("Bob", 10);
        assertSaid("Admin", "This arena is not completed... Contact Administrator");
        assertFalse(said("Bob", "This arena is not completed... Contact Administrator"));
        assertFalse(racing("Bob"));
    }

    @Test
    void quittingMidRaceGivesThingsBackAndJoiningInAdventureGivesSurvival() {
        startBob();
        // Quitting mid-race must end the race, so after rejoining the player is in survival mode
        // with the sword back.
        run("quit Bob", "join Bob");
        assertFalse(racing("Bob"));
        assertEquals(GameMode.SURVIVAL, p("Bob").getGameMode());
        assertEquals(Material.DIAMOND_SWORD, p("Bob").getInventory().getItem(0).getType());
        // A player who joins in adventure mode outside a race is also set to survival.
        p("Bob").setGameMode(GameMode.ADVENTURE);
        run("quit Bob", "join Bob");
        assertEquals(GameMode.SURVIVAL, p("Bob").getGameMode());
    }
}

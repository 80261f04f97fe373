/*
 * Drives the /ftc commands through scripted server actions and checks what they leave behind: chat
 * replies, placed blocks, config sections, hologram ids and stored times. Each test builds its
 * state first, with arena("Park"), joins or direct Database calls, then runs command strings in
 * the given order and asserts afterwards. Most expected replies are built with msg from the
 * message file, so they follow edits to it, but a few error texts are compared as literal strings
 * and must match the plugin's output exactly.
 */
package cz.valbenor.hrdaFTC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import eu.decentsoftware.holograms.api.DHAPI;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerFixture {

    /**
     * Reads the block type at x 10, y 64 for a given z, the line along which the arena's plates
     * are expected.
     */
    Material blockAt(int z) {
        return server.world("world").getBlockAt(10, 64, z).getType();
    }

    @Test
    void createListAndDelete() {
        // The order matters: the first list runs before any arena exists and must give no_arenas,
        // create without a name gives the usage text, and the second create of Park hits
        // arena_exists.
        run("join Admin op", "Admin /ftc list", "Admin /ftc create", "Admin /ftc create Park", "Admin /ftc create Park",
                "Admin /ftc create Lake", "Admin /ftc list");
        assertSaid("Admin", msg("admin.no_arenas"));
        assertSaid("Admin", msg("admin.usage_create"));
        assertSaid("Admin", msg("prefix") + msg("admin.arena_created").replace("%arena%", "Park"));
        assertSaid("Admin", msg("admin.arena_exists"));
        // Arenas are expected in creation order, joined by a comma and a space, so Park comes
        // before Lake.
        assertSaid("Admin", msg("admin.list_header") + "Park, Lake");
        run("Admin /ftc delete Park", "Admin /ftc list");
        assertSaid("Admin", msg("admin.list_header") + "Lake");
    }

    @Test
    void platesCheckpointsAndTheirHolograms() {
        arena("Park");
        // Expected layout, four blocks apart: the light weighted start plate at z 10, stone
        // checkpoint plates at 14 and 18, and the heavy weighted finish plate at 22.
        assertEquals(List.of(Material.LIGHT_WEIGHTED_PRESSURE_PLATE, Material.STONE_PRESSURE_PLATE, Material.STONE_PRESSURE_PLATE,
                Material.HEAVY_WEIGHTED_PRESSURE_PLATE), List.of(blockAt(10), blockAt(14), blockAt(18), blockAt(22)));
        Arena arena = plugin.getArenaManager().getArena("Park");
        assertEquals(22, arena.getFinishLocation().getBlockZ());
        // getCheckpoints is zero-based, so index 1 is the second checkpoint, the one at z 18.
        assertEquals(18, arena.getCheckpoints().get(1).getBlockZ());
        // Hologram ids follow ftc_start_, ftc_finish_ and ftc_cp_ plus the arena name, with
        // checkpoints numbered from 1.
        assertEquals(Set.of("ftc_start_Park", "ftc_finish_Park", "ftc_cp_Park_1", "ftc_cp_Park_2"), DHAPI.getHolograms().keySet());

        // One run covers three paths: "5a" fails number parsing with a literal text, an unknown
        // arena is refused, and deleting checkpoint 1 succeeds.
        run("Admin /ftc addcp 5a Park", "Admin /ftc addcp 3 Nowhere", "Admin /ftc delcp 1 Park");
        assertSaid("Admin", "§c5a is not a valid number!");
        assertSaid("Admin", msg("admin.arena_not_found"));
        assertSaid("Admin", msg("admin.cp_deleted").replace("%number%", "1").replace("%arena%", "Park"));
        assertEquals(1, plugin.getArenaManager().getArena("Park").getCheckpoints().size());
        assertNull(DHAPI.getHologram("ftc_cp_Park_1"));

        // Deleting an arena must remove all its holograms, the manager entry and the whole
        // arenas.Park config section.
        run("Admin /ftc delete Park");
        assertTrue(DHAPI.getHolograms().isEmpty());
        assertNull(plugin.getArenaManager().getArena("Park"));
        assertFalse(plugin.getConfig().contains("arenas.Park"));
    }

    @Test
    void leaderboardHologramAndItsRemoval() {
        arena("Park");
        run("Admin /ftc leaderboard Park");
        // With no stored times the leaderboard hologram has exactly two lines, the title with the
        // arena name and the empty-board line.
        assertEquals(List.of(msg("holograms.leaderboard_title").replace("%arena%", "Park"), msg("holograms.leaderboard_empty")),
                DHAPI.getHologram("ftc_lb_Park").getLines());
        // dellb runs twice: the first removes the hologram and its leaderboard_loc key, the second
        // must report, in a literal text, that no leaderboard exists.
        run("Admin /ftc dellb Park", "Admin /ftc dellb Park");
        assertNull(DHAPI.getHologram("ftc_lb_Park"));
        assertFalse(plugin.getConfig().contains("arenas.Park.leaderboard_loc"));
        assertSaid("Admin", msg("admin.lb_deleted").replace("%arena%", "Park"));
        assertSaid("Admin", "§cHologram pro leaderboard arény Park neexistuje.");
    }

    @Test
    void signIsWrittenOnlyWhenLookedAt() {
        arena("Park");
        // With yaw 180 the admin faces away from the sign at z 5 and is refused; yaw 0 faces south
        // toward it, so the second attempt succeeds.
        run("block world 5 65 5 OAK_SIGN", "tp Admin world 5.5 64 3.5 180 0", "Admin /ftc sign Park");
        assertSaid("Admin", msg("admin.must_look_at_sign"));
        run("tp Admin world 5.5 64 3.5 0 0", "Admin /ftc sign Park");
        assertSaid("Admin", msg("admin.sign_created"));
        Sign sign = (Sign) server.world("world").getBlockAt(5, 65, 5).getState();
        assertEquals("§lPark", sign.getLine(1));
        // The sign location is stored as six strings: the world name, the block's x, y and z as
        // decimals, then two zeros.
        assertEquals(List.of("world", "5.0", "65.0", "5.0", "0.0", "0.0"), plugin.getConfig().getStringList("arenas.Park.sign_loc"));
    }

    @Test
    void resetsClearTimesAndRedrawLeaderboards() {
        arena("Park");
        // The leaderboard is placed before any score, so the checks below prove it is redrawn
        // after each reset.
        run("Admin /ftc leaderboard Park", "join Bob", "join Carl");
        Database db = plugin.getDatabase();
        db.saveScore(p("Bob").getUniqueId(), "Bob", "Park", 5);
        db.saveScore(p("Carl").getUniqueId(), "Carl", "Park", 6);
        // Carl quits right after Bob's reset; the second line of the hologram must still show his
        // time and no longer Bob's.
        run("Admin /ftc resetplayer Bob", "quit Carl");
        assertEquals(999999, db.getPersonalBest(p("Bob").getUniqueId(), "Park"));
        List<String> lines = DHAPI.getHologram("ftc_lb_Park").getLines();
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).contains("Carl"));
        // Carl is offline here, and the reset must still succeed, since resetPlayerStats also
        // matches a stored name.
        run("Admin /ftc resetplayer Carl");
        assertSaid("Admin", msg("admin.player_reset_success").replace("%player%", "Carl"));
        assertEquals(msg("holograms.leaderboard_empty"), DHAPI.getHologram("ftc_lb_Park").getLines().get(1));

        db.saveScore(p("Bob").getUniqueId(), "Bob", "Park", 5);
        // resetmap clears the arena's times; an unknown arena is refused with arena_not_found.
        run("Admin /ftc resetmap Park", "Admin /ftc resetmap Nowhere");
        assertTrue(db.getTopScores("Park", 10).isEmpty());
        assertSaid("Admin", msg("admin.map_reset_success").replace("%arena%", "Park"));
        assertSaid("Admin", msg("admin.arena_not_found"));
    }

    @Test
    void setModeAndStopAll() {
        arena("Park");
        // A valid mode is stored in upper case, "dropper" as DROPPER; "flying" is refused with a
        // literal list of the five modes.
        run("Admin /ftc setmode Park dropper", "Admin /ftc setmode Park flying", "Admin /ftc setmode Nowhere elytra");
        assertEquals("DROPPER", plugin.getConfig().getString("arenas.Park.type"));
        assertSaid("Admin", "§cNeplatný mód! Možnosti: default, dropper, elytra, maze, pearl");
        assertSaid("Admin", msg("admin.arena_not_found"));

        run("join Bob", "join Carl", "join Dan");
        // Only Bob and Carl step on the start plate, so Dan is not racing and stopall must report
        // 2 players.
        step("Bob", 10);
        step("Carl", 10);
        run("Admin /ftc stopall");
        assertSaid("Admin", "§aZávod byl nuceně ukončen pro §e2 §ahráčů.");
        assertSaid("Carl", msg("race_leave_msg"));
        assertNull(plugin.getGameListener().getPlayerArena(p("Bob")));
    }

    @Test
    void helpAndPermissions() {
        // A bare /ftc and an unknown subcommand both print the help header, hence the count of 2;
        // Bob, not an operator, is refused twice.
        run("join Admin op", "join Bob", "Admin /ftc", "Admin /ftc dance", "Bob /ftc create X", "Bob /ftc eventreset X");
        assertEquals(2, server.getOutput().stream().filter(line -> line.equals("[Admin] " + msg("help_header"))).count());
        assertEquals(2, server.getOutput().stream().filter(line -> line.equals("[Bob] " + msg("no_permission"))).count());
        assertFalse(plugin.getConfig().contains("arenas.X"));
        // The hrdaftc.admin permission alone, without operator status, must be enough to create an
        // arena.
        p("Bob").grant("hrdaftc.admin");
        run("Bob /ftc create X");
        assertTrue(plugin.getConfig().contains("arenas.X"));
    }

    @Test
    void tabCompletionFollowsPermissionsAndArguments() {
        arena("Park");
        run("join Bob");
        // A player without admin rights is offered only cp, leave and reset, alphabetically, and
        // gets nothing for admin commands.
        assertEquals(List.of("cp", "leave", "reset"), server.tabComplete(p("Bob"), "ftc "));
        assertEquals(List.of(), server.tabComplete(p("Bob"), "ftc setstart "));
        assertEquals(List.of("setfinish", "setmode", "setstart"), server.tabComplete(p("Admin"), "ftc se"));
        // Arena and player names match the typed prefix regardless of case ("p" gives Park, "b"
        // gives Bob); addcp offers the numbers 1 to 5 and, once a number is typed, delcp offers
        // arenas.
        assertEquals(List.of("Park"), server.tabComplete(p("Admin"), "ftc setstart p"));
        assertEquals(List.of("1", "2", "3", "4", "5"), server.tabComplete(p("Admin"), "ftc addcp "));
        assertEquals(List.of("Park"), server.tabComplete(p("Admin"), "ftc delcp 1 "));
        assertEquals(List.of("default", "dropper"), server.tabComplete(p("Admin"), "ftc setmode Park d"));
        assertEquals(List.of("Bob"), server.tabComplete(p("Admin"), "ftc resetplayer b"));
    }
}

/*
 * Tests Database against the plugin's data.db: best times that overwrite, leaderboard order and
 * limit, splits that keep the lowest value, resets by arena and by player, and a logged failure
 * when the file cannot be opened. Two random player ids are made for each test, so stored rows are
 * keyed only by them.
 */
package cz.valbenor.hrdaFTC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

class DatabaseTest extends ServerFixture {
    final UUID ann = UUID.randomUUID();
    final UUID ben = UUID.randomUUID();

    @Test
    void bestTimesAndTheLeaderboardLastInTheFile() throws Exception {
        Database db = plugin.getDatabase();
        // 999999 is the value returned when no best time exists.
        assertEquals(999999, db.getPersonalBest(ann, "Park"));
        db.saveScore(ann, "Ann", "Park", 12.5);
        // The second save under the same id and arena replaces both the name and the time, so the
        // leaderboard shows Anna with 11.75.
        db.saveScore(ann, "Anna", "Park", 11.75);
        db.saveScore(ben, "Ben", "Park", 10);
        db.saveScore(UUID.randomUUID(), "Cid", "Park", 20);
        db.saveScore(ben, "Ben", "Lake", 1);
        assertEquals(11.75, db.getPersonalBest(ann, "Park"));
        // With limit 2 only the two fastest rows are kept: Ben 10 and Anna 11.75, with Cid's 20
        // cut off and Ben's Lake time not counted; Map.equals ignores order, so the next line
        // checks the order.
        assertEquals(Map.of("Ben", 10.0, "Anna", 11.75), db.getTopScores("Park", 2));
        assertEquals(List.of("Ben", "Anna", "Cid"), new ArrayList<>(db.getTopScores("Park", 10).keySet()));

        // The best time must still be there after start(), read back through plugin.getDatabase().
        start();
        assertEquals(11.75, plugin.getDatabase().getPersonalBest(ann, "Park"));
    }

    @Test
    void checkpointSplitsKeepTheLowest() {
        Database db = plugin.getDatabase();
        assertEquals(0, db.getBestCheckpointTime(ann, "Park", 1));
        db.saveCheckpointTime(ann, "Park", 1, 5);
        // MIN keeps 5 when 7 arrives, then 3 replaces it; checkpoint 2 is a row of its own.
        db.saveCheckpointTime(ann, "Park", 1, 7);
        db.saveCheckpointTime(ann, "Park", 2, 9);
        assertEquals(5, db.getBestCheckpointTime(ann, "Park", 1));
        db.saveCheckpointTime(ann, "Park", 1, 3);
        assertEquals(3, db.getBestCheckpointTime(ann, "Park", 1));
        assertEquals(9, db.getBestCheckpointTime(ann, "Park", 2));
    }

    @Test
    void resetsRemoveAnArenaOrAPlayerByUuidOrName() {
        Database db = plugin.getDatabase();
        // Both players get a time of 10 and a split of 4 at checkpoint 1 on each of the two
        // arenas, eight rows in all.
        for (UUID uuid : new UUID[] {ann, ben}) {
            for (String arena : new String[] {"Park", "Lake"}) {
                db.saveScore(uuid, uuid == ann ? "Ann" : "Ben", arena, 10);
                db.saveCheckpointTime(uuid, arena, 1, 4);
            }
        }
        db.resetArenaStats("Park");
        assertEquals(999999, db.getPersonalBest(ann, "Park"));
        assertEquals(0, db.getBestCheckpointTime(ben, "Park", 1));
        assertEquals(10, db.getPersonalBest(ann, "Lake"));

        // One reset goes by UUID text and one by stored name; the name form reaches splits only
        // through the scores table, which is why the splits are deleted first.
        db.resetPlayerStats(ann.toString());
        db.resetPlayerStats("Ben");
        assertEquals(999999, db.getPersonalBest(ann, "Lake"));
        assertEquals(999999, db.getPersonalBest(ben, "Lake"));
        assertEquals(0, db.getBestCheckpointTime(ben, "Lake", 1));
    }

    @Test
    void aFailedConnectionIsLogged() {
        List<LogRecord> records = new ArrayList<>();
        plugin.getLogger().addHandler(new Handler() {
            @Override public void publish(LogRecord record) { records.add(record); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        // Replacing data.db with a directory makes connect fail with an SQLException, which it
        // logs at SEVERE instead of throwing.
        File file = new File(plugin.getDataFolder(), "data.db");
        assertTrue(file.delete() && file.mkdir());
        new Database(plugin).connect();
        assertEquals(Level.SEVERE, records.get(0).getLevel());
    }
}

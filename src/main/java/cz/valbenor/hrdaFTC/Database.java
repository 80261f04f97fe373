package cz.valbenor.hrdaFTC;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.logging.Level;

/**
 * Best times and checkpoint splits in one SQLite file, data.db in the plugin's data folder. Each
 * player keeps one best time per arena and one best split per checkpoint.
 */
public class Database {
    private final HrdaFTC plugin;
    private Connection connection;

    public Database(HrdaFTC plugin) {
        this.plugin = plugin;
    }

    public void connect() {
        try {
            plugin.getDataFolder().mkdirs();
            File file = new File(plugin.getDataFolder(), "data.db");
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS scores (uuid TEXT NOT NULL, name TEXT NOT NULL, "
                        + "arena TEXT NOT NULL, time REAL NOT NULL, PRIMARY KEY (uuid, arena))");
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS checkpoints (uuid TEXT NOT NULL, arena TEXT NOT NULL, "
                        + "checkpoint INTEGER NOT NULL, time REAL NOT NULL, PRIMARY KEY (uuid, arena, checkpoint))");
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not connect to the database", e);
        }
    }

    public void disconnect() {
        try {
            if (connection != null) connection.close();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not close the database", e);
        }
    }

    /**
     * Returns 999999 when the player has no time on that arena.
     */
    public double getPersonalBest(UUID uuid, String arena) {
        return readTime(999999, "SELECT time FROM scores WHERE uuid = ? AND arena = ?", uuid.toString(), arena);
    }

    /**
     * Stores the time as the player's best on that arena, under the player's current name.
     */
    public void saveScore(UUID uuid, String name, String arena, double time) {
        update("INSERT INTO scores (uuid, name, arena, time) VALUES (?, ?, ?, ?) "
                + "ON CONFLICT (uuid, arena) DO UPDATE SET name = excluded.name, time = excluded.time", uuid.toString(), name, arena, time);
    }

    /**
     * Player name to best time, fastest first, at most limit entries.
     */
    public LinkedHashMap<String, Double> getTopScores(String arena, int limit) {
        LinkedHashMap<String, Double> top = new LinkedHashMap<>();
        try (PreparedStatement ps = prepare("SELECT name, time FROM scores WHERE arena = ? ORDER BY time ASC LIMIT ?", arena, limit)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) top.put(rs.getString(1), rs.getDouble(2));
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not read the leaderboard", e);
        }
        return top;
    }

    /**
     * Returns 0 when no split is stored for that checkpoint.
     */
    public double getBestCheckpointTime(UUID uuid, String arena, int checkpoint) {
        return readTime(0, "SELECT time FROM checkpoints WHERE uuid = ? AND arena = ? AND checkpoint = ?", uuid.toString(), arena, checkpoint);
    }

    /**
     * Keeps the lower of the stored split and this one.
     */
    public void saveCheckpointTime(UUID uuid, String arena, int checkpoint, double time) {
        update("INSERT INTO checkpoints (uuid, arena, checkpoint, time) VALUES (?, ?, ?, ?) "
                + "ON CONFLICT (uuid, arena, checkpoint) DO UPDATE SET time = MIN(time, excluded.time)", uuid.toString(), arena, checkpoint, time);
    }

    public void resetArenaStats(String arena) {
        update("DELETE FROM checkpoints WHERE arena = ?", arena);
        update("DELETE FROM scores WHERE arena = ?", arena);
    }

    /**
     * The identifier is a UUID as text or a stored player name. Splits go first, since a name is
     * found only in the scores.
     */
    public void resetPlayerStats(String identifier) {
        update("DELETE FROM checkpoints WHERE uuid = ? OR uuid IN (SELECT uuid FROM scores WHERE name = ?)", identifier, identifier);
        update("DELETE FROM scores WHERE uuid = ? OR name = ?", identifier, identifier);
    }

    private double readTime(double none, String sql, Object... values) {
        try (PreparedStatement ps = prepare(sql, values)) {
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getDouble(1) : none;
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not read a time", e);
            return none;
        }
    }

    private void update(String sql, Object... values) {
        try (PreparedStatement ps = prepare(sql, values)) {
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not write to the database", e);
        }
    }

    private PreparedStatement prepare(String sql, Object... values) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
        return ps;
    }
}

/*
 * Builds a fresh per-player sidebar showing race progress, current time and personal best, with
 * each line's text taken from the language messages and its placeholders filled in. setScoreboard
 * replaces the player's scoreboard on every call and records it by UUID in boards.
 * removeScoreboard puts the server's main scoreboard back and drops that entry.
 */
package cz.valbenor.hrdaFTC;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class FTCScoreboard {

    private final HrdaFTC plugin;
    private final HashMap<UUID, Scoreboard> boards = new HashMap<>();

    public FTCScoreboard(HrdaFTC plugin) {
        this.plugin = plugin;
    }

    public void setScoreboard(Player p, int checkpointsFound, int totalCheckpoints, double currentTime, double personalBest) {
        // When the config key is absent the sidebar is on; when it is false the player's current
        // board is left untouched.
        if (!plugin.getConfig().getBoolean("scoreboard-enabled", true)) return;

        ScoreboardManager manager = Bukkit.getScoreboardManager();
        Scoreboard board = manager.getNewScoreboard();

        String titleText = plugin.getLang().getMessage("scoreboard.title");
        Objective objective = board.registerNewObjective("ftc", Criteria.DUMMY, titleText);
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);

        String line1 = plugin.getLang().getMessage("scoreboard.line_separator");

        String line2 = plugin.getLang().getMessage("scoreboard.line_progress")
                .replace("%found%", String.valueOf(checkpointsFound))
                .replace("%total%", String.valueOf(totalCheckpoints));

        String formattedTime = String.format("%.1f", currentTime);
        String line3 = plugin.getLang().getMessage("scoreboard.line_time")
                .replace("%time%", formattedTime);

        String formattedPB;
        // Values at or above 999998 print as "---", while 42.37 prints as "42.4".
        if (personalBest >= 999998) {
            formattedPB = "---";
        } else {
            formattedPB = String.format("%.1f", personalBest);
        }

        String line4 = plugin.getLang().getMessage("scoreboard.line_pb")
                .replace("%pb%", formattedPB);

        String line5 = plugin.getLang().getMessage("scoreboard.line_footer");

        // The sidebar sorts by score descending, so the lines get scores 5 down to 1 and the
        // separator sits on top; each entry is keyed by its text, so two lines with identical text
        // would collapse into one.
        int score = 5;
        replaceScore(objective, line1, score--);
        replaceScore(objective, line2, score--);
        replaceScore(objective, line3, score--);
        replaceScore(objective, line4, score--);
        replaceScore(objective, line5, score--);

        p.setScoreboard(board);
        boards.put(p.getUniqueId(), board);
    }

    private void replaceScore(Objective obj, String text, int score) {
        obj.getScore(text).setScore(score);
    }

    public void removeScoreboard(Player p) {
        p.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
        boards.remove(p.getUniqueId());
    }
}

// Stand-in (stubs/) for the Minecraft server: a small host that runs plug-ins in memory, not a game server.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

/** A scoreboard: objectives by name, each with a score per entry; one objective a display slot. */
public class StandInBoard implements Scoreboard {
    private final List<Board> objectives = new ArrayList<>();

    @Override
    public Objective registerNewObjective(String name, Criteria criteria, String displayName) {
        // The criteria argument is not kept, unlike Bukkit, whose objectives report theirs.
        if (objectives.stream().anyMatch(objective -> objective.name.equals(name))) {
            throw new IllegalArgumentException("An objective " + name + " is already registered");
        }
        Board objective = new Board(name, displayName);
        objectives.add(objective);
        return objective;
    }

    @Override
    public Objective getObjective(DisplaySlot slot) {
        return objectives.stream().filter(objective -> objective.slot == slot).findFirst().orElse(null);
    }

    /** The sidebar's title, then its entries from the highest score down; empty with no sidebar. */
    public List<String> getSidebar() {
        List<String> lines = new ArrayList<>();
        Objective sidebar = getObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null) return lines;
        // Every entry is listed, with equal scores in the order they were first used. The game's
        // sidebar shows at most 15 lines.
        lines.add(sidebar.getDisplayName());
        ((Board) sidebar).scores.entrySet().stream()
                .sorted(Comparator.comparingInt((Map.Entry<String, Line> entry) -> entry.getValue().value).reversed())
                .forEach(entry -> lines.add(entry.getKey()));
        return lines;
    }

    private final class Board implements Objective {
        private final String name;
        private final String displayName;
        private final Map<String, Line> scores = new LinkedHashMap<>();
        private DisplaySlot slot;

        Board(String name, String displayName) {
            this.name = name;
            this.displayName = displayName;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            objectives.stream().filter(other -> other.slot == slot).forEach(other -> other.slot = null);
            this.slot = slot;
        }

        @Override
        public Score getScore(String entry) {
            return scores.computeIfAbsent(entry, key -> new Line());
        }
    }

    private static final class Line implements Score {
        private int value;

        @Override
        public void setScore(int score) {
            value = score;
        }
    }
}

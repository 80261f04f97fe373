// Stand-in (stubs/) for the Minecraft server: a small host that runs plug-ins in memory, not a game server.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

/** A world of blocks, AIR wherever nothing was set; sign blocks keep four lines. */
public class StandInWorld implements World {
    private final String name;
    private final Map<Pos, Material> blocks = new HashMap<>();
    private final Map<Pos, String[]> signLines = new HashMap<>();

    public StandInWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new Spot(new Pos(x, y, z));
    }

    private static boolean isSign(Material type) {
        return type.name().endsWith("_SIGN");
    }

    private record Pos(int x, int y, int z) {
    }

    private final class Spot implements Block {
        private final Pos pos;

        Spot(Pos pos) {
            this.pos = pos;
        }

        @Override
        public Location getLocation() {
            return new Location(StandInWorld.this, pos.x, pos.y, pos.z);
        }

        @Override
        public Material getType() {
            return blocks.getOrDefault(pos, Material.AIR);
        }

        @Override
        public void setType(Material type) {
            if (type == Material.AIR) blocks.remove(pos); else blocks.put(pos, type);
            if (isSign(type)) signLines.put(pos, new String[] {"", "", "", ""}); else signLines.remove(pos);
        }

        @Override
        public BlockState getState() {
            return isSign(getType()) ? new SignState(this) : new State(this);
        }
    }

    private static class State implements BlockState {
        protected final Spot block;
        private final Material type;

        State(Spot block) {
            this.block = block;
            this.type = block.getType();
        }

        /** Nothing but the type is kept, and a plain block's type is not changed through its state. */
        @Override
        public boolean update() {
            return block.getType() == type;
        }
    }

    private final class SignState extends State implements Sign {
        private final String[] lines;

        SignState(Spot block) {
            super(block);
            lines = signLines.get(block.pos).clone();
        }

        @Override
        public String getLine(int index) {
            return lines[index];
        }

        @Override
        public void setLine(int index, String line) {
            lines[index] = line;
        }

        /** Writes the lines to the world while the block is still a sign. */
        @Override
        public boolean update() {
            if (!isSign(block.getType())) return false;
            signLines.put(block.pos, lines.clone());
            return true;
        }
    }
}

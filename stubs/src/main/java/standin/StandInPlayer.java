// Stand-in (stubs/) for the Minecraft server: a small host that runs plug-ins in memory, not a game server.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

/** A player of the stand-in server; what it is told goes to the server's output as [NAME] text. */
public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final Inventory inventory = new Inventory();
    private final Set<String> granted = new HashSet<>();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private int foodLevel = 20;
    private boolean gliding;
    private boolean op;
    private Scoreboard scoreboard;
    private String actionBar = "";
    private String particle = "";

    StandInPlayer(StandInServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
        this.scoreboard = server.getMainScoreboard();
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public Location getLocation() { return location.clone(); }
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public GameMode getGameMode() { return gameMode; }
    @Override public void setGameMode(GameMode mode) { gameMode = mode; }
    @Override public double getHealth() { return health; }
    @Override public void setHealth(double health) { this.health = health; }
    @Override public int getFoodLevel() { return foodLevel; }
    @Override public void setFoodLevel(int level) { foodLevel = level; }
    @Override public boolean isGliding() { return gliding; }
    @Override public void setGliding(boolean gliding) { this.gliding = gliding; }
    @Override public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    @Override public Scoreboard getScoreboard() { return scoreboard; }
    @Override public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
    /** The text of the last action bar message. */
    public String getActionBar() { return actionBar; }
    /** The last particle spawned for this player, with where. */
    public String getParticle() { return particle; }

    /** Gives a permission node, as a permissions plug-in would. */
    public void grant(String node) {
        granted.add(node);
    }

    @Override
    public boolean hasPermission(String node) {
        return granted.contains(node) || server.permits(node, op);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Only prints a line to the server output and ignores location, volume and pitch, unlike
        // Bukkit, which plays the sound to the client.
        server.print("[" + name + "] sound " + sound);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
        // Only the last particle is kept, as text; count, offsets and extra are ignored and
        // nothing is shown, unlike Bukkit.
        this.particle = particle + " at " + location;
    }

    @Override
    public boolean teleport(Location to) {
        PlayerTeleportEvent event = server.fire(new PlayerTeleportEvent(this, getLocation(), to.clone()));
        if (event.isCancelled()) return false;
        location = event.getTo().clone();
        return true;
    }

    @Override
    public Block getTargetBlockExact(int maxDistance) {
        Location eye = getLocation().add(0, 1.62, 0);
        Vector direction = eye.getDirection();
        // Walks the view in 0.05-block steps and stops at the first non-AIR block, fluids
        // included, while Bukkit ray-traces block shapes and ignores fluids by default.
        for (double distance = 0; distance <= maxDistance; distance += 0.05) {
            Block block = eye.clone().add(direction.clone().multiply(distance)).getBlock();
            if (block.getType() != Material.AIR) return block;
        }
        return null;
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent component) {
                if (position == ChatMessageType.ACTION_BAR) actionBar = component.toPlainText();
                else StandInPlayer.this.sendMessage(component.toLegacyText());
            }
        };
    }

    /** 36 slots (0 to 8 the hotbar), the armour and the held slot. */
    private static final class Inventory implements PlayerInventory {
        private ItemStack[] slots = new ItemStack[36];
        private ItemStack[] armor = new ItemStack[4];
        private int held;

        private static ItemStack[] copy(ItemStack[] items, int size) {
            return Arrays.stream(Arrays.copyOf(items, size)).map(item -> item == null ? null : item.clone())
                    .toArray(ItemStack[]::new);
        }

        /**
         * Only the 36 storage slots are given, while Bukkit's player inventory contents also hold
         * armour and off-hand.
         */
        @Override public ItemStack[] getContents() { return copy(slots, 36); }
        @Override public void setContents(ItemStack[] items) { slots = copy(items, 36); }
        @Override public ItemStack[] getArmorContents() { return copy(armor, 4); }
        @Override public void setArmorContents(ItemStack[] items) { armor = copy(items, 4); }
        @Override public ItemStack getItem(int index) { return slots[index]; }
        @Override public void setItem(int index, ItemStack item) { slots[index] = item; }
        @Override public int getHeldItemSlot() { return held; }
        /**
         * Any number is accepted, while Bukkit rejects a slot outside 0 to 8.
         */
        @Override public void setHeldItemSlot(int slot) { held = slot; }
        @Override public ItemStack getItemInMainHand() { return slots[held]; }
        @Override public void setChestplate(ItemStack item) { armor[2] = item; }

        @Override
        public void clear() {
            Arrays.fill(slots, null);
            Arrays.fill(armor, null);
        }

        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            HashMap<Integer, ItemStack> left = new HashMap<>();
            for (int n = 0; n < items.length; n++) {
                ItemStack item = items[n].clone();
                for (int i = 0; i < slots.length && item.getAmount() > 0; i++) {
                    if (slots[i] == null || !slots[i].isSimilar(item)) continue;
                    // Stacks are capped at 64 whatever the item's own maximum, and an empty slot
                    // takes all the rest at once, where Bukkit splits by the item's maximum stack
                    // size.
                    int moved = Math.min(item.getAmount(), 64 - slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() + moved);
                    item.setAmount(item.getAmount() - moved);
                }
                for (int i = 0; i < slots.length && item.getAmount() > 0; i++) {
                    if (slots[i] != null) continue;
                    slots[i] = item.clone();
                    item.setAmount(0);
                }
                if (item.getAmount() > 0) left.put(n, item);
            }
            return left;
        }
    }
}

// Stand-in (stubs/) for the Minecraft server's Bukkit API: only what HrdaFTC calls, working in memory.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {
    /** A copy of the 36 slots (0 to 8 the hotbar). */
    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    /** A copy of boots, leggings, chestplate and helmet. */
    ItemStack[] getArmorContents();

    void setArmorContents(ItemStack[] items);

    void clear();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** Fills similar stacks up to 64, then empty slots; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    int getHeldItemSlot();

    void setHeldItemSlot(int slot);

    ItemStack getItemInMainHand();

    void setChestplate(ItemStack item);
}

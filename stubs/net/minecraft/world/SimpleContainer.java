// Stand-in for net.minecraft.world.SimpleContainer: a plain list of stacks.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) { items = new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_)); }

    public int m_6643_() { return items.size(); }
    public ItemStack m_8020_(int slot) { return items.get(slot); }
    /**
     * Oversized stacks are kept whole, while the game trims them.
     */
    public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); }
}

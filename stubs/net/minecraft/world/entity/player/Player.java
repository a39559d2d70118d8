// Stand-in for net.minecraft.world.entity.player.Player: inventory, open menu, messages shown to the player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory;
    public AbstractContainerMenu f_36096_;
    /** Every message displayed to this player, in order. */
    public final List<Component> messages = new ArrayList<>();

    protected Player(EntityType<? extends Player> type, Level level, Inventory shared) {
        super(type, level);
        this.inventory = shared == null ? new Inventory(this) : new Inventory(this, shared);
    }

    public Inventory m_150109_() { return inventory; }

    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }

    /**
     * Leaves no menu open; the game's player falls back to its inventory menu rather than null.
     */
    public void m_6915_() {
        if (f_36096_ != null) f_36096_.m_6877_(this);
        f_36096_ = null;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.ordinal() - 2);
        };
    }

    @Override
    public Iterable<ItemStack> m_6168_() { return inventory.f_35975_; }
}

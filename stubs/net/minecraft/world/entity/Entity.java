// Stand-in for net.minecraft.world.entity.Entity: id, level, position, rotations, synced data, save and load.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
    private static int nextId = 1;
    private int id = nextId++;
    private final EntityType<?> type;
    private final Level level;
    protected final SynchedEntityData f_19804_;
    public final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    private double x, y, z;
    public double f_19854_, f_19855_, f_19856_;
    private float yRot, xRot;
    public float f_19859_, f_19860_;
    private boolean shiftKeyDown, removed;
    private Component customName;
    /** Stand-in link from a server entity to its integrated client copy. */
    public Entity clientCopy;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);

    public void m_7350_(EntityDataAccessor<?> key) {}

    public SynchedEntityData m_20088_() { return f_19804_; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        this.yRot = f_19859_ = yRot; this.xRot = f_19860_ = xRot;
    }
    public float m_146908_() { return yRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public float m_146909_() { return xRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }

    public double m_20275_(double px, double py, double pz) { return (x - px) * (x - px) + (y - py) * (y - py) + (z - pz) * (z - pz); }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }

    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }
    public boolean m_6047_() { return shiftKeyDown; }
    public boolean m_20159_() { return false; }
    public boolean m_5833_() { return false; }
    public boolean m_6084_() { return !removed; }

    public boolean m_8077_() { return customName != null; }
    public Component m_7770_() { return customName; }

    public boolean m_6097_() { return true; }
    public boolean m_6094_() { return false; }

    /** Pushed away from another entity; the game only pushes pushable entities. */
    public void m_7334_(Entity other) {
        // The game adds velocity to both entities, each only if pushable, while this stub moves
        // only this one, 0.05 blocks straight away from the other.
        if (!m_6094_()) return;
        double dx = x - other.x, dz = z - other.z, d = Math.max(Math.sqrt(dx * dx + dz * dz), 0.01);
        m_6034_(x + dx / d * 0.05, y, z + dz / d * 0.05);
    }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public void m_8119_() {
        f_19797_++;
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
    }

    public AABB m_6921_() {
        double w = type.width() / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.height(), z + w);
    }

    public ItemEntity m_19983_(ItemStack stack) {
        // Empty stacks and client-side calls still spawn an item here, while the game returns null
        // for both.
        ItemEntity item = new ItemEntity(level, x, y, z, stack.m_41777_());
        level.m_7967_(item);
        return item;
    }

    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
        if (clientCopy != null) clientCopy.m_146870_();
    }

    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128359_("id", type.m_20675_());
        // The game keeps coordinates as doubles in a Pos list, while floats here round, so X
        // 30000000.4 loads back as 30000000.0.
        tag.m_128350_("X", (float) x); tag.m_128350_("Y", (float) y); tag.m_128350_("Z", (float) z);
        tag.m_128350_("YRot", yRot); tag.m_128350_("XRot", xRot);
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        m_6034_(tag.m_128457_("X"), tag.m_128457_("Y"), tag.m_128457_("Z"));
        yRot = tag.m_128457_("YRot"); xRot = tag.m_128457_("XRot");
        if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        m_7378_(tag);
    }
}

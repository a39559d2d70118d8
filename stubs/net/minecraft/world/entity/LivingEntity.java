// Stand-in for net.minecraft.world.entity.LivingEntity: attributes (required), health, hurt and die, body and head rotation, walk animation, equipment by slot.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health;
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    public int f_20916_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = (float) DefaultAttributes.m_22297_(type).m_22245_(Attributes.f_22276_);
    }

    @Override
    protected void m_8097_() {}

    public float m_21223_() { return health; }

    public abstract ItemStack m_6844_(EquipmentSlot slot);
    public abstract Iterable<ItemStack> m_6168_();

    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    public float m_21324_(float partialTick) { return 0; }
    public int m_21212_() { return 0; }
    public InteractionHand m_7655_() { return InteractionHand.MAIN_HAND; }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    public boolean m_6162_() { return false; }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0; }

    @Override
    public boolean m_6094_() { return m_6084_(); }

    protected void m_7324_(Entity other) { other.m_7334_(this); }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (health <= 0) return false;
        health = Math.max(0, health - amount);
        f_20916_ = 10;
        if (health <= 0) m_6667_(source);
        return true;
    }

    /**
     * This is empty here, while the game's death handling drops loot and marks the entity dead.
     */
    public void m_6667_(DamageSource source) {}

    @Override
    public void m_8119_() {
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        super.m_8119_();
        f_20884_ = f_20883_; f_20886_ = f_20885_;
        if (f_20916_ > 0) f_20916_--;
        f_267362_.m_267566_((float) Math.min(Math.sqrt(dx * dx + dz * dz) * 4, 1));
    }

    @Override
    protected void m_7380_(CompoundTag tag) { tag.m_128350_("Health", health); }

    @Override
    protected void m_7378_(CompoundTag tag) { if (tag.m_128441_("Health")) health = tag.m_128457_("Health"); }

    /** Stand-in for WalkAnimationState: limb swing position and speed. */
    public static class WalkAnimationState {
        private float speed, speedOld, position;

        public void m_267566_(float target) { speedOld = speed; speed += (target - speed) * 0.4F; position += speed; }
        public float m_267590_(float partialTick) { return position - speed * (1 - partialTick); }
        public float m_267711_(float partialTick) { return speedOld + (speed - speedOld) * partialTick; }
    }
}

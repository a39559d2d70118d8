// Stand-in for net.minecraft.world.damagesource.DamageSources: the generic source.
package net.minecraft.world.damagesource;

public class DamageSources {
    public DamageSource m_269264_() { return new DamageSource("generic"); }
}

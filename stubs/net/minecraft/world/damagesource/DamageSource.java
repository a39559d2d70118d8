// Stand-in for net.minecraft.world.damagesource.DamageSource: only its name.
package net.minecraft.world.damagesource;

public record DamageSource(String msgId) {
}

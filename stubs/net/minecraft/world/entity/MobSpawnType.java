// Stand-in for net.minecraft.world.entity.MobSpawnType.
package net.minecraft.world.entity;

/**
 * Only SPAWN_EGG; Minecraft has more spawn types.
 */
public enum MobSpawnType { SPAWN_EGG }

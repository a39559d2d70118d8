// Stand-in for net.minecraft.world.entity.MobCategory.
package net.minecraft.world.entity;

/**
 * Only MISC; Minecraft has more categories.
 */
public enum MobCategory { MISC }

// Stand-in for net.minecraftforge.client.extensions.common.IClientItemExtensions.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    /**
     * This gives null here; Forge's default returns the game's shared renderer.
     */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return null; }
}

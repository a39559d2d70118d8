// Stand-in for net.minecraft.client.renderer.ItemInHandRenderer: only a type.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}

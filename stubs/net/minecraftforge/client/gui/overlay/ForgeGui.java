// Stand-in for net.minecraftforge.client.gui.overlay.ForgeGui: only a type.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}

// Stand-in for net.minecraft.client.renderer.GameRenderer: shaders the mod names; there are none here.
package net.minecraft.client.renderer;

public class GameRenderer {
    /**
     * Both give null here; the game returns its loaded shaders.
     */
    public static ShaderInstance m_172811_() { return null; }
    public static ShaderInstance m_172820_() { return null; }
}

// Stand-in for net.minecraft.client.renderer.texture.TextureManager: keeps registered textures by location.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void m_118495_(ResourceLocation location, AbstractTexture texture) { textures.put(location, texture); }

    public void m_118513_(ResourceLocation location) { textures.remove(location); }

    /**
     * Null for unknown locations; the game loads one instead.
     */
    public AbstractTexture m_118506_(ResourceLocation location) { return textures.get(location); }
}

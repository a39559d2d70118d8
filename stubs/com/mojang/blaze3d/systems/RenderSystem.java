// Stand-in for com.mojang.blaze3d.systems.RenderSystem: render state calls that do nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * Each method is empty here; the real RenderSystem changes OpenGL render state.
 */
public class RenderSystem {
    public static void enableDepthTest() {}
    public static void disableDepthTest() {}
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableCull() {}
    public static void disableCull() {}
    public static void setShader(Supplier<ShaderInstance> shader) {}
    public static void setShaderTexture(int unit, ResourceLocation texture) {}
    public static void setShaderColor(float r, float g, float b, float a) {}
    public static void clear(int mask, boolean checkError) {}
}

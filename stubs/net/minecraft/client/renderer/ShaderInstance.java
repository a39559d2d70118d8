// Stand-in for net.minecraft.client.renderer.ShaderInstance: only a type.
package net.minecraft.client.renderer;

public class ShaderInstance {
}

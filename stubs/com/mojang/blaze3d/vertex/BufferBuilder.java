// Stand-in for com.mojang.blaze3d.vertex.BufferBuilder: draws nothing.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    /**
     * Starts nothing; Minecraft's begins building.
     */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {}
}

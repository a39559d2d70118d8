// Stand-in for net.minecraft.client.renderer.MultiBufferSource: buffers by render type; they draw nothing, but the source keeps each render type it was asked for.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final BufferBuilder builder = new BufferBuilder();
        public final List<RenderType> requested = new ArrayList<>();

        public VertexConsumer m_6299_(RenderType type) { requested.add(type); return builder; }

        /**
         * Flushes nothing here; the game draws all pending buffers.
         */
        public void m_109911_() {}
    }
}

// Stand-in for net.minecraft.client.model.geom.builders.CubeListBuilder: counts the boxes a part has.
package net.minecraft.client.model.geom.builders;

/**
 * Only counts boxes, dropping their sizes and texture offsets.
 */
public class CubeListBuilder {
    int cubes;

    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }

    public CubeListBuilder m_171514_(int u, int v) { return this; }
    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) { cubes++; return this; }
    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation deformation) { cubes++; return this; }
}

// Stand-in for net.minecraft.client.model.geom.builders.CubeDeformation: how much a cube grows.
package net.minecraft.client.model.geom.builders;

public record CubeDeformation(float grow) {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0.0F);

    public CubeDeformation m_171469_(float more) { return new CubeDeformation(grow + more); }
}

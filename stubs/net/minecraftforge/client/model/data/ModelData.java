// Stand-in for net.minecraftforge.client.model.data.ModelData.
package net.minecraftforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();
}

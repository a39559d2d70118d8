// Stand-in for net.minecraft.client.resources.model.ModelManager: only a type.
package net.minecraft.client.resources.model;

public class ModelManager {
}

// Stand-in for net.minecraft.world.entity.ai.attributes.Attribute: a named attribute.
package net.minecraft.world.entity.ai.attributes;

/**
 * Equal by name here; Minecraft compares attributes by identity.
 */
public record Attribute(String name) {
}

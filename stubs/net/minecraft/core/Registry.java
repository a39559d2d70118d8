// Stand-in for net.minecraft.core.Registry: only a type for registry keys.
package net.minecraft.core;

public interface Registry<T> {
}

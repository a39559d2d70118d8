// Stand-in for net.minecraft.network.syncher.EntityDataAccessor: the id and kind of a synced value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int m_135015_, EntityDataSerializer<T> m_135016_) {
}

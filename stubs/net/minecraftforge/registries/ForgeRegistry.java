// Stand-in for net.minecraftforge.registries.ForgeRegistry: registered values by name, in order.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> BY_KEY = new HashMap<>();

    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();

    private ForgeRegistry(ResourceKey<Registry<V>> key) { this.key = key; }

    @SuppressWarnings("unchecked")
    public static <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) BY_KEY.computeIfAbsent(key, k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) k));
    }

    static <V> ForgeRegistry<V> named(String name) { return of(new ResourceKey<>(new ResourceLocation("minecraft", name))); }

    public ResourceKey<Registry<V>> getRegistryKey() { return key; }
    public V getValue(ResourceLocation name) { return values.get(name); }
    public Collection<V> getValues() { return values.values(); }

    /**
     * An unregistered value gives null in this stub; Forge gives the registry's default key, where
     * the registry has one.
     */
    public ResourceLocation getKey(V value) {
        for (Map.Entry<ResourceLocation, V> e : values.entrySet()) if (e.getValue() == value) return e.getKey();
        return null;
    }

    void register(ResourceLocation name, V value) {
        if (values.containsKey(name)) throw new IllegalStateException("Duplicate registration " + name);
        values.put(name, value);
    }
}

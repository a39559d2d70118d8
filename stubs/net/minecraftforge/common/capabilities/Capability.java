// Stand-in for net.minecraftforge.common.capabilities.Capability: an identity token.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;

    public Capability(String name) { this.name = name; }

    public String toString() { return name; }
}

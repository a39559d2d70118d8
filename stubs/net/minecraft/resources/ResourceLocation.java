// Stand-in for net.minecraft.resources.ResourceLocation: namespace and path.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace, path;

    /**
     * Unlike the game's, this accepts any characters, even invalid ones.
     */
    public ResourceLocation(String namespace, String path) { this.namespace = namespace; this.path = path; }

    public String m_135827_() { return namespace; }
    public String m_135815_() { return path; }

    public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    public String toString() { return namespace + ":" + path; }
}

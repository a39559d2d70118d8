// Stand-in for net.minecraft.Util: the platform opener only records the address (no browser, no network).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class Util {
    private static final OS PLATFORM = new OS();

    public static OS m_137581_() { return PLATFORM; }

    public static class OS {
        public final List<String> opened = new ArrayList<>();

        public void m_137646_(String uri) { opened.add(uri); }
    }
}

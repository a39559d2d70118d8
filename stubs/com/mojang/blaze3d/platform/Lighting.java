// Stand-in for com.mojang.blaze3d.platform.Lighting: lighting setups that do nothing.
package com.mojang.blaze3d.platform;

public class Lighting {
    /**
     * No-ops, unlike Minecraft's.
     */
    public static void m_166384_() {}
    public static void m_84931_() {}
}

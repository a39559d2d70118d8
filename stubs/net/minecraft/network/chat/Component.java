// Stand-in for net.minecraft.network.chat.Component: literal text or a translation key, with a style.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }
    /**
     * getString gives the key itself here, not its translation.
     */
    static MutableComponent m_237115_(String key) { return new MutableComponent(key); }
    static MutableComponent m_237119_() { return new MutableComponent(""); }
}

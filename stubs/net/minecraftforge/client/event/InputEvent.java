// Stand-in for net.minecraftforge.client.event.InputEvent.Key: a key press or release.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key, action;

        /**
         * The scan code and modifiers are dropped here; Forge's event keeps them.
         */
        public Key(int key, int scanCode, int action, int modifiers) { this.key = key; this.action = action; }

        public int getKey() { return key; }
        public int getAction() { return action; }
    }
}

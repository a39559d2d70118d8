/*
 * Draws a top-left recording indicator while ClientMocapRecorder reports recording, showing
 * elapsed seconds against a fixed 60-second limit and turning red with a warning suffix once past
 * it.
 */
package net.lanlevo.entityanimator.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.lanlevo.entityanimator.client.ClientMocapRecorder;

public class MocapOverlay {

    public static final IGuiOverlay HUD_MOCAP = (gui, graphics, partialTick, width, height) -> {

        if (ClientMocapRecorder.isRecording) {

            Font font = Minecraft.m_91087_().f_91062_;
            // Ticks become whole seconds at 20 per second, so tick 1219 shows 60s and the red
            // state starts at tick 1220 (61s).
            int currentSeconds = ClientMocapRecorder.currentTick / 20;
            int maxSeconds = 60;

            boolean isOverLimit = currentSeconds > maxSeconds;

            int color = isOverLimit ? 0xFF5555 : 0x55FF55;
            String text = "\u25cf Recording [" + currentSeconds + "s / " + maxSeconds + "s]";

            if (isOverLimit) {
                text += " - CAP REACHED (Omitting Data)";
            }

            graphics.m_280056_(font, text, 10, 10, color, true);
        }
    };

}

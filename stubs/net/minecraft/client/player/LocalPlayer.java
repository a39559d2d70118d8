// Stand-in for net.minecraft.client.player.LocalPlayer: the client player, sharing the server player's inventory; closing a container closes it on the integrated server too.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public static final EntityType<LocalPlayer> TYPE = EntityType.Builder.<LocalPlayer>m_20704_((t, l) -> null, null).m_20712_("player");
    public final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(TYPE, level, serverPlayer.m_150109_());
        this.serverPlayer = serverPlayer;
        m_20234_(serverPlayer.m_19879_());
    }

    @Override
    public void m_6915_() {
        // Closes the server's menu directly, where the game sends a close packet instead.
        serverPlayer.m_6915_();
        f_36096_ = null;
        Minecraft.m_91087_().m_91152_(null);
    }
}

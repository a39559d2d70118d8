// Stand-in for net.minecraft.server.level.ServerPlayer: the integrated server's player.
package net.minecraft.server.level;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public static final EntityType<ServerPlayer> TYPE = EntityType.Builder.<ServerPlayer>m_20704_((t, l) -> new ServerPlayer((ServerLevel) l), null).m_20712_("player");

    public ServerPlayer(ServerLevel level) { super(TYPE, level, null); }
}

// Stand-in for net.minecraft.server.level.ServerLevel: an entity added here gets a client copy of the same type and id in the integrated client level, with its synced data.
package net.minecraft.server.level;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ClientLevel clientLevel;

    public ServerLevel() { super(false, null); }

    /**
     * This always returns true here, while Minecraft can refuse the entity.
     */
    @Override
    public boolean m_7967_(Entity entity) {
        addEntity(entity);
        if (clientLevel != null) {
            Entity copy = entity.m_6095_().m_20615_(clientLevel);
            copy.m_20234_(entity.m_19879_());
            copy.m_7678_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity.m_146908_(), entity.m_146909_());
            entity.m_20088_().sendAllTo(copy);
            entity.clientCopy = copy;
            clientLevel.addEntity(copy);
        }
        return true;
    }
}

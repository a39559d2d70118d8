// Stand-in for net.minecraft.client.multiplayer.ClientLevel: the integrated client's level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level server) { super(true, server); }
}

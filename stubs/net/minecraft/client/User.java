// Stand-in for net.minecraft.client.User: the player's name.
package net.minecraft.client;

public record User(String m_92546_) {
}

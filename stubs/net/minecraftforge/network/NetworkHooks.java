// Stand-in for net.minecraftforge.network.NetworkHooks.openScreen: the server menu from the provider, the extra data written to a buffer, the client menu from the menu type's factory with that buffer, and the screen registered for the type set on Minecraft.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private static int nextContainerId = 1;

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) { openScreen(player, provider, buf -> buf.m_130064_(pos)); }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (player.f_36096_ != null) player.m_6915_();
        // This is one global counter that never wraps; Minecraft counts per player from 1 to 100
        // and wraps.
        int id = nextContainerId++;
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        extraData.accept(buf);
        player.f_36096_ = menu;

        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        AbstractContainerMenu clientMenu = menu.m_6772_().create(id, client.m_150109_(), buf);
        client.f_36096_ = clientMenu;
        MenuScreens.create(menu.m_6772_(), clientMenu, client.m_150109_(), provider.m_5446_());
    }
}

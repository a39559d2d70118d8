/*
 * Creates the mod's SimpleChannel and registers each client-to-server packet on it with its buffer
 * constructor as decoder, its toBytes as encoder and its handle method. register must run before
 * sendToServer, which otherwise finds INSTANCE unset. Packet ids follow the order of the toServer
 * calls, from 0 for SyncParticleColorPacket up to 8 for SaveMocapToItemPacket, so both ends must
 * register the same list in the same order, and inserting a line shifts every later id.
 */
package net.lanlevo.entityanimator.network;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.lanlevo.entityanimator.EntityAnimator;

public class ModMessages {
    /**
     * Both sides accept only this exact string, so a peer with any other protocol version is
     * refused.
     */
    private static final String PROTOCOL_VERSION = "1";
    private static SimpleChannel INSTANCE;
    /**
     * Counts up across toServer calls and is never reset.
     */
    private static int packetId = 0;

    public static void register() {
        INSTANCE = NetworkRegistry.ChannelBuilder.named(new ResourceLocation(EntityAnimator.MODID, "messages"))
                .networkProtocolVersion(() -> PROTOCOL_VERSION)
                .clientAcceptedVersions(PROTOCOL_VERSION::equals)
                .serverAcceptedVersions(PROTOCOL_VERSION::equals)
                .simpleChannel();

        toServer(SyncParticleColorPacket.class, SyncParticleColorPacket::new, SyncParticleColorPacket::toBytes, SyncParticleColorPacket::handle);
        toServer(SyncSkinPacket.class, SyncSkinPacket::new, SyncSkinPacket::toBytes, SyncSkinPacket::handle);
        toServer(ToggleDummyPropPacket.class, ToggleDummyPropPacket::new, ToggleDummyPropPacket::toBytes, ToggleDummyPropPacket::handle);
        toServer(ToggleIndicatorPacket.class, ToggleIndicatorPacket::new, ToggleIndicatorPacket::toBytes, ToggleIndicatorPacket::handle);
        toServer(PlayAnimationPacket.class, PlayAnimationPacket::new, PlayAnimationPacket::toBytes, PlayAnimationPacket::handle);
        toServer(ClearDummyAnimationsPacket.class, ClearDummyAnimationsPacket::new, ClearDummyAnimationsPacket::toBytes, ClearDummyAnimationsPacket::handle);
        toServer(SaveAnimationPacket.class, SaveAnimationPacket::new, SaveAnimationPacket::toBytes, SaveAnimationPacket::handle);
        toServer(SaveSkinPacket.class, SaveSkinPacket::new, SaveSkinPacket::toBytes, SaveSkinPacket::handle);
        toServer(SaveMocapToItemPacket.class, SaveMocapToItemPacket::new, SaveMocapToItemPacket::toBytes, SaveMocapToItemPacket::handle);
    }

    // The packets enqueue their own work and mark themselves handled
    private static <MSG> void toServer(Class<MSG> type, Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                       BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        // consumerNetworkThread calls the handler on the network thread with the raw context.
        INSTANCE.messageBuilder(type, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(decoder)
                .encoder(encoder)
                .consumerNetworkThread(handler)
                .add();
    }

    public static <MSG> void sendToServer(MSG message) {
        INSTANCE.sendToServer(message);
    }
}

// Stand-in of NeoForge's PacketDistributor (see README).
package net.neoforged.neoforge.network;

import net.minecraft.client.*;
import net.minecraft.network.*;
import net.minecraft.network.codec.*;
import net.minecraft.network.protocol.common.custom.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.player.*;
import net.neoforged.neoforge.network.handling.*;
import net.neoforged.neoforge.network.registration.*;

public final class PacketDistributor {
    /**
     * Ignores the payloads in more and, instead of sending over a connection as NeoForge does,
     * encodes and decodes at once and runs the handler on the calling thread.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        CustomPacketPayload decoded = roundTrip(payload, false);
        player.lastPayload = decoded;
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && client.player.server == player) { client.lastPayload = decoded; handle(decoded, client.player); }
    }
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.player.server == null) throw new IllegalStateException("Not connected to a server");
        handle(roundTrip(payload, true), client.player.server);
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CustomPacketPayload roundTrip(CustomPacketPayload payload, boolean toServer) {
        PayloadRegistrar.Channel channel = PayloadRegistrar.CHANNELS.get(payload.type());
        if (channel == null || channel.toServer() != toServer) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        ((StreamCodec) channel.codec()).encode(buffer, payload);
        return (CustomPacketPayload) channel.codec().decode(buffer);
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void handle(CustomPacketPayload payload, Player receiver) { ((IPayloadHandler) PayloadRegistrar.CHANNELS.get(payload.type()).handler()).handle(payload, () -> receiver); }
}

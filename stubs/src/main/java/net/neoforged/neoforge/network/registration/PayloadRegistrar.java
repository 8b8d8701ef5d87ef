// Stand-in of NeoForge's PayloadRegistrar (see README): remembers each payload's codec and handler by type and direction.
package net.neoforged.neoforge.network.registration;

import java.util.*;
import net.minecraft.network.*;
import net.minecraft.network.codec.*;
import net.minecraft.network.protocol.common.custom.*;
import net.neoforged.neoforge.network.handling.*;

public final class PayloadRegistrar {
    public record Channel(boolean toServer, StreamCodec<RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {}
    public static final Map<CustomPacketPayload.Type<?>, Channel> CHANNELS = new HashMap<>();
    public final String version;
    /**
     * The version is kept but never checked, unlike NeoForge, which matches it with the other
     * side.
     */
    public PayloadRegistrar(String version) { this.version = version; }
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) { return add(type, true, codec, handler); }
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) { return add(type, false, codec, handler); }
    @SuppressWarnings("unchecked")
    private PayloadRegistrar add(CustomPacketPayload.Type<?> type, boolean toServer, StreamCodec<?, ?> codec, IPayloadHandler<?> handler) {
        if (CHANNELS.putIfAbsent(type, new Channel(toServer, (StreamCodec<RegistryFriendlyByteBuf, ?>) codec, handler)) != null) throw new IllegalStateException("Payload registered twice: " + type.id());
        return this;
    }
}

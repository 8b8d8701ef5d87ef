/*
 * Defines the two custom payload records and their buffer codecs. Action carries an operation name
 * and a JSON body from client to server, and Snapshot carries one JSON string from server to
 * client.
 */
package pt.elralix.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class TradePackets{
    private TradePackets(){}

    public record Action(String operation, String json)implements CustomPacketPayload{
        public static final Type<Action>TYPE=new Type<>(ResourceLocation.fromNamespaceAndPath("elralix","action"));
        public static final StreamCodec<RegistryFriendlyByteBuf,Action>CODEC=StreamCodec.of((buffer,packet)->{
            // The operation is capped at 16 characters and the JSON at 2048, on both write and
            // read. A longer string makes encoding or decoding throw.
            buffer.writeUtf(packet.operation,16);buffer.writeUtf(packet.json,2048);
        },buffer->new Action(buffer.readUtf(16),buffer.readUtf(2048)));
        public Type<Action>type(){return TYPE;}
    }

    /**
     * 256 * 1024 = 262144 characters. The Snapshot codec and the check in TradeNetwork.send share
     * this limit.
     */
    public static final int MAX_JSON=256*1024;

    public record Snapshot(String json)implements CustomPacketPayload{
        public static final Type<Snapshot>TYPE=new Type<>(ResourceLocation.fromNamespaceAndPath("elralix","snapshot"));
        public static final StreamCodec<RegistryFriendlyByteBuf,Snapshot>CODEC=StreamCodec.of((buffer,packet)->buffer.writeUtf(packet.json,MAX_JSON),buffer->new Snapshot(buffer.readUtf(MAX_JSON)));
        public Type<Snapshot>type(){return TYPE;}
    }
}

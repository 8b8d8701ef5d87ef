/*
 * Connects the mod's two JSON-carrying payloads to NeoForge networking. Clients send an operation
 * name with a JSON body, and the server pushes JSON snapshots back. register must run during
 * payload handler registration. Each received packet is queued onto the main thread with
 * enqueueWork, and only then do dispatch or receive route it to the services or trading side. send
 * is the server's outbound path and request is the client's.
 */
package pt.elralix.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import pt.elralix.client.ServicesScreen;
import pt.elralix.client.TradingScreen;
import pt.elralix.service.Services;
import pt.elralix.service.TradingService;

public final class TradeNetwork{
    private TradeNetwork(){}
    public static void register(RegisterPayloadHandlersEvent event){
        PayloadRegistrar registrar=event.registrar("1");
        registrar.playToServer(TradePackets.Action.TYPE,TradePackets.Action.CODEC,(packet,context)->{
            // Only senders that are ServerPlayer are handled. The enqueued work runs the service
            // on the server thread rather than the network thread.
            if(context.player() instanceof ServerPlayer player)context.enqueueWork(()->dispatch(player,packet.operation(),packet.json()));
        });
        registrar.playToClient(TradePackets.Snapshot.TYPE,TradePackets.Snapshot.CODEC,(packet,context)->context.enqueueWork(()->receive(packet.json())));
    }
    // Operations prefixed with "svc" belong to the services screen, everything else to trading.
    private static void dispatch(ServerPlayer player,String operation,String json){
        if(operation.startsWith("svc"))Services.action(player,operation,json);
        else TradingService.action(player,operation,json);
    }
    private static void receive(String json){
        // Routing depends only on whether a "screen" key exists. The JSON must be an object, or
        // getAsJsonObject throws.
        if(JsonParser.parseString(json).getAsJsonObject().has("screen"))ServicesScreen.receive(json);else TradingScreen.receive(json);
    }
    public static void send(ServerPlayer player,JsonObject snapshot){
        // The length is checked before sending because the Snapshot codec cannot write more than
        // MAX_JSON characters. Here an oversized snapshot fails early with a translation key
        // instead of failing during encoding.
        String json=snapshot.toString();if(json.length()>TradePackets.MAX_JSON)throw new IllegalStateException("error.elralix.invalid_request");
        PacketDistributor.sendToPlayer(player,new TradePackets.Snapshot(json));
    }
    public static void request(String operation,JsonObject payload){PacketDistributor.sendToServer(new TradePackets.Action(operation,payload.toString()));}
}

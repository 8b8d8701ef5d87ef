// Stand-in of NeoForge's IPayloadHandler for the host (see README).
package net.neoforged.neoforge.network.handling;

public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}

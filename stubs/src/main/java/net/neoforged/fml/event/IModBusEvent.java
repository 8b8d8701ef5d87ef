// Stand-in of FML's IModBusEvent (see README): marks the events of the mod bus.
package net.neoforged.fml.event;

public interface IModBusEvent {}

// Stand-in of Minecraft's ClientLevel for the host (see README).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true, Level.OVERWORLD); }
}

// Stand-in of Minecraft's ClientLevel (see README).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.*;

public class ClientLevel extends Level {
    public ClientLevel() { super(true, Level.OVERWORLD); }
}

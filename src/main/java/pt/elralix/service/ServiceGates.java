/*
 * Reports whether EconomyData's rule for a service kind is enabled. Both anvil variants use
 * ANVIL_REPAIR's rule.
 */
package pt.elralix.service;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import pt.elralix.data.EconomyData;
import pt.elralix.domain.ServiceKind;

public final class ServiceGates{
    private ServiceGates(){}
    public static boolean enabled(Level level,ServiceKind kind){
        // On a server level, any runtime error or linkage error reading the rule reports enabled.
        // A level that is not a ServerLevel reports disabled.
        if(level instanceof ServerLevel server)try{return EconomyData.get(server.getServer()).rule(kind==ServiceKind.ANVIL_COMBINE||kind==ServiceKind.ANVIL_RENAME?ServiceKind.ANVIL_REPAIR:kind).enabled();}catch(RuntimeException|LinkageError invalid){return true;}
        return false;
    }
}

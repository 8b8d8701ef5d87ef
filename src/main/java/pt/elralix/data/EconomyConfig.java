package pt.elralix.data;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import pt.elralix.domain.EconomyRule;
import pt.elralix.domain.ServiceKind;

/**
 * The defaults the store falls back to for a rule or period it has never stored.
 */
public record EconomyConfig(Map<ServiceKind,EconomyRule>rules,int beaconSeconds){
    private static final EconomyConfig DEFAULTS=new EconomyConfig(defaults(),600);
    public static EconomyConfig get(){return DEFAULTS;}
    private static Map<ServiceKind,EconomyRule>defaults(){EnumMap<ServiceKind,EconomyRule>rules=new EnumMap<>(ServiceKind.class);for(ServiceKind kind:ServiceKind.values())rules.put(kind,new EconomyRule(kind.defaultCents,kind==ServiceKind.VILLAGER?1:0,EconomyRule.MAX_VALUE,0,10_000,true));return Collections.unmodifiableMap(rules);}
}

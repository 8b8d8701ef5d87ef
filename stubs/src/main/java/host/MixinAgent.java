// Part of the host stand-in (see README): Java agent that boots Mixin and applies the mod's mixin configs as classes load.
package host;

import java.lang.instrument.*;
import java.lang.reflect.*;
import java.security.*;
import org.spongepowered.asm.launch.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;

public final class MixinAgent implements ClassFileTransformer {
    /** JDK and library packages, never handed to Mixin (Mixin's own classes load while it transforms). */
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "host/", "org/spongepowered/",
        "org/objectweb/", "com/google/", "org/slf4j/", "it/unimi/", "net/neoforged/bus/", "net/jodah/", "org/apache/",
        "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/assertj/", "org/hamcrest/", "org/mockito/", "kotlin/"};

    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) { this.transformer = transformer; }

    /** Agent arguments: comma-separated config resources, default elralix.mixins.json. */
    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        if (System.getProperty("mixin.service") == null) System.setProperty("mixin.service", HostMixinService.class.getName());
        MixinBootstrap.init();
        for (String config : (args == null || args.isBlank() ? "elralix.mixins.json" : args).split(",")) {
            Mixins.addConfiguration(config.trim());
        }
        // Standalone hosts move the environment through INIT to DEFAULT themselves; gotoPhase is package-private.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        if (HostMixinService.factory == null) throw new IllegalStateException("Mixin offered no transformer factory");
        inst.addTransformer(new MixinAgent(HostMixinService.factory.createTransformer()));
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (name == null || redefined != null || loader != HostMixinService.LOADER) return null;
        for (String prefix : SKIP) if (name.startsWith(prefix)) return null;
        try {
            String dotted = name.replace('/', '.');
            byte[] result = transformer.transformClassBytes(dotted, dotted, bytes);
            return result == null || result == bytes ? null : result;
        } catch (Throwable t) {
            System.err.println("[host] Mixin failed to transform " + name + ": " + t);
            t.printStackTrace();
            return null;
        }
    }
}

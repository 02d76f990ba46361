// Stand-in for Fabric Loader's mixin start-up: a Java agent that boots the real Mixin library with
// ClassPathMixinService, adds the mixin configs named in every fabric.mod.json, moves Mixin to its
// DEFAULT phase and hands each class's bytes to the Mixin transformer as the class loads.
package net.fabricmc.loader;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    /** Classes the transformer itself needs (and the JDK's); Mixin never targets them. */
    private static final String[] SKIPPED = {
            "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
            "com/google/", "org/slf4j/", "net/fabricmc/loader/"
    };

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) {
        System.setProperty("mixin.service", ClassPathMixinService.class.getName());
        MixinBootstrap.init();
        for (String config : Loader.mixinConfigs()) {
            Loader.LOGGER.info("Adding mixin config {}", config);
            Mixins.addConfiguration(config);
        }
        ClassPathMixinService service = (ClassPathMixinService) MixinService.getService();
        service.gotoPhase(Phase.DEFAULT);
        IMixinTransformer transformer = service.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || redefined != null || skipped(name)) {
                    return null;
                }
                String className = name.replace('/', '.');
                try {
                    byte[] out = transformer.transformClassBytes(className, className, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    // The JVM ignores a transformer's exceptions and would load the class without its
                    // mixins; instead print the cause and hand back a broken class file, so that loading
                    // the class fails with a ClassFormatError.
                    System.err.println("[MixinAgent] Mixin failed on " + className + "; it will not load:");
                    t.printStackTrace();
                    return new byte[1];
                }
            }
        });
    }

    private static boolean skipped(String name) {
        for (String prefix : SKIPPED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}

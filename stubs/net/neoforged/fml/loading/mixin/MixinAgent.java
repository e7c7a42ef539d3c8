// Stand-in for the mod loader's mixin step: a Java agent that starts the real Mixin library, adds the
// mixin configs that neoforge.mods.toml names, and applies them to each class as it loads.
package net.neoforged.fml.loading.mixin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent {
    /**
     * Only a double-quoted value at the start of a line matches, while FML reads
     * neoforge.mods.toml with a full TOML parser, so a single-quoted or otherwise written config
     * name that FML accepts is missed here.
     */
    private static final Pattern CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"");
    /** Packages of the JDK and of the libraries, which no mixin targets. */
    private static final Pattern SKIPPED = Pattern.compile(
            "^(java|javax|jdk|sun|com/sun|org/spongepowered|org/objectweb|com/google|org/slf4j|org/apache"
                    + "|org/junit|org/opentest4j|org/apiguardian|net/neoforged/bus|net/jodah)/.*");

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        for (URL toml : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            addConfigs(toml);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || SKIPPED.matcher(name).matches()) {
                    return null;
                }
                try {
                    String className = name.replace('/', '.');
                    byte[] transformed = AgentMixinService.transformer().transformClassBytes(className, className, bytes);
                    return transformed == bytes ? null : transformed;
                } catch (Throwable t) {
                    t.printStackTrace();
                    throw t;
                }
            }
        });
    }

    /** Adds each config named in a [[mixins]] table of the file. */
    private static void addConfigs(URL toml) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8))) {
            boolean inMixins = false;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.trim().startsWith("[")) {
                    inMixins = line.trim().equals("[[mixins]]");
                }
                Matcher config = CONFIG.matcher(line);
                if (inMixins && config.find()) {
                    Mixins.addConfiguration(config.group(1));
                }
            }
        }
    }
}

// Stand-in for Minecraft's Language: en_us.json of every namespace the registries use, read from
// the classpath's assets/<namespace>/lang/.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.registries.BuiltInRegistries;

public final class Language {
    private static final Map<String, Map<String, String>> BY_NAMESPACE = new HashMap<>();

    private Language() {
    }

    /**
     * Static here, whereas Minecraft reaches getOrDefault through Language.getInstance(); a key
     * found in no file comes back unchanged in both.
     */
    public static synchronized String getOrDefault(String key) {
        Set<String> namespaces = new TreeSet<>();
        namespaces.add("minecraft");
        BuiltInRegistries.ITEM.forEach(item -> namespaces.add(BuiltInRegistries.ITEM.getKey(item).getNamespace()));
        for (String namespace : namespaces) {
            String value = BY_NAMESPACE.computeIfAbsent(namespace, Language::load).get(key);
            if (value != null) {
                return value;
            }
        }
        return key;
    }

    private static Map<String, String> load(String namespace) {
        Map<String, String> entries = new HashMap<>();
        try {
            String path = "assets/" + namespace + "/lang/en_us.json";
            for (URL url : Collections.list(Language.class.getClassLoader().getResources(path))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    new Gson().fromJson(reader, JsonObject.class).entrySet()
                            .forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the lang files of " + namespace, e);
        }
        return entries;
    }
}

// Stand-in for FML's paths: the game directory the host sets, and the config directory inside it.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir = Path.of("run").toAbsolutePath();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path root) throws IOException {
        gameDir = root.toAbsolutePath();
        Files.createDirectories(CONFIGDIR.get());
    }

    public Path get() {
        return gameDir.resolve(relative);
    }
}

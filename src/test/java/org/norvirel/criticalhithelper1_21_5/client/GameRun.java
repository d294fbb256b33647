package org.norvirel.criticalhithelper1_21_5.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

/**
 * Starts the stand-in game as the README does, in a run folder of its own under the tests'
 * working directory (target/test-runs), and reads back what it printed, drew and wrote.
 */
final class GameRun {
    static final int GREY = 0xFF707070, RED = 0xFFFF0000, WHITE = 0xFFFFFFFF;
    final Path dir;

    GameRun(String name) throws IOException {
        dir = Path.of(name).toAbsolutePath();
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
        Files.createDirectories(dir);
    }

    /** One start of the game playing these input lines; returns the lines it printed. */
    List<String> start(String... lines) throws Exception {
        Path target = Path.of("..").toAbsolutePath().normalize();
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", target.resolve("classes") + File.pathSeparator + target.resolve("lib") + File.separator + "*",
                "net.minecraft.client.main.Main")
                .directory(dir.toFile()).redirectError(dir.resolve("stderr.txt").toFile()).start();
        game.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        game.getOutputStream().close();
        List<String> printed = Arrays.asList(new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n"));
        assertEquals(0, game.waitFor(), "the game failed: " + errors());
        return printed;
    }

    String errors() throws IOException {
        return Files.readString(dir.resolve("stderr.txt"));
    }

    int pixel(String frame, int x, int y) throws IOException {
        return ImageIO.read(dir.resolve(frame).toFile()).getRGB(x, y);
    }

    String file(String path) throws IOException {
        return Files.readString(dir.resolve(path));
    }

    /** Writes a 15x15 crosshair image whose only coloured cell is (0, 0). */
    void writeImage(String path, int argb) throws IOException {
        BufferedImage image = new BufferedImage(15, 15, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, argb);
        Files.createDirectories(dir.resolve(path).getParent());
        ImageIO.write(image, "PNG", dir.resolve(path).toFile());
    }
}

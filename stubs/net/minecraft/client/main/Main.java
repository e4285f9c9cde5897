// Example: plays the game's part around the mod. It creates the stand-in Minecraft (a 480 x 270
// GUI, a player with 20 health, a level), starts the client mods as Fabric Loader does, and then
// acts out one command a line from standard input (see the README).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;

public final class Main {
    private final Minecraft game = new Minecraft(480, 270);
    private final LocalPlayer player = new LocalPlayer(0, 20.0F);
    private final Map<Integer, LivingEntity> entities = new HashMap<>();

    public Main() {
        game.player = player;
        game.level = new ClientLevel();
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
    }

    public static void main(String[] args) throws IOException {
        Main main = new Main();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        // Reads one command per line from standard input and prints what each gives back, where
        // the game's Main starts the client from its command-line arguments.
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            main.run(line).forEach(System.out::println);
        }
    }

    /**
     * Acts out one command and gives back what it prints.
     */
    public List<String> run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (String.join(" ", words).replaceAll("-?[0-9.]+", "N")) {
                case "health N" -> player.setHealth(Float.parseFloat(words[1]));
                case "look none" -> game.hitResult = null;
                case "look N N" -> {
                    LivingEntity entity = entities.computeIfAbsent(Integer.parseInt(words[1]), id -> new LivingEntity(id, 0.0F));
                    entity.setHealth(Float.parseFloat(words[2]));
                    game.hitResult = new EntityHitResult(entity);
                }
                case "tick", "tick N" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        game.tick();
                    }
                }
                case "frame", "frame N" -> {
                    List<String> lines = new ArrayList<>(game.frame(words.length > 1 ? Float.parseFloat(words[1]) : 0.0F));
                    lines.add("end of frame");
                    return lines;
                }
                case "hud on", "hud off" -> game.gui.hud.hidden = words[1].equals("off");
                case "leave" -> {
                    game.player = null;
                    game.level = null;
                }
                case "join" -> {
                    game.player = player;
                    game.level = new ClientLevel();
                }
                case "key N" -> KeyMapping.click(Integer.parseInt(words[1]));
                case "click N N" -> {
                    if (game.gui.screen() == null) {
                        return List.of("no screen is open");
                    }
                    game.gui.screen().mouseClicked(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                }
                case "esc" -> {
                    if (game.gui.screen() != null) {
                        game.gui.screen().onClose();
                    }
                }
                default -> {
                    return List.of("unknown command: " + line);
                }
            }
        } catch (NumberFormatException e) {
            return List.of("not a number in: " + line);
        }
        return List.of();
    }
}

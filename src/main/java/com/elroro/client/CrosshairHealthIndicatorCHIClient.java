/*
 * Client entry point that loads the config and registers the HUD renderer; at the end of every
 * client tick it advances the renderer's state, then handles the config key.
 */
package com.elroro.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public class CrosshairHealthIndicatorCHIClient implements ClientModInitializer {
    private static final KeyMapping.Category KEY_CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("crosshair-health-indicatorchi", "controls")
    );

    /**
     * Defaults to the right bracket key, in this mod's own controls category.
     */
    private static final KeyMapping OPEN_CONFIG_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.crosshair-health-indicatorchi.open_config",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_RIGHT_BRACKET,
            KEY_CATEGORY
    ));

    @Override
    public void onInitializeClient() {
        ChiConfig.load();
        ChiHudRenderer.register();
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ChiHudRenderer.tick(client);
            handleKeybinds(client);
        });
    }

    private static void handleKeybinds(Minecraft client) {
        // Loops so every queued press is consumed; each press opens the config screen, passing the
        // screen open at that moment.
        while (OPEN_CONFIG_KEY.consumeClick()) {
            client.gui.setScreen(new ChiConfigScreen(client.gui.screen()));
        }
    }
}

// Stand-in for the Minecraft client: its state, a tick that runs the END_CLIENT_TICK listeners,
// and a frame that draws the HUD elements in order and then the open screen.
package net.minecraft.client;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.HitResult;

public final class Minecraft {
    private static Minecraft instance;
    public final int guiWidth;
    public final int guiHeight;
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;

    public Minecraft(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(this));
    }

    public List<String> frame(float partialTick) {
        GuiGraphicsExtractor context = new GuiGraphicsExtractor(guiWidth, guiHeight);
        DeltaTracker deltaTracker = runsNormally -> partialTick;
        HudElementRegistry.elements().forEach(element -> element.render(context, deltaTracker));
        if (gui.screen() != null) {
            // The screen always gets the mouse at 0,0 here, where the game passes the cursor's
            // position.
            gui.screen().extractRenderState(context, 0, 0, partialTick);
        }
        return context.lines;
    }
}

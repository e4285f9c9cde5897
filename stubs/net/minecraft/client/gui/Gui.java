// Stand-in for Minecraft's Gui: the open screen and the HUD switch.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class Gui {
    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setScreen(Screen screen) {
        // Unlike the game, the old screen gets no removed call.
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft, minecraft.guiWidth, minecraft.guiHeight);
        }
    }

    public Screen screen() {
        return screen;
    }
}

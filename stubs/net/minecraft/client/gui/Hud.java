// Stand-in for the game's HUD switch: hidden as F1 hides it.
package net.minecraft.client.gui;

public final class Hud {
    public boolean hidden;

    public boolean isHidden() {
        return hidden;
    }
}

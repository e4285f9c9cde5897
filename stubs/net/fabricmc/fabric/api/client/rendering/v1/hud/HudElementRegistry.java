// Stand-in for Fabric API's HudElementRegistry: the HUD elements in drawing order, starting with
// the game's crosshair, drawn unless the HUD is hidden.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final List<Identifier> IDS = new ArrayList<>(List.of(VanillaHudElements.CROSSHAIR));
    /**
     * Only the HUD switch hides this crosshair here; the game also leaves it out in third-person
     * view.
     */
    private static final List<HudElement> ELEMENTS = new ArrayList<>(List.<HudElement>of((context, deltaTracker) -> {
        if (!Minecraft.getInstance().gui.hud.isHidden()) {
            context.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/crosshair"),
                    context.guiWidth() / 2 - 7, context.guiHeight() / 2 - 7, 15, 15);
        }
    }));

    private HudElementRegistry() {
    }

    public static void attachElementAfter(Identifier before, Identifier id, HudElement element) {
        int index = IDS.indexOf(before) + 1;
        IDS.add(index, id);
        ELEMENTS.add(index, element);
    }

    public static List<HudElement> elements() {
        return ELEMENTS;
    }
}

/*
 * Draws a health readout beside the crosshair for the local player and for the living entity under
 * the crosshair, with a pulse on change, a tweened target value, a fade-out and floating damage
 * numbers. Each client tick calls tick, which reads current health into static fields, starts
 * countdown animations and ages popups. render runs each frame after the vanilla crosshair element
 * and only reads those fields, laying out each line through renderHealthLine. Whenever there is no
 * player or level, resetState returns every field to its sentinel, so the next tick starts fresh.
 */
package com.elroro.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;

import org.joml.Matrix3x2fStack;

public final class ChiHudRenderer {
    private static final Identifier HUD_LAYER_ID = Identifier.fromNamespaceAndPath("crosshair-health-indicatorchi", "hud");
    private static final Identifier VANILLA_HEART = Identifier.withDefaultNamespace("hud/heart/full");
    private static final Identifier HARDCORE_HEART = Identifier.withDefaultNamespace("hud/heart/hardcore_full");
    private static final Identifier SMILE_CAT = Identifier.fromNamespaceAndPath("crosshair-health-indicatorchi", "textures/gui/smile_cat.png");
    private static final Identifier MATERIAL_HEART = Identifier.fromNamespaceAndPath("crosshair-health-indicatorchi", "textures/gui/material_heart.png");
    private static final String HEART_SYMBOL = "\u2665";
    private static final int ICON_SIZE = 9;
    /**
     * These sizes serve as both the drawn region and the full texture size, so each image is
     * blitted whole and then scaled down to ICON_SIZE.
     */
    private static final int SMILE_CAT_WIDTH = 96;
    private static final int SMILE_CAT_HEIGHT = 88;
    private static final int MATERIAL_HEART_SIZE = 128;
    private static final int PLAYER_OFFSET = 12;
    private static final int TARGET_OFFSET = 18;
    /**
     * All durations are counted in client ticks: popups live 24, pulses and target tweens run 8,
     * and a lost target lingers about 20 before it is hidden.
     */
    private static final int POPUP_LIFETIME = 24;
    private static final int HEALTH_ANIMATION_DURATION = 8;
    private static final int TARGET_HIDE_DELAY_TICKS = 20;

    /**
     * Damage popups for the local player are appended on health loss, then aged and pruned in
     * updateAnimations.
     */
    private static final ArrayList<DamagePopup> PLAYER_DAMAGE_POPUPS = new ArrayList<>();

    /**
     * A value of -1 means no reading yet; updatePlayerState seeds both fields on the first tick,
     * and render falls back to live health while it is negative.
     */
    private static float playerHealth = -1.0F;
    private static float previousPlayerHealth = -1.0F;
    /**
     * An 8-to-0 countdown and a sign (+1 heal, -1 damage) that together drive the player pulse
     * scale.
     */
    private static int playerAnimationTicks;
    private static float playerAnimationDirection;

    /**
     * Integer.MIN_VALUE means no entity is tracked; trackedTargetHealth stays -1 until a target is
     * first read, which keeps render from drawing the target line.
     */
    private static int trackedTargetId = Integer.MIN_VALUE;
    private static float trackedTargetHealth = -1.0F;
    private static float targetAnimationFrom = -1.0F;
    private static float targetAnimationTo = -1.0F;
    private static int targetAnimationTicks;
    private static float targetAnimationDirection;
    /**
     * Ticks left before a lost target is hidden; this count also drives its fade-out opacity.
     */
    private static int targetHideTicks;
    private static boolean targetVisible;
    /**
     * Makes looking away and back at the same entity count as a fresh acquisition, so the line
     * snaps to current health instead of tweening from a stale value.
     */
    private static boolean hadCrosshairTargetLastTick;

    private ChiHudRenderer() {
    }

    /**
     * Attaching after the vanilla crosshair element makes the readout draw on top of it.
     */
    public static void register() {
        HudElementRegistry.attachElementAfter(VanillaHudElements.CROSSHAIR, HUD_LAYER_ID, ChiHudRenderer::render);
    }

    /**
     * The order matters: the state updates set counters to 8 and updateAnimations decrements them
     * in the same tick, so a new animation is first rendered with 7 ticks left.
     */
    public static void tick(Minecraft client) {
        if (client.player == null || client.level == null) {
            resetState();
            return;
        }

        updatePlayerState(client);
        updateTargetState(client);
        updateAnimations();
    }

    public static void render(GuiGraphicsExtractor context, DeltaTracker deltaTracker) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.gui.hud.isHidden()) {
            return;
        }

        ChiConfig.Data config = ChiConfig.get();
        int centerX = context.guiWidth() / 2;
        int centerY = context.guiHeight() / 2;
        // With a GUI 270 high, centerY is 135, so the player line lands at y 147 and the target at
        // 117, or 117 and 147 when swapped.
        int playerY = centerY + (config.swapPositions ? -TARGET_OFFSET : PLAYER_OFFSET);
        int targetY = centerY + (config.swapPositions ? PLAYER_OFFSET : -TARGET_OFFSET);

        if (config.playerVisible) {
            // Before the first tick has seeded playerHealth, the live value is shown so the line
            // never reads -1.
            float displayPlayerHealth = playerHealth < 0.0F ? client.player.getHealth() : playerHealth;
            renderHealthLine(
                    context,
                    displayPlayerHealth,
                    config.playerIconMode,
                    centerX,
                    playerY,
                    getPulseScale(playerAnimationTicks, playerAnimationDirection) * config.playerScale,
                    1.0F
            );
            renderPlayerDamagePopups(context, centerX, playerY);
        }

        // Requiring trackedTargetHealth >= 0 stops drawing before any target has been read.
        if (config.targetVisible && targetVisible && trackedTargetHealth >= 0.0F) {
            // The partial tick smooths the target tween between ticks; the player line has no
            // tween, only a pulse.
            float tickDelta = deltaTracker.getGameTimeDeltaPartialTick(false);
            float displayTargetHealth = getAnimatedTargetHealth(tickDelta);
            renderHealthLine(
                    context,
                    displayTargetHealth,
                    config.targetIconMode,
                    centerX,
                    targetY,
                    getPulseScale(targetAnimationTicks, targetAnimationDirection) * config.targetScale,
                    getTargetOpacity()
            );
        }
    }

    /**
     * Centers the icon, a 2-pixel gap and the text as one block at centerX, then draws it scaled.
     * Example: a 9-wide icon plus 2 plus text 11 wide gives 22, so startX is centerX - 11.
     */
    private static void renderHealthLine(
            GuiGraphicsExtractor context,
            float healthValue,
            ChiConfig.IconMode iconMode,
            int centerX,
            int y,
            float scale,
            float opacity
    ) {
        Minecraft client = Minecraft.getInstance();
        String value = formatHealth(healthValue);
        int textWidth = client.font.width(value);
        int iconWidth = getIconWidth(iconMode, client);
        int spacing = iconMode == ChiConfig.IconMode.NONE ? 0 : 2;
        int totalWidth = iconWidth + spacing + textWidth;
        int startX = centerX - totalWidth / 2;
        // The color is picked from the unrounded value, so 12.96 shows "13" yet stays yellow;
        // opacity replaces the alpha byte.
        int color = applyOpacity(getHealthColor(healthValue), opacity);

        // Scale around the horizontal center and vertical middle of the line
        Matrix3x2fStack matrices = context.pose();
        matrices.pushMatrix();
        matrices.translate(centerX, y + 5.0F);
        matrices.scale(scale, scale);
        matrices.translate(-centerX, -(y + 5.0F));

        if (iconMode != ChiConfig.IconMode.NONE) {
            drawIcon(context, client, iconMode, startX, y, opacity);
        }
        context.text(client.font, value, startX + iconWidth + spacing, y + 1, color, true);

        // This pop must pair with the push above, or later HUD drawing would inherit the scale.
        matrices.popMatrix();
    }

    private static void drawIcon(
            GuiGraphicsExtractor context,
            Minecraft client,
            ChiConfig.IconMode iconMode,
            int x,
            int y,
            float opacity
    ) {
        // Icons share the text line's x and y: the symbol glyph is drawn one pixel lower like the
        // text, the smile cat one pixel higher, and NONE draws nothing.
        switch (iconMode) {
            case SYMBOL -> context.text(client.font, HEART_SYMBOL, x, y + 1, applyOpacity(0xFFFF5555, opacity), true);
            case VANILLA -> context.blitSprite(RenderPipelines.GUI_TEXTURED, VANILLA_HEART, x, y, ICON_SIZE, ICON_SIZE, opacity);
            case HARDCORE -> context.blitSprite(RenderPipelines.GUI_TEXTURED, HARDCORE_HEART, x, y, ICON_SIZE, ICON_SIZE, opacity);
            case SMILE_CAT -> drawScaledSmileCat(context, x, y - 1, opacity);
            case MATERIAL_HEART -> drawScaledMaterialHeart(context, x, y, opacity);
            default -> {
            }
        }
    }

    /**
     * Scales the 96x88 image by 9/96 ≈ 0.094 across and 9/88 ≈ 0.102 down, so it fills a 9x9 box
     * whatever its aspect; the white color only carries the opacity.
     */
    private static void drawScaledSmileCat(GuiGraphicsExtractor context, int x, int y, float opacity) {
        Matrix3x2fStack matrices = context.pose();
        matrices.pushMatrix();
        matrices.translate(x, y);
        matrices.scale((float) ICON_SIZE / SMILE_CAT_WIDTH, (float) ICON_SIZE / SMILE_CAT_HEIGHT);
        context.blit(RenderPipelines.GUI_TEXTURED, SMILE_CAT, 0, 0, 0.0F, 0.0F, SMILE_CAT_WIDTH, SMILE_CAT_HEIGHT, SMILE_CAT_WIDTH, SMILE_CAT_HEIGHT, applyOpacity(0xFFFFFFFF, opacity));
        matrices.popMatrix();
    }

    /**
     * Uses the same approach for the 128x128 image, with a factor of 9/128 ≈ 0.070 on both axes.
     */
    private static void drawScaledMaterialHeart(GuiGraphicsExtractor context, int x, int y, float opacity) {
        Matrix3x2fStack matrices = context.pose();
        matrices.pushMatrix();
        matrices.translate(x, y);
        matrices.scale((float) ICON_SIZE / MATERIAL_HEART_SIZE, (float) ICON_SIZE / MATERIAL_HEART_SIZE);
        context.blit(RenderPipelines.GUI_TEXTURED, MATERIAL_HEART, 0, 0, 0.0F, 0.0F, MATERIAL_HEART_SIZE, MATERIAL_HEART_SIZE, MATERIAL_HEART_SIZE, MATERIAL_HEART_SIZE, applyOpacity(0xFFFFFFFF, opacity));
        matrices.popMatrix();
    }

    /**
     * Must agree with drawIcon so the centering in renderHealthLine matches what is drawn; the
     * symbol is measured with the font, and image icons are 9 wide.
     */
    private static int getIconWidth(ChiConfig.IconMode iconMode, Minecraft client) {
        return switch (iconMode) {
            case SYMBOL -> client.font.width(HEART_SYMBOL);
            case VANILLA, HARDCORE, SMILE_CAT, MATERIAL_HEART -> ICON_SIZE;
            case NONE -> 0;
        };
    }

    /**
     * Green at 13 and above, yellow above 6 and below 13, red at 6 or below, so exactly 6.0 is
     * red.
     */
    private static int getHealthColor(float health) {
        if (health >= 13.0F) {
            return 0xFF55FF55;
        }
        if (health > 6.0F) {
            return 0xFFFFFF55;
        }
        return 0xFFFF5555;
    }

    /**
     * Rounds to one decimal and drops a trailing ".0": 7.04 becomes 7.0 and prints "7", while 7.26
     * becomes 7.3 and prints "7.3". Locale.ROOT keeps a dot separator in every locale.
     */
    private static String formatHealth(float health) {
        float rounded = Math.round(health * 10.0F) / 10.0F;
        if (Math.abs(rounded - Math.round(rounded)) < 0.001F) {
            return Integer.toString(Math.round(rounded));
        }
        return String.format(Locale.ROOT, "%.1f", rounded);
    }

    /**
     * The first reading after a reset only seeds the values, so entering a world triggers neither
     * a pulse nor a popup.
     */
    private static void updatePlayerState(Minecraft client) {
        float currentHealth = client.player.getHealth();

        if (playerHealth < 0.0F) {
            playerHealth = currentHealth;
            previousPlayerHealth = currentHealth;
            return;
        }

        // A change above 0.001 starts an 8-tick pulse, and only a loss adds a popup; for example,
        // 20 to 16.5 adds "-3.5".
        if (Math.abs(currentHealth - previousPlayerHealth) > 0.001F) {
            playerAnimationTicks = HEALTH_ANIMATION_DURATION;
            playerAnimationDirection = currentHealth > previousPlayerHealth ? 1.0F : -1.0F;

            if (currentHealth < previousPlayerHealth) {
                PLAYER_DAMAGE_POPUPS.add(new DamagePopup(previousPlayerHealth - currentHealth));
            }
        }

        playerHealth = currentHealth;
        previousPlayerHealth = currentHealth;
    }

    /**
     * Tracks the crosshair entity by id. Once the entity is lost, the count of 20 runs down over
     * 20 ticks and the 21st tick hides the line and clears the id; seeing any target refills the
     * count.
     */
    private static void updateTargetState(Minecraft client) {
        LivingEntity currentTarget = getCrosshairTarget(client);
        if (currentTarget == null) {
            hadCrosshairTargetLastTick = false;
            if (targetVisible) {
                if (targetHideTicks > 0) {
                    targetHideTicks--;
                } else {
                    targetVisible = false;
                    trackedTargetId = Integer.MIN_VALUE;
                }
            }
            return;
        }

        // A target counts as new when the previous tick had none or the id differs.
        boolean reacquiredTarget = !hadCrosshairTargetLastTick || currentTarget.getId() != trackedTargetId;
        hadCrosshairTargetLastTick = true;
        targetVisible = true;
        targetHideTicks = TARGET_HIDE_DELAY_TICKS;

        float currentHealth = currentTarget.getHealth();

        if (reacquiredTarget) {
            trackedTargetId = currentTarget.getId();
            trackedTargetHealth = currentHealth;
            targetAnimationFrom = currentHealth;
            targetAnimationTo = currentHealth;
            targetAnimationTicks = 0;
            targetAnimationDirection = 0.0F;
            return;
        }

        // The tween runs from the last tracked health to the new one, for example 20 to 14 over 8
        // ticks, and its sign also picks the pulse direction.
        if (Math.abs(currentHealth - trackedTargetHealth) > 0.001F) {
            targetAnimationFrom = trackedTargetHealth;
            targetAnimationTo = currentHealth;
            targetAnimationTicks = HEALTH_ANIMATION_DURATION;
            targetAnimationDirection = currentHealth > trackedTargetHealth ? 1.0F : -1.0F;
            trackedTargetHealth = currentHealth;
        }
    }

    private static void updateAnimations() {
        if (playerAnimationTicks > 0) {
            playerAnimationTicks--;
        }
        if (targetAnimationTicks > 0) {
            targetAnimationTicks--;
        }

        // Each popup ages once per tick and is dropped once its age exceeds 24, so it is drawn at
        // ages 1 to 24. Iterator.remove avoids the ConcurrentModificationException a for-each
        // removal would throw.
        Iterator<DamagePopup> iterator = PLAYER_DAMAGE_POPUPS.iterator();
        while (iterator.hasNext()) {
            DamagePopup popup = iterator.next();
            popup.age++;
            if (popup.age > POPUP_LIFETIME) {
                iterator.remove();
            }
        }
    }

    /**
     * Restores every sentinel, so the next tick with a player reseeds health without a pulse and
     * treats any target as new.
     */
    private static void resetState() {
        playerHealth = -1.0F;
        previousPlayerHealth = -1.0F;
        playerAnimationTicks = 0;
        playerAnimationDirection = 0.0F;

        trackedTargetId = Integer.MIN_VALUE;
        trackedTargetHealth = -1.0F;
        targetAnimationFrom = -1.0F;
        targetAnimationTo = -1.0F;
        targetAnimationTicks = 0;
        targetAnimationDirection = 0.0F;
        targetHideTicks = 0;
        targetVisible = false;
        hadCrosshairTargetLastTick = false;
        PLAYER_DAMAGE_POPUPS.clear();
    }

    /**
     * Returns the living entity from an entity hit, excluding dead ones and the local player;
     * block hits and misses give null.
     */
    private static LivingEntity getCrosshairTarget(Minecraft client) {
        if (client.hitResult instanceof EntityHitResult entityHitResult && entityHitResult.getEntity() instanceof LivingEntity livingEntity) {
            if (livingEntity.isAlive() && livingEntity != client.player) {
                return livingEntity;
            }
        }
        return null;
    }

    /**
     * Cubic ease-out from the old to the new value. With 7 ticks left and partial 0.5, elapsed is
     * 1.5 and progress 0.1875, giving eased ≈ 0.46, so 20→14 shows ≈ 17.2. Once the countdown
     * ends, the tracked health is returned.
     */
    private static float getAnimatedTargetHealth(float tickProgress) {
        if (targetAnimationTicks <= 0 || Math.abs(targetAnimationTo - targetAnimationFrom) < 0.001F) {
            return trackedTargetHealth;
        }

        float elapsed = (HEALTH_ANIMATION_DURATION - targetAnimationTicks) + tickProgress;
        float progress = Math.min(elapsed / HEALTH_ANIMATION_DURATION, 1.0F);
        float eased = 1.0F - (float) Math.pow(1.0F - progress, 3.0D);
        return lerp(targetAnimationFrom, targetAnimationTo, eased);
    }

    // Grows on healing, shrinks on damage, following a half sine wave
    private static float getPulseScale(int remainingTicks, float direction) {
        if (remainingTicks <= 0 || direction == 0.0F) {
            return 1.0F;
        }

        // With 7 ticks left, progress is 0.125 and the sine ≈ 0.38, so healing scales by ≈ 1.046
        // and damage by ≈ 0.97; the peak comes at 4 ticks left, at 1.12 or 0.92.
        float progress = 1.0F - (remainingTicks / (float) HEALTH_ANIMATION_DURATION);
        float wave = (float) Math.sin(progress * Math.PI);
        float amplitude = direction > 0.0F ? 0.12F : -0.08F;
        return 1.0F + wave * amplitude;
    }

    private static void renderPlayerDamagePopups(GuiGraphicsExtractor context, int centerX, int playerY) {
        if (PLAYER_DAMAGE_POPUPS.isEmpty()) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        // Popups drift away from the center: down when the player line is in the lower half, up
        // when it has been swapped above.
        int direction = playerY >= context.guiHeight() / 2 ? 1 : -1;

        for (DamagePopup popup : PLAYER_DAMAGE_POPUPS) {
            float progress = popup.age / (float) POPUP_LIFETIME;
            float eased = 1.0F - (float) Math.pow(1.0F - progress, 2.0D);
            int alpha = Math.max(0, Math.min(255, Math.round((1.0F - progress) * 255.0F)));
            // The offset starts 10 px from the line and eases out toward 24; at age 12, progress
            // 0.5 gives eased 0.75, an offset of 20.5 rounded to 21, and alpha 128.
            int y = Math.round(playerY + direction * (10.0F + eased * 14.0F));
            String text = "-" + formatHealth(popup.damage);
            // Only the alpha fades; the red channel stays fixed.
            int color = (alpha << 24) | 0xFF5555;
            int x = centerX - client.font.width(text) / 2;
            context.text(client.font, text, x, y, color, true);
        }
    }

    private static float lerp(float start, float end, float delta) {
        return start + (end - start) * delta;
    }

    /**
     * Fades quadratically over the linger window: a full count gives 1, and 10 ticks left gives
     * 0.5² = 0.25.
     */
    private static float getTargetOpacity() {
        if (!targetVisible) {
            return 0.0F;
        }
        if (targetHideTicks >= TARGET_HIDE_DELAY_TICKS) {
            return 1.0F;
        }

        float progress = Math.max(0.0F, Math.min(1.0F, targetHideTicks / (float) TARGET_HIDE_DELAY_TICKS));
        return progress * progress;
    }

    /**
     * Clamps the opacity to 0–255 and writes it into the top byte, discarding the color's own
     * alpha.
     */
    private static int applyOpacity(int color, float opacity) {
        int alpha = Math.max(0, Math.min(255, Math.round(opacity * 255.0F)));
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /**
     * A per-hit record holding the fixed damage amount and the ticks since it was created.
     */
    private static final class DamagePopup {
        private final float damage;
        private int age;

        private DamagePopup(float damage) {
            this.damage = damage;
        }
    }
}

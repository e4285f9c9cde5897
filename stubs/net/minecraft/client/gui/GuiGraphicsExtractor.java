// Stand-in for Minecraft's GuiGraphicsExtractor: instead of drawing, it records each call as one
// line: what is drawn, where in GUI pixels after the pose, its size, its ARGB colour and the
// pose's scale.
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    public final List<String> lines = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        // Reversed corners give a negative size here; the game's fill swaps them first.
        record("fill", x1, y1, x2 - x1, y2 - y1, color);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored, so shadowed and plain text record alike; the game draws a
        // drop shadow when it is true.
        record("text \"" + text + "\"", x, y, font.width(text), Font.LINE_HEIGHT, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        String string = text.getString();
        this.text(font, string, x - font.width(string) / 2, y, color, true);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        this.blitSprite(pipeline, sprite, x, y, width, height, 1.0F);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, float alpha) {
        record("sprite " + sprite, x, y, width, height, Math.round(alpha * 255.0F) << 24 | 0xFFFFFF);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
            int width, int height, int textureWidth, int textureHeight) {
        this.blit(pipeline, texture, x, y, u, v, width, height, textureWidth, textureHeight, 0xFFFFFFFF);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
            int width, int height, int textureWidth, int textureHeight, int color) {
        URL file = getClass().getClassLoader().getResource("assets/" + texture.namespace() + "/" + texture.path());
        String found = "missing";
        if (file != null) {
            try {
                BufferedImage image = ImageIO.read(file);
                found = image.getWidth() + "x" + image.getHeight();
            } catch (IOException e) {
                found = "unreadable";
            }
        }
        record("texture " + texture + " (" + found + ")", x, y, width, height, color);
    }

    private void record(String what, int x, int y, int width, int height, int color) {
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        lines.add(String.format(Locale.ROOT, "%s at %.1f,%.1f size %dx%d color %08x scale %.2f,%.2f",
                what, at.x, at.y, width, height, color, pose.m00(), pose.m11()));
    }
}

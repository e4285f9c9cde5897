// Stand-in for Minecraft's RenderPipeline: a named way of drawing, passed to the GUI draw calls.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}

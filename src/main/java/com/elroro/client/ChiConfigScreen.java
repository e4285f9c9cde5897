/*
 * A Minecraft options screen that edits the shared ChiConfig.Data object in place and shows a live
 * preview box beside the controls. init lays out a left column of seven option widgets and a Done
 * button; each widget callback writes one config field and then calls ChiConfig.save(). Each
 * frame, extractRenderState draws the widgets, the title, the preview and two hint lines.
 * renderPreview repeats init's layout math so the preview box fills the right column, then draws
 * sample health lines from the current config values.
 */
package com.elroro.client;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

public class ChiConfigScreen extends Screen {
	private static final Identifier CROSSHAIR = Identifier.withDefaultNamespace("hud/crosshair");
	private static final Identifier VANILLA_HEART = Identifier.withDefaultNamespace("hud/heart/full");
	private static final Identifier HARDCORE_HEART = Identifier.withDefaultNamespace("hud/heart/hardcore_full");
	private static final Identifier SMILE_CAT = Identifier.fromNamespaceAndPath(
		"crosshair-health-indicatorchi",
		"textures/gui/smile_cat.png"
	);
	private static final Identifier MATERIAL_HEART = Identifier.fromNamespaceAndPath(
		"crosshair-health-indicatorchi",
		"textures/gui/material_heart.png"
	);
	/**
	 * Every icon other than the text symbol is drawn as a 9x9 square, and the two custom textures
	 * are scaled down from their native sizes to fit it.
	 */
	private static final int ICON_SIZE = 9;
	/**
	 * Native pixel size of the smile cat texture, used both as the blit size and as the divisor
	 * when scaling it down.
	 */
	private static final int SMILE_CAT_WIDTH = 96;
	private static final int SMILE_CAT_HEIGHT = 88;
	private static final int MATERIAL_HEART_SIZE = 128;
	private static final int PLAYER_OFFSET = 12;
	private static final int TARGET_OFFSET = 18;
	/**
	 * Screen that is shown again when this one closes.
	 */
	private final Screen parent;

	public ChiConfigScreen(Screen parent) {
		super(Component.translatable("screen.crosshair-health-indicatorchi.title"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		super.init();
		ChiConfig.Data config = ChiConfig.get();
		// The total width is capped at 360 but leaves 10 px at each edge on narrow windows, and 10
		// px is taken out for the gap between the columns; for example, width 300 gives a total of
		// 280, columns of 135 and leftX 10.
		int totalColumnsWidth = Math.min(360, this.width - 20);
		int columnWidth = (totalColumnsWidth - 10) / 2;
		int leftX = this.width / 2 - totalColumnsWidth / 2;
		int buttonHeight = 20;
		int rowGap = 24;
		// The block is roughly centred vertically but never starts above y 34, so it stays below
		// the title drawn at y 14; for example, height 400 gives 105.
		int startY = Math.max(34, this.height / 2 - 95);

		// Each callback changes the live config and saves at once, so a change is stored as soon
		// as the widget changes, not when Done is pressed.
		this.addRenderableWidget(createBooleanButton(
			leftX, startY, columnWidth, buttonHeight,
			Component.translatable("option.crosshair-health-indicatorchi.swap_positions"),
			config.swapPositions,
			value -> {
				config.swapPositions = value;
				ChiConfig.save();
			}
		));
		this.addRenderableWidget(createBooleanButton(
			leftX, startY + rowGap, columnWidth, buttonHeight,
			Component.translatable("option.crosshair-health-indicatorchi.player_visible"),
			config.playerVisible,
			value -> {
				config.playerVisible = value;
				ChiConfig.save();
			}
		));
		this.addRenderableWidget(createIconButton(
			leftX, startY + rowGap * 2, columnWidth, buttonHeight,
			Component.translatable("option.crosshair-health-indicatorchi.player_icon"),
			config.playerIconMode,
			value -> {
				config.playerIconMode = value;
				ChiConfig.save();
			}
		));
		this.addRenderableWidget(createScaleSlider(
			leftX, startY + rowGap * 3, columnWidth, buttonHeight,
			"option.crosshair-health-indicatorchi.player_scale",
			config.playerScale,
			value -> {
				config.playerScale = value;
				ChiConfig.save();
			}
		));
		this.addRenderableWidget(createBooleanButton(
			leftX, startY + rowGap * 4, columnWidth, buttonHeight,
			Component.translatable("option.crosshair-health-indicatorchi.target_visible"),
			config.targetVisible,
			value -> {
				config.targetVisible = value;
				ChiConfig.save();
			}
		));
		this.addRenderableWidget(createIconButton(
			leftX, startY + rowGap * 5, columnWidth, buttonHeight,
			Component.translatable("option.crosshair-health-indicatorchi.target_icon"),
			config.targetIconMode,
			value -> {
				config.targetIconMode = value;
				ChiConfig.save();
			}
		));
		this.addRenderableWidget(createScaleSlider(
			leftX, startY + rowGap * 6, columnWidth, buttonHeight,
			"option.crosshair-health-indicatorchi.target_scale",
			config.targetScale,
			value -> {
				config.targetScale = value;
				ChiConfig.save();
			}
		));
		// Done sits on an eighth row with 4 px of extra gap, is fixed at 200 px wide and is
		// centred on the whole screen rather than on the left column.
		this.addRenderableWidget(Button.builder(
				Component.translatable("gui.done"),
				button -> this.onClose()
			)
			.bounds(this.width / 2 - 100, startY + rowGap * 7 + 4, 200, buttonHeight)
			.build());
	}

	@Override
	public void onClose() {
		this.minecraft.gui.setScreen(this.parent);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
		// The superclass call draws the widgets first, so the title, preview and hints are drawn
		// over them.
		super.extractRenderState(context, mouseX, mouseY, deltaTicks);
		int centerX = this.width / 2;
		context.centeredText(this.font, this.title, centerX, 14, 0xFFFFFFFF);
		this.renderPreview(context);

		List<Component> hints = List.of(
			Component.translatable("screen.crosshair-health-indicatorchi.hint.bind"),
			Component.translatable("screen.crosshair-health-indicatorchi.hint.colors")
		);
		int y = this.height - 24;
		for (Component hint : hints) {
			context.centeredText(this.font, hint, centerX, y, 0xFFA0A0A0);
			y += 10;
		}
	}

	/**
	 * This empty override means the inherited background is not drawn.
	 */
	@Override
	public void extractBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
	}

	private void renderPreview(GuiGraphicsExtractor context) {
		ChiConfig.Data config = ChiConfig.get();
		// These numbers must match init exactly, or the preview box will no longer line up with
		// the right-hand column beside the widgets.
		int totalColumnsWidth = Math.min(360, this.width - 20);
		int columnWidth = (totalColumnsWidth - 10) / 2;
		int leftX = this.width / 2 - totalColumnsWidth / 2;
		int previewX = leftX + columnWidth + 10;
		int previewWidth = columnWidth;
		int buttonHeight = 20;
		int rowGap = 24;
		int startY = Math.max(34, this.height / 2 - 95);
		// The box spans from the top of the first row to the bottom of the seventh row: 6*24+20 =
		// 164 px.
		int previewHeight = rowGap * 6 + buttonHeight;
		int boxX1 = previewX;
		int boxY1 = startY;
		int boxX2 = previewX + previewWidth;
		int boxY2 = startY + previewHeight;

		// A translucent black fill, then four 1 px translucent white strips along its inner edges
		// as a border.
		context.fill(boxX1, boxY1, boxX2, boxY2, 0x80000000);
		context.fill(boxX1, boxY1, boxX2, boxY1 + 1, 0x50FFFFFF);
		context.fill(boxX1, boxY2 - 1, boxX2, boxY2, 0x50FFFFFF);
		context.fill(boxX1, boxY1, boxX1 + 1, boxY2, 0x50FFFFFF);
		context.fill(boxX2 - 1, boxY1, boxX2, boxY2, 0x50FFFFFF);

		int previewCenterX = previewX + previewWidth / 2;
		// The centre is moved 6 px down to leave room for the label drawn near the top of the box.
		int previewCenterY = startY + previewHeight / 2 + 6;
		context.centeredText(this.font, Component.translatable("screen.crosshair-health-indicatorchi.preview"), previewCenterX, boxY1 + 6, 0xFFA0A0A0);
		// The 15x15 crosshair sprite is centred by placing its corner 7 px up and 7 px left of the
		// centre.
		context.blitSprite(
			RenderPipelines.GUI_TEXTURED,
			CROSSHAIR,
			previewCenterX - 7,
			previewCenterY - 7,
			15,
			15
		);
		int playerY = previewCenterY + (config.swapPositions ? -TARGET_OFFSET : PLAYER_OFFSET);
		int targetY = previewCenterY + (config.swapPositions ? PLAYER_OFFSET : -TARGET_OFFSET);
		// The sample values are fixed strings: yellow "12" for the target and green "20" for the
		// player.
		if (config.targetVisible) {
			this.renderPreviewHealthLine(
				context,
				"12",
				0xFFFFFF55,
				config.targetIconMode,
				previewCenterX,
				targetY,
				config.targetScale
			);
		}
		if (config.playerVisible) {
			this.renderPreviewHealthLine(
				context,
				"20",
				0xFF55FF55,
				config.playerIconMode,
				previewCenterX,
				playerY,
				config.playerScale
			);
		}
	}

	private void renderPreviewHealthLine(
		GuiGraphicsExtractor context,
		String value,
		int color,
		ChiConfig.IconMode iconMode,
		int centerX,
		int y,
		float scale
	) {
		// The icon and text are centred as one group; for example, VANILLA gives 9 + 2 + the width
		// of the text, while NONE drops both the icon width and the spacing.
		int textWidth = this.font.width(value);
		int iconWidth = this.getIconWidth(iconMode);
		int spacing = iconMode == ChiConfig.IconMode.NONE ? 0 : 2;
		int totalWidth = iconWidth + spacing + textWidth;
		// Positions stay in unscaled coordinates. The translate, scale and translate-back steps
		// below make the scaling pivot on (centerX, y+5), so the line grows or shrinks about its
		// own centre instead of the screen origin.
		int startX = centerX - totalWidth / 2;
		Matrix3x2fStack matrices = context.pose();
		matrices.pushMatrix();
		matrices.translate(centerX, y + 5.0F);
		matrices.scale(scale, scale);
		matrices.translate(-centerX, -(y + 5.0F));
		if (iconMode != ChiConfig.IconMode.NONE) {
			this.drawPreviewIcon(context, iconMode, startX, y);
		}
		// The text is drawn 1 px below the icon's top, with the final true argument turning on a
		// drop shadow.
		context.text(this.font, value, startX + iconWidth + spacing, y + 1, color, true);
		matrices.popMatrix();
	}

	private void drawPreviewIcon(GuiGraphicsExtractor context, ChiConfig.IconMode iconMode, int x, int y) {
		// NONE falls through to default, although the caller already skips drawing when the mode
		// is NONE.
		switch (iconMode) {
			case SYMBOL:
				// The symbol heart is red text, drawn at the same 1 px offset as the value text.
				context.text(this.font, "♥", x, y + 1, 0xFFFF5555, true);
				break;
			case VANILLA:
				context.blitSprite(RenderPipelines.GUI_TEXTURED, VANILLA_HEART, x, y, ICON_SIZE, ICON_SIZE);
				break;
			case HARDCORE:
				context.blitSprite(RenderPipelines.GUI_TEXTURED, HARDCORE_HEART, x, y, ICON_SIZE, ICON_SIZE);
				break;
			case SMILE_CAT:
				// The cat is drawn one pixel higher than the other icons.
				this.drawScaledSmileCat(context, x, y - 1);
				break;
			case MATERIAL_HEART:
				this.drawScaledMaterialHeart(context, x, y);
				break;
			default:
				break;
		}
	}

	private void drawScaledSmileCat(GuiGraphicsExtractor context, int x, int y) {
		Matrix3x2fStack matrices = context.pose();
		matrices.pushMatrix();
		matrices.translate(x, y);
		// The scale factors map the whole 96x88 texture onto 9x9: about 0.094 across and 0.102
		// down. Translating first makes the scaling happen about the icon's corner.
		matrices.scale((float) ICON_SIZE / SMILE_CAT_WIDTH, (float) ICON_SIZE / SMILE_CAT_HEIGHT);
		context.blit(RenderPipelines.GUI_TEXTURED, SMILE_CAT, 0, 0, 0.0F, 0.0F, SMILE_CAT_WIDTH, SMILE_CAT_HEIGHT, SMILE_CAT_WIDTH, SMILE_CAT_HEIGHT);
		matrices.popMatrix();
	}

	private void drawScaledMaterialHeart(GuiGraphicsExtractor context, int x, int y) {
		Matrix3x2fStack matrices = context.pose();
		matrices.pushMatrix();
		matrices.translate(x, y);
		// Both axes scale by 9/128, about 0.070, so the 128x128 texture lands on 9x9.
		matrices.scale((float) ICON_SIZE / MATERIAL_HEART_SIZE, (float) ICON_SIZE / MATERIAL_HEART_SIZE);
		context.blit(RenderPipelines.GUI_TEXTURED, MATERIAL_HEART, 0, 0, 0.0F, 0.0F, MATERIAL_HEART_SIZE, MATERIAL_HEART_SIZE, MATERIAL_HEART_SIZE, MATERIAL_HEART_SIZE);
		matrices.popMatrix();
	}

	private int getIconWidth(ChiConfig.IconMode iconMode) {
		// This is a switch expression over the enum with no default, so the compiler requires a
		// case for every IconMode constant.
		return switch (iconMode) {
			case NONE -> 0;
			case SYMBOL -> this.font.width("♥");
			case VANILLA, HARDCORE, SMILE_CAT, MATERIAL_HEART -> ICON_SIZE;
		};
	}

	private CycleButton<ChiConfig.IconMode> createIconButton(
		int x,
		int y,
		int width,
		int height,
		Component label,
		ChiConfig.IconMode initialValue,
		Consumer<ChiConfig.IconMode> consumer
	) {
		// The button cycles through IconMode.values() in declaration order, and each value's label
		// comes from its translation key.
		return CycleButton.builder(this::getIconLabel, initialValue)
			.withValues(ChiConfig.IconMode.values())
			.create(x, y, width, height, label, (button, value) -> consumer.accept(value));
	}

	private CycleButton<Boolean> createBooleanButton(
		int x,
		int y,
		int width,
		int height,
		Component label,
		boolean initialValue,
		Consumer<Boolean> consumer
	) {
		// TRUE is listed before FALSE, so the button cycles from on to off.
		return CycleButton.builder(this::getBooleanLabel, initialValue)
			.withValues(Boolean.TRUE, Boolean.FALSE)
			.create(x, y, width, height, label, (button, value) -> consumer.accept(value));
	}

	private AbstractSliderButton createScaleSlider(
		int x,
		int y,
		int width,
		int height,
		String labelKey,
		float initialValue,
		Consumer<Float> consumer
	) {
		// Slider position 0..1 maps to a scale of 0.01..2.0
		double sliderValue = Math.max(0.0D, Math.min(1.0D, (initialValue - 0.01D) / 1.99D));
		// The first label is round(initial*100)%, for example 1.0 gives "100%". A stored scale
		// outside 0.01..2.0 is pinned to an end of the slider, but the label shows the stored
		// value until the slider moves; for example, 3.0 reads "300%".
		return new AbstractSliderButton(x, y, width, height, Component.translatable(labelKey, Math.round(initialValue * 100.0F) + "%"), sliderValue) {
			@Override
			protected void updateMessage() {
				// value*199+1 equals the scale times 100, so the label matches applyValue; for
				// example, value 0.5 gives 100.5, which rounds to 101%.
				int percent = (int) Math.round(this.value * 199.0D + 1.0D);
				this.setMessage(Component.translatable(labelKey, percent + "%"));
			}

			@Override
			protected void applyValue() {
				// Slider 0 maps to a scale of 0.01 and slider 1 maps to 2.0, and the callback
				// passes the new scale on to the config.
				float scale = (float) (0.01D + this.value * 1.99D);
				consumer.accept(scale);
			}
		};
	}

	private Component getIconLabel(ChiConfig.IconMode iconMode) {
		return Component.translatable(iconMode.getTranslationKey());
	}

	private Component getBooleanLabel(Boolean value) {
		// Uses the game's shared on/off translation keys.
		return Component.translatable(value ? "options.on" : "options.off");
	}
}

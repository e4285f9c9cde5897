/*
 * Drives the mod through the example's text commands and checks the recorded draw lines, the open
 * screen and the saved JSON. The game is built once for all tests, and reset brings each test back
 * to a deleted config with defaults loaded, no screen, the HUD on, no target and 20 health. find
 * returns the first line with a prefix and fails the test otherwise; assertNone checks that no
 * line has it.
 */
package com.elroro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Starts the mod once, as the example does, and drives it with the example's commands. The GUI is
 * 480 x 270, so the crosshair's centre is at 240, 135 and the settings screen's left column spans
 * x 60 to 235 with rows at y 40, 64, 88, 112, 136, 160, 184 and Done at y 212.
 */
class CrosshairHealthIndicatorTest {
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("crosshair-health-indicatorchi.json");
    private static Main game;

    @BeforeAll
    static void start() throws IOException {
        Files.deleteIfExists(CONFIG);
        // Main's constructor runs the client entrypoints, and the stub registries are static
        // lists, so a second Main would register everything again.
        game = new Main();
    }

    @BeforeEach
    void reset() throws IOException {
        Files.deleteIfExists(CONFIG);
        ChiConfig.load();
        Minecraft.getInstance().gui.setScreen(null);
        // Ticking before and after a leave and join gives every test the same start, whatever the
        // previous one left.
        run("hud on", "look none", "health 20", "leave", "tick", "join", "tick");
    }

    private static List<String> run(String... commands) {
        List<String> out = new ArrayList<>();
        for (String command : commands) {
            out.addAll(game.run(command));
        }
        return out;
    }

    private static String find(List<String> lines, String start) {
        return lines.stream().filter(line -> line.startsWith(start)).findFirst()
                .orElseGet(() -> fail("no line " + start + " in " + lines));
    }

    private static void assertNone(List<String> lines, String start) {
        assertTrue(lines.stream().noneMatch(line -> line.startsWith(start)), () -> start + " in " + lines);
    }

    @Test
    void startDrawsAfterTheCrosshairTicksAndBindsTheKey() {
        List<String> frame = run("health 18", "frame");
        // Index 0 is the crosshair and 2 the health text, which still reads 20 because the new
        // health is only picked up on the next tick.
        assertTrue(frame.get(0).startsWith("sprite minecraft:hud/crosshair "));
        assertTrue(frame.get(2).startsWith("text \"20\""));
        find(run("tick", "frame"), "text \"18\"");
        run("key 93", "tick");
        assertInstanceOf(ChiConfigScreen.class, Minecraft.getInstance().gui.screen());
    }

    @Test
    void playerLineBelowTheCrosshairUnlessTheHudIsHidden() {
        List<String> frame = run("health 14", "tick 9", "frame");
        // Worked position: the centre is 240,135, so the heart sits 11 left and 12 below it and
        // the number starts at the centre, 13 below.
        assertTrue(frame.contains("sprite minecraft:hud/heart/full at 229.0,147.0 size 9x9 color ffffffff scale 1.00,1.00"), frame::toString);
        assertTrue(frame.contains("text \"14\" at 240.0,148.0 size 12x9 color ff55ff55 scale 1.00,1.00"), frame::toString);
        assertEquals(List.of("end of frame"), run("hud off", "frame"));
    }

    @Test
    void damagePopupShowsTheDropUntilItExpires() {
        // -5.5 is 4 characters, 24 px wide, so its left edge 228 centres it on 240; alpha f4 shows
        // the fade has already begun.
        assertEquals("text \"-5.5\" at 228.0,158.0 size 24x9 color f4ff5555 scale 1.00,1.00",
                find(run("health 14.5", "tick", "frame"), "text \"-5.5\""));
        // Still drawn 24 ticks after the drop, gone after 25.
        find(run("tick 23", "frame"), "text \"-5.5\"");
        assertNone(run("tick", "frame"), "text \"-5.5\"");
    }

    @Test
    void targetLineEasesAHitAndFadesAfterTheCrosshairLeaves() {
        assertTrue(run("look 7 20", "tick", "frame").contains("text \"20\" at 240.0,118.0 size 12x9 color ff55ff55 scale 1.00,1.00"));
        // A hit from 20 to 10 read at partial tick 0.5 shows 15.4, between the two, so the number
        // is eased, not snapped.
        find(run("look 7 10", "tick", "frame 0.5"), "text \"15.4\"");
        // Ten ticks after the target is lost the line is at alpha 40; eleven ticks later it is
        // gone.
        assertTrue(find(run("look none", "tick 10", "frame"), "text \"10\"").contains("color 40ffff55"));
        assertNone(run("tick 11", "frame"), "text \"10\"");
    }

    @Test
    void keyOpensTheScreenOverTheCurrentOneAndDoneReturns() {
        run("key 93", "tick");
        Screen first = Minecraft.getInstance().gui.screen();
        run("key 93", "tick");
        assertNotSame(first, assertInstanceOf(ChiConfigScreen.class, Minecraft.getInstance().gui.screen()));
        run("click 240 220");
        assertSame(first, Minecraft.getInstance().gui.screen());
    }

    @Test
    void optionsClickedChangeTheHudAndAreSavedAtOnce() throws IOException {
        // Clicks: row 64 turns the player line off, row 160 cycles the target icon from VANILLA to
        // HARDCORE, and x 60 on row 184 puts the scale slider at its left end, 0.01.
        run("health 15", "look 7 20", "key 93", "tick 9", "click 100 70", "click 100 166", "click 60 190");
        List<String> frame = run("frame");
        assertNone(frame, "text \"15\"");
        assertTrue(find(frame, "sprite minecraft:hud/heart/hardcore_full").endsWith("scale 0.01,0.01"));
        String saved = Files.readString(CONFIG);
        assertTrue(saved.contains("\"playerVisible\": false"), saved);
        assertTrue(saved.contains("\"targetIconMode\": \"HARDCORE\""), saved);
        assertTrue(saved.contains("\"targetScale\": 0.01"), saved);
    }

    @Test
    void previewDrawsTheLinesAsTheSettingsSay() {
        ChiConfig.Data config = ChiConfig.get();
        config.swapPositions = true;
        config.playerVisible = false;
        config.targetIconMode = ChiConfig.IconMode.SMILE_CAT;
        List<String> frame = run("key 93", "tick", "frame");
        // The 96x88 picture is drawn at scale 0.09 by 0.10, about 9 px square.
        assertTrue(find(frame, "texture crosshair-health-indicatorchi:textures/gui/smile_cat.png (96x88) at 321.0,139.0").endsWith("scale 0.09,0.10"));
        assertTrue(frame.contains("text \"12\" at 332.0,141.0 size 12x9 color ffffff55 scale 1.00,1.00"), frame::toString);
        assertNone(frame, "text \"20\"");
        // The title, the caption and both hints are drawn opaque.
        assertTrue(frame.stream().filter(line -> line.startsWith("text ")).allMatch(line -> line.contains(" color ff")), frame::toString);
    }

    @Test
    void savedSettingsAreReadBackAndABrokenFileGivesTheDefaults() throws IOException {
        ChiConfig.get().targetIconMode = ChiConfig.IconMode.MATERIAL_HEART;
        ChiConfig.save();
        ChiConfig.get().targetIconMode = ChiConfig.IconMode.NONE;
        ChiConfig.load();
        assertEquals(ChiConfig.IconMode.MATERIAL_HEART, ChiConfig.get().targetIconMode);
        Files.writeString(CONFIG, "{ broken");
        ChiConfig.load();
        assertEquals(ChiConfig.IconMode.VANILLA, ChiConfig.get().targetIconMode);
    }

    @Test
    void healthColoursAndNumbers() {
        // Red holds up to 6, yellow from just above it and green by 13; numbers keep one decimal,
        // rounded, with whole values shown bare.
        assertTrue(find(run("health 6", "tick", "frame"), "text \"6\"").contains("color ffff5555"));
        assertTrue(find(run("health 6.1", "tick", "frame"), "text \"6.1\"").contains("color ffffff55"));
        assertTrue(find(run("health 13", "tick", "frame"), "text \"13\"").contains("color ff55ff55"));
        find(run("health 7.46", "tick", "frame"), "text \"7.5\"");
    }

    @Test
    void sliderHalfwayShows101Percent() {
        // x 147.5 is halfway across the column from 60 to 235, slider value 0.5.
        find(run("key 93", "tick", "click 147.5 190", "frame"), "text \"Target scale: 101%\"");
    }

    @Test
    void targetSnapsWhenFoundAgainAfterAGap() {
        // Found again after a gap, the 10 shows at once even at partial tick 0.5, unlike the eased
        // 15.4 in the fade test.
        find(run("look 7 20", "tick", "look none", "tick", "look 7 10", "tick", "frame 0.5"), "text \"10\"");
    }

    @Test
    void leavingTheWorldClearsPopupsAndPulse() {
        List<String> frame = run("health 14", "tick", "leave", "tick", "join", "tick", "frame");
        assertNone(frame, "text \"-6\"");
        assertTrue(find(frame, "text \"14\"").endsWith("scale 1.00,1.00"));
    }
}

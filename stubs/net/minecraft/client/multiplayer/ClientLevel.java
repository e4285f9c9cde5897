// Stand-in for Minecraft's ClientLevel: only its presence is read.
package net.minecraft.client.multiplayer;

public final class ClientLevel {
}

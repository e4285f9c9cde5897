// Stand-in for Minecraft's LocalPlayer: the player is a living entity.
package net.minecraft.client.player;

import net.minecraft.world.entity.LivingEntity;

public final class LocalPlayer extends LivingEntity {
    public LocalPlayer(int id, float health) {
        super(id, health);
    }
}

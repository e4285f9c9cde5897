// Stand-in for Minecraft's LivingEntity: a health the game sets; alive while it is above 0.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    private float health;

    public LivingEntity(int id, float health) {
        super(id);
        this.health = health;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public boolean isAlive() {
        return health > 0.0F;
    }
}

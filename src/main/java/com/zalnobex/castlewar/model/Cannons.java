package com.zalnobex.castlewar.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.Random;

/* 
 * Cannon list
 */
public class Cannons extends GameCollection<Cannon> {

	// Angle range the AI cannons shoot with
	public enum shootingStrategyEnum {
		High,
		Middle,
		Low
	}
	
	//	When unset the AI fires at any angle
	public shootingStrategyEnum shootingStrategy;

	private static final long serialVersionUID = 1L;

	private ArrayList<Cannon> enemies = null;
	int count = 0;

    public ArrayList<Cannon> getEnemies() {
        // Keep the enemies cached as new cannons are added
        if (enemies == null || count != this.size()) {
            enemies = new ArrayList<Cannon>();
            for (Cannon cannon : this) {
                if (cannon.isEnemy) {
                    enemies.add(cannon);
                }
            }
            this.count = this.size();
        }
        return enemies;
    }

    // Return the number of enemies preloaded (though not necessarily dead.)
    public int numEnemies() {
        // Reads the cache directly. getEnemies must have been called first, or enemies is null.
        return enemies.size();
    }

    // Return the number of dead enemies among the preloaded amount
    public int numDeadEnemies() {
        int cnt = 0;
        for (Cannon cannon : enemies) {
            if (!cannon.alive) {
                cnt += 1;
            }
        }
        return cnt;
    }

    public void removeNonStarting(World world, GameCollection<HealthBar> healthBars) {

        // We don't destroy the starting cannons.
        if (this.size() > 2) {
            // Removes from the end back to index 2, so the first two cannons stay. healthBars must
            // hold the same order, one bar per cannon.
            for (int i = this.size() - 1; i >= 2; i--) {
                // Destroy the body
                world.destroyBody(this.get(i).body);
                // We do remove items by index here because we store two sets of data indexed by order created
                this.remove(i);
                healthBars.remove(i);
            }
            // The cached enemies held the removed cannons; getEnemies lists them again.
            enemies = null;
        }
    }

    public void addEnemyCannon(World world, GameCollection<HealthBar> healthBars, Cannon.AmmoEnum ammo, float reloadTime) {
        // Create a new cannon
        this.add(new Cannon(this.last().bounds.x + 3, this.last().bounds.y, 135, world, reloadTime,
                10, 0, true));
        this.last().setAmmo(ammo);

        // Create its health bar
        healthBars.add(new HealthBar(healthBars.last().bounds.x, healthBars.last().bounds.y - 1, 2, 0.5f,
                new Color(0, 1, 0, 1), this.last(), world));
    }

	public void SetPositions() {
		// The cannons are shifted over 3 units from each other.
        int padding = 0; // Start right next to the wall
        for (Cannon cannon : getEnemies()) {
            // Enemies are spaced 3 units apart, starting 6 units right of the screen center, at
            // height 2.
            cannon.position.set((GameWorld.CAMERA_WIDTH / 2f) + (padding + 6), 2);
            padding += 3;
        }
	}

    public float getRandomAngle() {
        // Shooting strategy (Aim roughly for the castle based on the cannon shooting angle)
        // By default we use 110-154 degrees
        Random rnd = new Random();
        // The angle ranges are High 110-119, Middle 145-154 and Low 145-164. The default is
        // 110-154 degrees.
        return shootingStrategy == shootingStrategyEnum.High ? rnd.nextInt(10) + 110 :
                shootingStrategy == shootingStrategyEnum.Middle ? rnd.nextInt(10) + 145 :
                        shootingStrategy == shootingStrategyEnum.Low ? rnd.nextInt(20) + 145 :
                                rnd.nextInt(45) + 110;
    }

}

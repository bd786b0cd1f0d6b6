/*
 * Spawns a random powerup above the top center of the screen on the timer kept by GameCollection,
 * picking one of the two types in choiceList.
 */
package com.zalnobex.castlewar.model;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class Powerups extends GameCollection<Powerup> {
    final List<Powerup.typeEnum> choiceList = Arrays.asList(Powerup.typeEnum.ReloadSpeedHalf, Powerup.typeEnum.DamageUp);
	    
    public Powerups()
    {
        super();
        ElapsedMax = 30f;
    }

    public void choose(GameWorld world) {
    	if (world.playerCannon.powerup != Powerup.typeEnum.None)
    	{
            // player is already using a powerup - push the timer back and try again later
	        this.ElapsedTime = -5f;
    		return;
    	} 
    	Random rnd = new Random();

        // x is the center plus an offset from -5 to 5, because nextInt(11) gives 0 to 10; y is two
        // units above the camera height.
        add(new Powerup(GameWorld.CAMERA_WIDTH/2 + (rnd.nextInt(11) - 5), GameWorld.CAMERA_HEIGHT + 2, 1 ,1 , 0, world.world, choiceList.get(rnd.nextInt(2))));

        this.ElapsedTime = 0.0f;
        // The next wait is 40 to 69, because nextInt(30) gives 0 to 29.
        this.ElapsedMax = 40 + rnd.nextInt(30);
    }
}

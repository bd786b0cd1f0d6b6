/*
 * Draws the predicted flight path as sprites placed at every timeSeparation-th step of its
 * ProjectileEquation, scaled to the screen by WorldRenderer's ppuX and ppuY. setPointCount
 * shortens the path as the level rises. hit returns null, so the actor never catches touches.
 */
package com.zalnobex.castlewar.model;

import com.zalnobex.castlewar.view.WorldRenderer;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TrajectoryActor extends Actor {
	// Number of points displayed on Trajectory
	public int trajectoryPointCount = 90;
	private final int maxPointCount = trajectoryPointCount;
	public float timeSeparation = 5f;
	public boolean Display = true;
	public Sprite trajectorySprite = null;
	public ProjectileEquation projectileEquation = new ProjectileEquation();
	
	public TrajectoryActor(float gravity) {
		super();
		projectileEquation.startPoint.x = this.getX();
		projectileEquation.startPoint.y = this.getY();
		projectileEquation.gravity = gravity;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (Display && (trajectoryPointCount > 0)) {
			float width = getWidth();
			float height = getHeight();

			// With timeSeparation 5 and 90 points, steps 5, 10, ... 85 are drawn, which is 17
			// sprites; step 0 is skipped.
			int i = (int) timeSeparation;

			while (i < trajectoryPointCount) {
				float x, y;
				x = (this.getX() + projectileEquation.getX(i)) * WorldRenderer.ppuX;
				y = (this.getY() + projectileEquation.getY(i)) * WorldRenderer.ppuY;
				batch.setColor(getColor());
				if (trajectorySprite != null)
					batch.draw(trajectorySprite, x, y, width, height);
				i += (int) timeSeparation;
			}
		}
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		return null;
	}

	public void setPointCount(int level)
	{
		int decVal = 5;
		// Each level above 1 removes 5 points: level 3 gives 90 - 10 = 80, and level 19 and above
		// give 0.
		trajectoryPointCount = maxPointCount - ((level-1) * decVal);
		if (trajectoryPointCount < 0)
			trajectoryPointCount = 0;
	}
}

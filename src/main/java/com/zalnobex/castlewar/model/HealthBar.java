/*
 * Tracks a health bar's tint: setHit turns its color red, and update counts time while hit,
 * restoring the saved starting color once more than two seconds pass.
 */
package com.zalnobex.castlewar.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.World;

public class HealthBar extends GameObject {
	public boolean isHit = false;
	public Color color;
	private Color startColor;
	public Cannon cannon;
	
	public HealthBar(float x, float y, float width, float height, Color color, Cannon cannon, World world) {
		super(x, y, width, height, 0, world);
		this.color = color;
		// A copy is kept because setHit changes the passed Color object in place.
		this.startColor = color.cpy();
		this.cannon = cannon;
	}
	
	@Override
	public void update(float delta)
	{
		if (isHit == true)
		{
			this.elapsedTime += delta;
			if (this.elapsedTime > 2.0f)
			{
				isHit = false;
				elapsedTime = 0;
				this.color.set(startColor);
			}
		}
	}
	
	public void setHit()
	{
		isHit = true;
		this.color.set(1, 0, 0, 1);
	}
}

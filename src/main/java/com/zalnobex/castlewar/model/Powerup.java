/*
 * Creates a falling circular powerup as a dynamic Box2D body and applies its effect to the player
 * cannon once a player cannonball hits it. The constructor builds a circle fixture of radius
 * width/2. onCollision marks the powerup taken. use saves the old stat in beforePowerup, sets a
 * powerup timer of 15 and shows a bonus label.
 */
package com.zalnobex.castlewar.model;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class Powerup extends GameObject {
	public enum typeEnum {None, ReloadSpeedHalf, DamageUp};
	public typeEnum type;
	CircleShape shape;
	
	public Powerup(float x, float y, float width, float height, float damage,
			World world, typeEnum type) {
		super(x, y, width, height, damage, world);
		this.type = type;
		// incElapsedTime in the base class compares elapsedTime against this lifetime of 10.
		this.lifetime = 10;
		
		shape = new CircleShape();
		shape.setRadius(width/2);

		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.friction = 9.9f;
		fd.density = 5.3f;
		fd.restitution = 0f;
		
		// Type, position and awake are set again here because the static bodyDef is shared and
		// keeps whatever the previous constructor left in it.
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(this.position);
		bodyDef.awake = true;

		this.body = world.createBody(bodyDef);
		this.body.setUserData(this);
		this.body.createFixture(fd);
		shape.dispose();
	}

	@Override
	protected void onCollision(GameObject obj) {
		if (obj instanceof CannonBall) {
			Cannon cannon = ((CannonBall) obj).getOwnerCannon();
			// Only balls from a non-enemy cannon collect it; balls from an enemy cannon leave it
			// untouched.
			if (!cannon.isEnemy) {
				this.isHit = true;
				this.alive = false;

				super.onCollision(obj);

				if (!obj.inCollision)
					obj.collisionPos = collisionPos;
			}
		}
	}

	@Override
	protected void endCollision(GameObject obj) {
		super.endCollision(obj);
	}
	
	public void use(GameWorld world)
	{
		Cannon player = world.playerCannon;
		if (type == typeEnum.ReloadSpeedHalf)
		{
			player.beforePowerup = player.reloadMax;
			// Example: a reloadMax of 2.0 becomes 1.6, and 2.0 stays in beforePowerup.
			player.reloadMax = player.beforePowerup * .8f;
			player.powerup = typeEnum.ReloadSpeedHalf;
			player.powerupUseTime = 15;
			world.createBonusLabel(new Vector2(GameWorld.CAMERA_WIDTH/2, GameWorld.CAMERA_HEIGHT/2), "+Speed Powerup", 2);
		}
		else if (type == typeEnum.DamageUp)
		{
			player.beforePowerup = player.damage;
			player.damage = 30f;
			player.powerup = typeEnum.DamageUp;
			player.powerupUseTime = 15;			
			world.createBonusLabel(new Vector2(GameWorld.CAMERA_WIDTH/2, GameWorld.CAMERA_HEIGHT/2), "+Damage Powerup", 2);
		}
	}
}

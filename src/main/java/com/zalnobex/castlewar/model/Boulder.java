package com.zalnobex.castlewar.model;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class Boulder extends GameObject {
	public static PolygonShape shape;

	public Boulder(float x, float y, float width, float height, float damage, World world) {
		super(x, y, width, height, damage, world);

		// Shared by all boulders and replaced by each one built; it is disposed before the
		// constructor returns.
		shape = new PolygonShape();
		shape.setAsBox(width/2, height/2);

		FixtureDef boulderFixtureDef = new FixtureDef();
		boulderFixtureDef.shape = shape;
		boulderFixtureDef.friction = 1.9f;
		// Light enough that the catapult's impulse of 150 carries it over to the player's side.
		boulderFixtureDef.density = 2.2f;
		boulderFixtureDef.restitution = 0.1f;

		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(this.position);
		bodyDef.awake = true;

		this.body = world.createBody(bodyDef);
		this.body.createFixture(boulderFixtureDef);
		shape.dispose();
		this.body.setUserData(this);
	}

	@Override
	protected void onCollision(GameObject obj) {
		// PLAYER CANNON COLLISIONS; cannon balls wear the boulder down (CannonBall.onCollision).
		if (obj instanceof Cannon && !((Cannon) obj).isEnemy) {
			// Not marked dead here, as an arrow is.
			this.isHit = true;

			Cannon cannon = (Cannon) obj;
			super.onCollision(obj);
			// A boulder landing during another collision marks itself hit but leaves the cannon's
			// hit alone.
			if (cannon.inCollision) return;

			// WorldController takes the damage less armour off the cannon and removes the boulder.
			cannon.collisionPos = this.collisionPos;
			cannon.setHitBy(this);
			cannon.isHit = true;
		}
	}
}

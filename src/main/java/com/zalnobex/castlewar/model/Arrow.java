package com.zalnobex.castlewar.model;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class Arrow extends GameObject {
	/**
	 * Shared by all arrows and replaced by each one built; after a constructor returns it holds a
	 * disposed shape.
	 */
	public static PolygonShape shape;

	// Fire trail, drawn by WorldRenderer and freed by WorldController
	public ParticleEffectPool.PooledEffect particleEffect;

	public Arrow(float x, float y, float width, float height, float damage, World world) {
		super(x, y, width, height, damage, world);

		shape = new PolygonShape();
		shape.setAsBox(width/2, height/2);

		FixtureDef arrowFixtureDef = new FixtureDef();
		arrowFixtureDef.shape = shape;
		arrowFixtureDef.friction = 0.5f;
		// Light enough that an impulse of 2 carries it over to the player's side.
		arrowFixtureDef.density = 0.45f;
		arrowFixtureDef.restitution = 0.1f;

		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(this.position);
		bodyDef.awake = true;

		this.body = world.createBody(bodyDef);
		this.body.createFixture(arrowFixtureDef);
		// createFixture copies the shape, so it can go now.
		shape.dispose();
		this.body.setUserData(this);
	}

	@Override
	protected void onCollision(GameObject obj) {
		// A player's cannon ball shoots the arrow down; the ball scores it (hitByArrow).
		if (obj instanceof CannonBall && !((CannonBall) obj).getOwnerCannon().isEnemy) {
			this.collisionPos = obj.position.cpy();
			this.alive = false;
		}

		// PLAYER CANNON COLLISIONS - the arrow is spent on the cannon.
		if (obj instanceof Cannon && !((Cannon) obj).isEnemy) {
			// The arrow is spent before the check below, so it dies even when it lands during
			// another collision and records no second hit.
			this.isHit = true;
			this.alive = false;

			Cannon cannon = (Cannon) obj;
			super.onCollision(obj);
			if (cannon.inCollision) return;

			cannon.collisionPos = this.collisionPos;
			cannon.setHitBy(this);
			cannon.isHit = true;
		}
	}
}

/*
 * Builds a dynamic box-shaped physics body for a club and reacts to its contacts: a cannon ball
 * kills the club, while a cannon is marked as hit by it.
 */
package com.zalnobex.castlewar.model;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

/*
 * Helper class to hold the club information like its velocity.
 */
public class Club extends GameObject {

	// Shape
	public static PolygonShape shape;
	
	public Club(float x, float y, float width,
	        float height, float damage, World world) {
		super(x, y, width, height, damage, world);
		
		//Shape
		shape = new PolygonShape();
		// setAsBox takes half extents, so a width of 2 gives a box 2 units wide.
		shape.setAsBox(width/2, height/2);
		
		FixtureDef clubFixtureDef = new FixtureDef();
		clubFixtureDef.shape = shape;
		clubFixtureDef.friction = 2.9f;
		clubFixtureDef.density = 1.3f;
		clubFixtureDef.restitution = 0.1f;

		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(position);
		bodyDef.awake = true;

		body = world.createBody(bodyDef);
		body.createFixture(clubFixtureDef);
		shape.dispose();

		body.setUserData(this);

	}

	@Override
	protected void onCollision(GameObject obj) {

		// CANNON BALL COLLISIONS
		if (obj instanceof CannonBall) {
			// The club is marked hit and dead before any inCollision check, so even a ball already
			// in a collision destroys it.
			this.isHit = true;
			this.alive = false;

			CannonBall ball = (CannonBall) obj;
			super.onCollision(obj);
			ball.collisionPos = this.collisionPos;

			if (ball.inCollision) return;

		}

		// CANNON COLLISIONS
		if (obj instanceof Cannon) {
			this.isHit = true;

			Cannon cannon = (Cannon) obj;
			super.onCollision(obj);
			if (cannon.inCollision) return;

			// The cannon takes this club's collisionPos, read after super.onCollision, and records
			// the club as what hit it.
			cannon.collisionPos = this.collisionPos;
			cannon.setHitBy(this);
			cannon.isHit = true;
		}

	}

	@Override
	protected void endCollision(GameObject obj) {
		super.endCollision(obj);
	}
	

}

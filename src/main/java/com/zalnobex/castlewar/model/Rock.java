/*
 * Creates a box-shaped dynamic Box2D rock with damage 4. Any cannonball that strikes it marks the
 * rock hit and not alive, and the rock passes the contact position on to the ball.
 */
package com.zalnobex.castlewar.model;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class Rock extends GameObject {
	public static PolygonShape shape;
	
	public Rock(float x, float y, float width, float height, World world) {
		super(x, y, width, height, 4, world);
		
		// shape is a static field. Each new Rock replaces it, and it is disposed right after the
		// fixture is created from it.
		shape = new PolygonShape();
		// setAsBox takes half extents, so the box measures width by height.
		shape.setAsBox(width/2, height/2);
		
		FixtureDef rockFixtureDef = new FixtureDef();
		
		rockFixtureDef.shape = shape;
		rockFixtureDef.friction = 1.9f;
		rockFixtureDef.density = 5.3f;
		rockFixtureDef.restitution = 0.1f;
		
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(this.position);
		bodyDef.awake = true;

		this.body = world.createBody(bodyDef);
		this.body.createFixture(rockFixtureDef);
		shape.dispose();
		this.body.setUserData(this);
	}

	@Override
	protected void onCollision(GameObject obj) {
		if (obj instanceof CannonBall) {
			this.isHit = true;
			this.alive = false;
			CannonBall ball = (CannonBall) obj;
			super.onCollision(obj);

			ball.collisionPos = this.collisionPos;
			if (ball.inCollision) {
			}
		}
	}

	@Override
	protected void endCollision(GameObject obj) {
		super.endCollision(obj);
	}
}

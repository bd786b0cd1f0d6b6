/*
 * Builds a dynamic Box2D box of the given size with zero damage. The body's user data points back
 * to the brick, so contact handling can find it.
 */
package com.zalnobex.castlewar.model;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class Brick extends GameObject {
	public static PolygonShape shape;

	public Brick(float x, float y, float width, float height, World world) {
		super(x, y, width, height, 0, world);

		// The static shape field is replaced by each new brick and is never reused after
		// construction.
		shape = new PolygonShape();
		shape.setAsBox(width/2, height/2);

		FixtureDef brickFixtureDef = new FixtureDef();
		brickFixtureDef.shape = shape;
		brickFixtureDef.friction = 0.9f;
		brickFixtureDef.density = 2f;
		brickFixtureDef.restitution = 0.1f;

		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(this.position);
		bodyDef.awake = true;

		this.body = world.createBody(bodyDef);
		this.body.createFixture(brickFixtureDef);
		// Box2D copies the shape into the fixture, so disposing it here leaves the body's fixture
		// intact.
		shape.dispose();
		this.body.setUserData(this);
	}

	@Override
	protected void onCollision(GameObject obj) {
		// Bricks touch each other all the time; the cannon ball that hits one destroys it
		// (CannonBall.onCollision).
	}
}

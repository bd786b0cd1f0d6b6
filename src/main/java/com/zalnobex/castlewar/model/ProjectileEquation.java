/*
 * Measures a cannonball's launch velocity by applying its impulse to its Box2D body and reading
 * the resulting linear velocity, then destroys that probe ball. getX and getY then evaluate the
 * path at step i, treating each step as 1/30 of a time unit under constant gravity.
 */
package com.zalnobex.castlewar.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class ProjectileEquation {
	public Vector2 startPoint = new Vector2();
	public Vector2 startVelocity = new Vector2();
	public float gravity;
	public CannonBall ball = null;
	
	public void getInitialVelocity(GameWorld world, CannonBall ball1, float x, float y)
	{
		if ((ball1 != null) && (ball1.body != null))
		{
			startPoint.x = x;
			startPoint.y = y;
			this.ball = ball1;
			Body body = ball1.body;
			body.setActive(true);
			body.applyLinearImpulse(ball1.velocity, ball1.position, true);
			Gdx.app.log("box2d", "traj ball velocity " +  ball1.velocity.x + " " + ball1.velocity.y + " ");
			Gdx.app.log("box2d", "traj ball impulse Start velocity " + body.getLinearVelocity().x + " " + body.getLinearVelocity().y);
			// The velocity is copied so that it stays valid after the body is destroyed below.
			this.startVelocity = body.getLinearVelocity().cpy();

			// destroy ball
			ball1.cannonOwner = null;
			body.setActive(false);
			body.setAwake(false);
			ball1.alive = false;
			ball1.active = false;
			world.cannonBalls.remove(ball1);
			world.world.destroyBody(ball1.body);
		}
	}
	
	public float getX(float i)
	{	
		return startPoint.x + (startVelocity.x * (1 * i/30f)) ;
	}
	public float getY(float i)
	{
		float ySpeed = startVelocity.y;
		// The constant is the float for 1/30. For example, i = 30 gives t = 1, so y = start.y + vy
		// + 0.5 * gravity.
		float t = i * 0.033333335f;
		return startPoint.y +  (ySpeed *  t) +  (0.5f * gravity * (t*t));
	}

}

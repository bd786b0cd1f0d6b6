package com.zalnobex.castlewar.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

/*
 * Creates the cannon balls for a shot of the given ammo type.
 */
public class CannonFire {

	/**
	 * One static list is shared by every call and cleared at the start of each call. Callers that
	 * keep the returned list see it change on the next shot.
	 */
	public static ArrayList<CannonBall> cannonBalls = new ArrayList<CannonBall>();
	
	/**
	 * numBalls is only used by the Shot and ExplodingShot types. The angle is in degrees, and an
	 * ammo type not listed here returns null.
	 */
	public static ArrayList<CannonBall> Fire(GameWorld gameWorld, Cannon.AmmoEnum ammo, float ballSpeed, float ballSizeMultiplier, ParticleEffectPool ballEffectPool, float cannonAngle, float cornerX, float cornerY, float numBalls, float cannonBallForce) {

		//	For cannonballs
		float angleInRadians = cannonAngle * MathUtils.degreesToRadians;
		
		// Debug logging of the shot parameters.
		Gdx.app.log("box2d", "Ballspeed: " + ballSpeed);
		Gdx.app.log("box2d", "Angle: " + cannonAngle);
		
		// Reset the list of fired balls
		cannonBalls.clear();
		
		// Fire projectile (1 cannon ball or multi shot)
		if (ammo == Cannon.AmmoEnum.CannonBall) {
			
			// Shoot a cannon ball
			CannonBall ball = createCannonBall(angleInRadians, ballSpeed, 0.35f, cannonBallForce, cornerX, cornerY, ballSizeMultiplier, gameWorld.world);
	        
			// Add the cannon ball to the list of cannon balls
			gameWorld.cannonBalls.add(ball);
			Gdx.app.log("box2d", "Cannon ball velocity " + ball.velocity.x + " " + ball.velocity.y + " ");
			Gdx.app.log("box2d", "Cannon ball position2 ( x, y) " + ball.position.x + " " + ball.position.y + " ");
	        
	        if (ballEffectPool != null) {
	        	ball.particleEffect = ballEffectPool.obtain();
	    	}
		    cannonBalls.add(ball);
		    
		} 
		
		// Multi-shot (or Cannon shot)
		else if (ammo == Cannon.AmmoEnum.Shot) {
			// Cannon Shot
			for(int i = 0; i < numBalls; i++) {
	            // Each ball in a multi-shot is 1 degree higher than the last, at 75% speed, and
	            // gets an equal share of the force. For example, 3 balls at 30 degrees go out at
	            // 30, 31 and 32 degrees, each with a third of the force.
				// Shoot a cannon ball
				CannonBall ball = createCannonBall(angleInRadians + (i) * MathUtils.degreesToRadians, ballSpeed * 0.75f, 0.25f, cannonBallForce/numBalls, cornerX, cornerY, ballSizeMultiplier, gameWorld.world);
		        
				// Add the cannon ball to the list of cannon balls
				gameWorld.cannonBalls.add(ball);
				
			    cannonBalls.add(ball);
			}
		} 
		
		// EXPLODING BALL
		else if (ammo == Cannon.AmmoEnum.ExplodingCannonBall) {
			// Shoot a cannon ball
			CannonBall ball = createCannonBall(angleInRadians, ballSpeed * 1.3f, 0.4f, cannonBallForce, cornerX, cornerY, ballSizeMultiplier, gameWorld.world);
	        
			// Add the cannon ball to the list of cannon balls
			gameWorld.cannonBalls.add(ball);
			// Only this branch sets hasShot.
			ball.hasShot = true;
			ball.isExploding = true;
			
		    cannonBalls.add(ball);
		}
		
		// Exploding multi-shot
		else if (ammo == Cannon.AmmoEnum.ExplodingShot) {
			// Cannon Shot
			for(int i = 0; i < numBalls; i++) {
				// Shoot a cannon ball
				CannonBall ball = createCannonBall(angleInRadians + (i) * MathUtils.degreesToRadians, ballSpeed * 0.75f, 0.25f, cannonBallForce/numBalls, cornerX, cornerY, ballSizeMultiplier, gameWorld.world);
		        ball.isExploding = true;
		        
				// Add the cannon ball to the list of cannon balls
		        gameWorld.cannonBalls.add(ball);
		        
			    cannonBalls.add(ball);
			}
		} 
		
		// FIRE BALL
		else if (ammo == Cannon.AmmoEnum.FireCannonBall) {
			// Shoot a cannon ball
			CannonBall ball = createCannonBall(angleInRadians, ballSpeed * 1.25f, 0.4f, cannonBallForce, cornerX, cornerY, ballSizeMultiplier, gameWorld.world);
	        if (ballEffectPool != null) {
	        	ball.particleEffect = ballEffectPool.obtain();
	        	// The pooled effect is reset so a reused effect starts fresh instead of carrying
	        	// over its old state.
	        	ball.particleEffect.reset();
	    	}
			// Add the cannon ball to the list of cannon balls
		    gameWorld.cannonBalls.add(ball);
		    cannonBalls.add(ball);
		} 
		
		// BOUNCING BALL
		else if (ammo == Cannon.AmmoEnum.BouncingBall) {
			// Shoot a cannon ball
			CannonBall ball = createCannonBall(angleInRadians, ballSpeed, 0.42f, cannonBallForce, cornerX, cornerY, ballSizeMultiplier, gameWorld.world);
			ball.setDoesBounce(true);
		    // Bouncing balls also explode, so they are removed 4 seconds after firing starts.
		    ball.isExploding = true; // Let's make this explode
			// Add the cannon ball to the list of cannon balls
		    gameWorld.cannonBalls.add(ball);
	        if (ballEffectPool != null) {
	        	ball.particleEffect = ballEffectPool.obtain();
	    	}
		    cannonBalls.add(ball);
		} 
		
		// BIG BALL
		else if (ammo == Cannon.AmmoEnum.BigBall) {
			// Shoot a cannon ball
			CannonBall ball = createCannonBall(angleInRadians, ballSpeed * 2, 0.6f, cannonBallForce, cornerX, cornerY, ballSizeMultiplier, gameWorld.world);
		    ball.isExploding = true;
			// Add the cannon ball to the list of cannon balls
		    gameWorld.cannonBalls.add(ball);
	        if (ballEffectPool != null) {
	        	ball.particleEffect = ballEffectPool.obtain();
	    	}
		    cannonBalls.add(ball);
		} else {
			return null;
		}
		
		return cannonBalls;
	}
	
	

	private static CannonBall createCannonBall(float angleInRadians, float ballSpeed, float ballSize, float cannonBallForce,
											   float cornerX, float cornerY, float ballSizeMultiplier, World world) {
		// The ball is offset from the corner by its base size and scaled by ballSizeMultiplier.
		// The owner cannon is null.
		CannonBall ball = new CannonBall(cornerX + ballSize, cornerY + ballSize, ballSize*ballSizeMultiplier, ballSize*ballSizeMultiplier, cannonBallForce, world, null);
		// The velocity is split from speed and angle, e.g. speed 10 at 45 degrees gives about
		// (7.07, 7.07).
		ball.velocity.x = (float) (Math.cos(angleInRadians) * ballSpeed);
		ball.velocity.y = (float) (Math.sin(angleInRadians) * ballSpeed);
		ball.active = true;
		
		return ball;
	}
	
	
	
}

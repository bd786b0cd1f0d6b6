package com.zalnobex.castlewar.model;

import com.zalnobex.castlewar.view.WorldRenderer;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

/*
 * The class to home the cannon ball information like its velocity.
 */
public class CannonBall extends GameObject {
		
	//	Shape
	public static CircleShape shape;

	//	Cannon that shot the ball
	Cannon cannonOwner;
	
	//	For explosive cannonBalls
	public boolean isExploding;	// Is true if the cannonball is an exploding one. 
	public boolean exploded;	// Is true if the cannonball is done exploding.

	private float oldRestitution;

	public boolean doesBounce = false;	// Bouncing balls
	
	//	Tracking hit objects
	public boolean hasShot = false;
	public int groundHitCount = 0;
	public CannonBall hitByBall; 	// A ball that hit this one
	public Arrow hitByArrow;		// An arrow that hit this ball
	public Boulder hitByBoulder;	// A boulder that hit this ball

	//	Particle effect that follows the ball
	public ParticleEffectPool.PooledEffect particleEffect;

	public CannonBall(float x, float y, float width, float height, float damage, World world, Cannon cannonOwner) {
		super(x, y, width, height, damage, world);
		
		this.active = false;

		// Shape
		shape = new CircleShape();
		shape.setRadius(width / 2);

		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		
		//	Enemy cannon balls don't collide with each other
		fd.density = 4.5f;
		// Box2D skips contact between fixtures that share the same negative group index, so two
		// enemy balls pass through each other. Player balls keep group 0 and still collide.
		if (cannonOwner != null && cannonOwner.isEnemy) {
			fd.filter.groupIndex = -16;
		}
		
		// Movement
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(position);		

		body = world.createBody(bodyDef);
		body.createFixture(fd);
		shape.dispose();
		
		// Collision handlers find this object again through the body's user data.
		body.setUserData(this);

		// Bullet mode turns on continuous collision, so a fast ball can't tunnel through thin
		// bricks in one step.
		body.setBullet(true);
		
		this.cannonOwner = cannonOwner;
		
		// Collision Memory Variables
		hitByBall = null;
		particleEffect = null;
	}


	public void setDoesBounce(boolean val) {
		doesBounce = val;

		// Make is bounce
		if (doesBounce) {
			// The current restitution is saved before the change, so turning bouncing off restores
			// it. Calling this with false before ever passing true restores 0.
			oldRestitution = getFixture().getRestitution();
			getFixture().setRestitution(0.5f);
		} else {
			getFixture().setRestitution(oldRestitution);
		}
	}

	public Fixture getFixture(){
	    // Assumes the body has exactly one fixture, the circle made in the constructor.
	    return body.getFixtureList().get(0);
	}

	public void Update(float dt) {

		// Track how long the cannonball has been exploding. After 4 seconds it is marked as exploded.
		if (isExploding) {
			elapsedTime += dt;
			// elapsedTime only grows while isExploding is set. exploded turns true once it passes
			// 4 seconds, e.g. 241 frames at 1/60 s.
			if (elapsedTime > 4.0f) {
				exploded = true;
			}
		}

		// Move the particleEffect
		if (particleEffect != null && active) {
			// Position is in world units. ppuX and ppuY scale it to pixels for the particle
			// effect.
			particleEffect.setPosition(position.x * WorldRenderer.ppuX, position.y * WorldRenderer.ppuY);
		}
	}

	public Cannon getOwnerCannon() {
	   return this.cannonOwner;
	}

	@Override
	protected void onCollision(GameObject obj) {

		// CANNON BALL COLLISIONS
		if (obj instanceof CannonBall) {
			CannonBall otherBall = (CannonBall) obj;
			// Only balls from opposing sides collide
			if (otherBall.inCollision || this.cannonOwner.isEnemy == otherBall.getOwnerCannon().isEnemy) return;
			super.onCollision(obj);

			// Remember what it hit
			hitByBall = otherBall;
		}
		// BRICK COLLISIONS
		else if(obj instanceof Brick) {
			Brick brick = (Brick) obj;
			if (brick.inCollision) return;
			super.onCollision(obj);

			//	Destroy the brick.
			brick.collisionPos = this.collisionPos;
			brick.isHit = true;
			brick.alive = false;
		} 
		// PLAYER ARROW COLLISIONS
		else if(obj instanceof Arrow) {
			if (this.cannonOwner.isEnemy) return;
			Arrow arrow = (Arrow) obj;
			if (arrow.inCollision) return;
			super.onCollision(obj);

			// Remember who hit it
			hitByArrow = arrow;

		} 
		// ROCK COLLISIONS
		else if(obj instanceof Rock) {
			Rock rock = (Rock) obj;
			if (rock.inCollision) return;
			super.onCollision(obj);

			//	Destroy the rock
			rock.collisionPos = this.collisionPos;
			rock.isHit = true;
			rock.alive = false;
		} 
		// PLAYER BOULDER COLLISIONS
		else if(obj instanceof Boulder) {
			if (this.cannonOwner.isEnemy) return;
			Boulder boulder = (Boulder) obj;
			// super.onCollision runs before the inCollision check here, while the other branches
			// check first.
			super.onCollision(obj);
			if (boulder.inCollision) return;

			boulder.collisionPos = this.collisionPos;

			// Boulders take many hits to destroy.
			if (--boulder.hitCounter <= 0) {
				hitByBoulder = boulder;

				//	Let the cannong ball explode
				if (isExploding) {
					exploded = true;
				}
			}

		}
		// POWERUP COLLISIONS - Get hit by the cannon ball.
		else if(obj instanceof Powerup) {
			if (this.cannonOwner.isEnemy) return;
			Powerup powerup = (Powerup) obj;
			// The powerup is marked as hit before the inCollision check, so repeated contacts
			// still set isHit and alive.
			powerup.isHit = true;
			powerup.alive = false;
			super.onCollision(obj);
			if (powerup.inCollision) return;
			powerup.collisionPos = this.collisionPos;
		}
	}

	@Override
	protected void endCollision(GameObject obj) {
		super.endCollision(obj);
	}

	
	

}

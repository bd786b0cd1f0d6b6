package com.zalnobex.castlewar.model;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;

/**
 * (Abstract) Base class for all game objects in the game world.
 * 
 * Features basic attributes that are immediately shared for all objects.
 */
public abstract class GameObject {
	// / The screen position (in 2D).
	public final Vector2 position;
	public final Rectangle bounds;
	public Vector2 velocity;
	public Vector2 collisionPos;
	public Body body;
	/**
	 * Shared by every subclass; each constructor overwrites type and position on it before
	 * createBody, so it must be set fully before use.
	 */
	static BodyDef bodyDef = new BodyDef();
	public boolean active = true;
	public boolean alive = true;
	public float elapsedTime = 0;
	protected boolean inCollision;
	public float damage = 5.0f;
	public int hitCounter = 1;
	public float angle;
	public boolean isHit;
	public boolean permanent = false;
	public float lifetime = 0;
	protected World world;

	public GameObject(float x, float y, float width, float height, float damage, World world) {
		this.position = new Vector2(x, y);
		this.bounds = new Rectangle(x, y, width, height);
		this.velocity = new Vector2(0, 0);
		this.world = world;
		this.damage = damage;
	}

	/**
	 * Update Game Object State.
	 * 
	 * To be implemented by concrete subclasses.
	 * 
	 * @param delta
	 *            Time lapsed since last frame.
	 */
	public void update(float delta) {

	}

	/**
	 * Null is ignored; otherwise records a copy of the other object's position as the collision
	 * point.
	 */
	protected void onCollision(GameObject obj) {
		if (obj != null) {
			this.collisionPos = obj.position.cpy();
			inCollision = true;
		}
	}

	protected void endCollision(GameObject obj) {
		inCollision = false;
	}
	
	/**
	 * Adds delta to elapsedTime and returns true once elapsedTime passes lifetime. With the
	 * default lifetime of 0, the first positive delta returns true.
	 */
	public boolean incElapsedTime(float delta)
	{
		elapsedTime += delta;
		return (this.elapsedTime > this.lifetime);
	}

}

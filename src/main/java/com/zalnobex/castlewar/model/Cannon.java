package com.zalnobex.castlewar.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

/*
 * A cannon, the player's on the left or an enemy's on the right. Its body carries the aim.
 */
public class Cannon extends GameObject {
	public enum AmmoEnum {
		CannonBall, Shot, ExplodingCannonBall, ExplodingShot, FireCannonBall, BouncingBall, BigBall
	}

	// The shot speed grows with the distance from the cannon to the touch, between these limits.
	static final float MIN_SPEED = 2f, MAX_SPEED = 10f, SPEED_PER_UNIT = 0.5f;

	// Trails of the flying balls; the fire pool's first emitter is named "fire".
	public static ParticleEffectPool ballEffectPool, ballFirePool;

	public boolean isEnemy;
	public boolean isMoving;
	public boolean justReloaded;
	/**
	 * Seconds since the last shot, counted up to reloadMax.
	 */
	public float reload = 0;
	public float reloadMax;
	public float moveTime = 1f;
	public float armour;
	public Powerup.typeEnum powerup = Powerup.typeEnum.None;
	public float beforePowerup;
	public float powerupUseTime;

	private float health = 100;
	private GameObject hitBy;
	private AmmoEnum ammo = AmmoEnum.CannonBall;
	/**
	 * The built values, so reset, setSpeed and setArmour never compound an earlier change.
	 */
	private final float startAngle, startReloadMax, startArmour;

	public Cannon(float x, float y, float angle, World world, float reloadMax, float damage, float armour, boolean isEnemy) {
		super(x, y, 2f, 1f, damage, world);
		this.reloadMax = startReloadMax = reloadMax;
		this.armour = startArmour = armour;
		this.isEnemy = isEnemy;
		this.startAngle = angle;

		// Shared by all cannons and loaded once, by the first built; at most 20 smoke and 10 fire
		// effects are kept free.
		if (ballEffectPool == null) {
			ballEffectPool = new ParticleEffectPool(loadEffect("effects/smoke.p"), 4, 20);
			ballFirePool = new ParticleEffectPool(loadEffect("effects/redfire.p"), 2, 10);
		}

		PolygonShape shape = new PolygonShape();
		shape.setAsBox(bounds.width / 2, bounds.height / 2);

		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.density = 5f;
		fd.friction = 0.9f;

		// Not dynamic while it lives; WorldController makes it dynamic only to throw it when it is
		// destroyed.
		bodyDef.type = BodyDef.BodyType.StaticBody;
		// Box2D places a body by its centre; bounds keeps the lower left corner.
		bodyDef.position.set(x + bounds.width / 2, y + bounds.height / 2);
		bodyDef.awake = true;

		body = world.createBody(bodyDef);
		body.createFixture(fd);
		shape.dispose();
		body.setUserData(this);
		// Needs the body just made.
		setAngle(angle);
	}

	private static ParticleEffect loadEffect(String file) {
		ParticleEffect effect = new ParticleEffect();
		effect.load(Gdx.files.internal(file), Gdx.files.internal("data"));
		return effect;
	}

	public void setAngle(float angle) {
		this.angle = angle;
		// The angle field keeps degrees; Box2D takes radians.
		body.setTransform(body.getPosition(), angle * MathUtils.degreesToRadians);
	}

	/**
	 * Aims the cannon at the touch (in world units) and returns the shot speed for it.
	 */
	public float init(Vector2 touch) {
		Vector2 centre = body.getPosition();
		float dx = touch.x - centre.x, dy = touch.y - centre.y;
		// A touch 7 right of and 7 above the centre aims at 45 degrees and shoots at about 4.95
		// (9.9 times 0.5).
		setAngle(MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees);
		return MathUtils.clamp((float) Math.sqrt(dx * dx + dy * dy) * SPEED_PER_UNIT, MIN_SPEED, MAX_SPEED);
	}

	/**
	 * Fires only when alive and fully reloaded; returns the balls fired, or null.
	 */
	public ArrayList<CannonBall> fire(GameWorld world, float force) {
		if (!alive || reload < reloadMax)
			return null;
		// The reload restarts before CannonFire, so a shot that yields no balls still costs it.
		reload = 0;
		Vector2 end = CannonEnd();
		ArrayList<CannonBall> balls = CannonFire.Fire(world, getAmmo(), force, getBallSizeMultiplier(), getParticleEffect(), angle,
				end.x, end.y, getAmmoNum(), getDamage());
		if (balls != null)
			for (CannonBall ball : balls)
				ball.cannonOwner = this;
		return balls;
	}

	/**
	 * The muzzle: half a unit past the barrel's end along the angle, clear of the cannon's body.
	 */
	public Vector2 CannonEnd() {
		// With the width of 2 the muzzle is 1.5 from the centre: aimed straight up, 1.5 above it.
		float length = bounds.width / 2 + 0.5f;
		return new Vector2(body.getPosition().x + MathUtils.cosDeg(angle) * length,
				body.getPosition().y + MathUtils.sinDeg(angle) * length);
	}

	@Override
	public void update(float delta) {
		if (reload < reloadMax) {
			reload += delta;
			if (reload >= reloadMax) {
				// Capped so the next shot waits the full reloadMax from zero; justReloaded is set
				// once per reload and never cleared here.
				reload = reloadMax;
				justReloaded = true;
			}
		}

		if (powerup != Powerup.typeEnum.None) {
			powerupUseTime -= delta;
			if (powerupUseTime <= 0) {
				// beforePowerup holds whichever value the power-up changed, restored when its time
				// runs out; the other types just end.
				if (powerup == Powerup.typeEnum.ReloadSpeedHalf)
					reloadMax = beforePowerup;
				else if (powerup == Powerup.typeEnum.DamageUp)
					damage = beforePowerup;
				powerup = Powerup.typeEnum.None;
			}
		}
	}

	@Override
	protected void onCollision(GameObject obj) {
		// The hitters (balls, clubs, boulders, arrows) record the hit on the cannon themselves.
	}

	/**
	 * Takes the hitter's damage, less armour, off the health; WorldController applies a boulder's.
	 */
	public void setDamage() {
		if (hitBy instanceof Boulder)
			return;
		// hitBy must be set first. A hit never heals: damage 15 against armour 5 takes 10, damage
		// 3 takes nothing.
		health -= Math.max(0, hitBy.damage - armour);
	}

	/**
	 * The cannon as a level starts, back where it was built.
	 */
	public void reset(int level) {
		health = 100;
		alive = true;
		isHit = false;
		hitBy = null;
		isMoving = false;
		reload = 0;
		justReloaded = false;
		// Undoes the throw of a destroyed cannon: static again and still.
		body.setType(BodyDef.BodyType.StaticBody);
		body.setLinearVelocity(0, 0);
		body.setAngularVelocity(0);
		// Rotation is cleared here and the start angle set again just below.
		body.setTransform(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, 0);
		position.set(bounds.x, bounds.y);
		setAngle(startAngle);
	}

	/**
	 * Each speed level above 1 shortens the reload.
	 */
	public void setSpeed() {
		// Speed 3 gives reloadMax divided by 1.5; speed 1 leaves it as built.
		reloadMax = startReloadMax / (1 + 0.25f * (Supplies.SpeedLevel.level - 1));
	}

	/**
	 * Each armour level above 1 adds one to the armour.
	 */
	public void setArmour() {
		// Armour level 5 over a built armour of 2 gives 6.
		armour = startArmour + Supplies.ArmourLevel.level - 1;
	}

	public ParticleEffectPool getParticleEffect() {
		// Only the fire ball trails fire; every other ammo uses smoke.
		return ammo == AmmoEnum.FireCannonBall ? ballFirePool : ballEffectPool;
	}

	public AmmoEnum getAmmo() {
		return ammo;
	}

	public void setAmmo(AmmoEnum ammo) {
		this.ammo = ammo;
	}

	public int getAmmoNum() {
		// A Shot fires three balls.
		return 3;
	}

	public float getBallSizeMultiplier() {
		return 1f;
	}

	public float getDamage() {
		return damage;
	}

	public float getHealth() {
		return health;
	}

	public void setHealth(float health) {
		this.health = health;
	}

	public void setHitBy(GameObject hitBy) {
		this.hitBy = hitBy;
	}

	public GameObject getHitBy() {
		return hitBy;
	}
}

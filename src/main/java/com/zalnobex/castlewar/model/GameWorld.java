/*
 * Runs one battle of the cannon game on a Box2D world: it owns the physics bodies, the enemy
 * spawners, the particle effects, the on-screen buttons and the level dialogs. The constructor
 * loads sounds, creates the world and registers this object as its contact listener. It then calls
 * setCam and createWorld, which ends in reset to lay out the first level. Each frame the caller
 * passes delta to the add* spawners, which count time and, when due, destroy the old bodies and
 * throw new ones. Dialog choices call reset to move between levels, and change the static score,
 * xp, Level and Coins fields, which every instance shares.
 */
package com.zalnobex.castlewar.model;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.zalnobex.castlewar.CastleWarGame;
import com.zalnobex.castlewar.view.WorldRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class GameWorld implements ContactListener, Ranks.RankEvents {
	public static final Vector2 GRAVITY = new Vector2(0, -4);
	
	public final static String PrefName = "castlewarsprefs";
	/**
	 * World-unit size of the view; multiplied by WorldRenderer.ppuX/ppuY to get pixels, and also
	 * used to place spawned bodies.
	 */
	public static float CAMERA_WIDTH = 35;
	public static float CAMERA_HEIGHT = 32;
	
	public Stage stage;
	public Tower tower;
	public World world;
	public GameCollection<HealthBar> healthBars;
	public ArrayList<Brick> bricks;
	public ArrayList<Boulder> boulders;
	public Cannons cannons;
	public List<AmmoButton> ammoButtons;
	public GameCollection<Arrow> arrows;
	public Powerups powerups;
	public GameCollection<Club> clubs;
	public ArrayList<Rock> rocks;
	public ArrayList<CannonBall> cannonBalls;
	public ArrayList<Body> particles;
	public ParticleEffect shootEffect, explosionEffect, fireEffect;
	public ParticleEffectPool explosionParticlePool;
	public ArrayList<ParticleEffect> explosions;
	public ParticleEffectPool arrowParticlePool;
	public boolean flash;
	public TweenManager tweenManager;
	public boolean showingDialog;
	public int coinsRound;
	public TrajectoryActor trajPath;
	public OrthographicCamera cam;
	public boolean seenRatePopup;
	public castleDialog dialog = null;
	
	/**
	 * Counts Restart and Continue choices across all instances and is passed to unlockGameChanger.
	 */
	protected static int gamesPlayed = 0;

	public boolean shake;
	public float shakeTime;
	
	public static Achievements achievements = null;
	/**
	 * Static progress values outlive a reset: reset(true, 1) zeroes score but leaves xp and Coins.
	 */
	public static int score = 0;
	public static int xp=0;
	public static int Level=1;
	public static int Coins=10;
	public static Ranks ranks = new Ranks();
	
	public Sound cannonHitSound;
	public Sound cannonExplodeSound;
	public Sound cannonReloadSound;
	public Sound arrowShotSound;
	public Sound arrowThudSound;
	public Sound catapultShotSound;
	public Sound throwSound;
	public Sound powerupSound;
	public List<Sound> CannonSounds;
	
	/**
	 * First cannon added to cannons; the enemy created right after it is the one getEnemyCannon
	 * reads at index 1.
	 */
	Cannon playerCannon;
	/**
	 * Number of perfect rounds in a row; showEndOfLevelDialog sets it back to zero on any round
	 * that is not perfect.
	 */
	private int perfectRoundCnt;

	// Buttons
	ImageButton pauseButton;
	public AmmoButton cannonBallButton;
	AmmoButton shotBallButton, explodingShotButton, explodingBallButton, fireBallButton;
	AmmoButton bouncingBallButton, bigBallButton;
	
	/**
	 * Level at which the rate dialog opens after Next, and only if seenRatePopup is still false.
	 */
	protected int showRatePopupLevel=6;
	protected static final String APP_OF_MONTH_PACKAGE_NAME = "com.drawbridgesoft.cannongolf";

	/**
	 * Value of score when the current level started; the XP earned on Next is figured from the
	 * difference.
	 */
	public int scoreLastLevel = 0;
	/**
	 * Set to zero on Continue and in reset(true, ...); this file does not read it.
	 */
	public int displayScore = 0;
	
	public CastleWarGame game;
	
	// Boulder spawn timing
	float boulderAddElapsedTime;
	/**
	 * First boulder comes after 6 seconds; each later gap is drawn from 10 to 19 in
	 * addRandomBoulder.
	 */
	float boulderMaxTime = 6;
	
	// Brick spawn timing
	float brickAddElapsedTime;
	/**
	 * First brick drop comes after 5 seconds; later gaps are 10 to 17 seconds.
	 */
	float brickMaxTime = 5;
	
	public boolean Paused = false;
	
	FixtureDef fd = new FixtureDef();

	/**
	 * The contact listener is set before any body is created, so every collision reaches
	 * beginContact and endContact.
	 */
	public GameWorld(Stage stage, CastleWarGame game) {
		cannonHitSound = Gdx.audio.newSound(Gdx.files.internal("sounds/clang.ogg"));
		cannonExplodeSound = Gdx.audio.newSound(Gdx.files.internal("sounds/cannon_explode.ogg"));
		cannonReloadSound = Gdx.audio.newSound(Gdx.files.internal("sounds/reload.ogg"));
		arrowShotSound = Gdx.audio.newSound(Gdx.files.internal("sounds/arrow_shot.ogg"));
		arrowThudSound = Gdx.audio.newSound(Gdx.files.internal("sounds/arrow_thud.ogg"));
		catapultShotSound = Gdx.audio.newSound(Gdx.files.internal("sounds/catapult_shot.ogg"));
		throwSound = Gdx.audio.newSound(Gdx.files.internal("sounds/throw.ogg"));
		powerupSound = Gdx.audio.newSound(Gdx.files.internal("sounds/powerup.ogg"));
		CannonSounds = Arrays.asList(Gdx.audio.newSound(Gdx.files.internal("sounds/tank.ogg")), 
				Gdx.audio.newSound(Gdx.files.internal("sounds/cannon_shot.ogg")));
		
		this.world = new World(new Vector2(0, -10), true);
		this.stage = stage;
		this.game = game;
		this.world.setContactListener(this);

		// Here pauseButton, ammoButtons and cannons are still null, so setCam only builds the
		// camera; it places the buttons when it is called again later.
		setCam();
		createWorld();
	}

	/**
	 * Rebuilds the camera at the current pixel scale and lays out the HUD; null checks let it run
	 * before createWorld has made the buttons.
	 */
	public void setCam() {		
		// Camera is sized in pixels and centred on the field, e.g. 35 units at ppuX 20 gives a
		// 700-pixel-wide view with its centre at x 350.
		cam = new OrthographicCamera(CAMERA_WIDTH*WorldRenderer.ppuX, CAMERA_HEIGHT*WorldRenderer.ppuY);
		cam.position.set(CAMERA_WIDTH*WorldRenderer.ppuX / 2f, CAMERA_HEIGHT*WorldRenderer.ppuY/2f, 0);
		cam.update();
		
		int padding=4;
		int buttonSize=64;
		
		// A stage wider than 1200 pixels gets 96-pixel buttons with 10-pixel gaps; otherwise 64
		// with 4.
		if(stage.getWidth()> 1200)
		{
			padding=10;
			buttonSize=96;
		}
		
		if(pauseButton!=null)
		{
			pauseButton.setSize(buttonSize, buttonSize);
			pauseButton.setPosition((CAMERA_WIDTH-8) * WorldRenderer.ppuX,
				(CAMERA_HEIGHT - 4.5f) * WorldRenderer.ppuY);
		}
		
		if(ammoButtons!=null)
		{
			int cnt=0;
			for (ImageButton button : ammoButtons) {
				button.setSize(buttonSize, buttonSize);
				// Buttons sit in one row starting 4 units from the left, each one button-width
				// plus padding after the last: with 64-pixel buttons and 4 padding, the third
				// starts 136 pixels after the first.
				button.setPosition(4 * WorldRenderer.ppuX+cnt*(button.getWidth()+padding), (CAMERA_HEIGHT - 4.5f) * WorldRenderer.ppuY);
				cnt++;
			}
		}
		
		if(cannons != null)
			cannons.SetPositions();
	}
		
	/**
	 * Builds every collection, the two starting cannons and their health bars, the effect pools,
	 * the ground, the pause and ammo buttons and the trajectory actor, then calls reset(false,
	 * Level). Reset needs trajPath and cannons to exist, so it must come last.
	 */
	private void createWorld() {
		bricks = new ArrayList<Brick>();
		cannonBalls = new ArrayList<CannonBall>();
		cannons = new Cannons();
		particles = new ArrayList<Body>();
		healthBars = new GameCollection<HealthBar>();
		arrows = new GameCollection<Arrow>();
		rocks = new ArrayList<Rock>();
		boulders = new ArrayList<Boulder>();
		clubs = new GameCollection<Club>();
		powerups = new Powerups();
		
		// Registers the tween accessor so tweens can target Cannon objects through tweenManager.
		Tween.registerAccessor(Cannon.class, new CannonTween());
		tweenManager = new TweenManager();

		// j stacks the enemy health bars, one unit lower for each enemy found in the loop below.
		int j = 0;
		playerCannon = new Cannon(1, 2, 45, world, 1f,10f, 2f, false);
		
		// Load Bonuses
		Supplies.load(this);
		
		// Supplies.load runs after playerCannon is built and before it joins the cannon list.
		cannons.add(playerCannon);
		cannons.add(new Cannon(CAMERA_WIDTH / 2f+7, 2, 135, world, 3f,10f, 0f, true));
		healthBars.add(new HealthBar(1, CAMERA_HEIGHT - 2, 2f, 0.5f, new Color(1, 1, 0, 1), playerCannon, world));
		
		for (int i = 0; i < cannons.size(); i++) {
			Cannon cannon = cannons.get(i);
			if (cannon.isEnemy) {
				healthBars.add(new HealthBar(CAMERA_WIDTH - 3, CAMERA_HEIGHT - 2 -j, 2f, 0.5f, new Color(0, 1,
						0, 1), cannon, world));
				j++;
			}
				
		}
		
		// Explosion
		explosionEffect = new ParticleEffect();
		explosionEffect.load(Gdx.files.internal("effects/explosion.p"), Gdx.files.internal("data"));
		explosionEffect.setDuration(1);
		// The pool starts with 4 explosion copies and holds at most 6 freed ones.
		explosionParticlePool = new ParticleEffectPool(explosionEffect, 4, 6);
		explosions = new ArrayList<ParticleEffect>();
		
		// Shoot effect
		shootEffect = new ParticleEffect();
		shootEffect.load(Gdx.files.internal("effects/smoke.p"), Gdx.files.internal("data"));
		// allowCompletion lets the smoke effect finish its current particles instead of looping.
		shootEffect.allowCompletion();

		// Arrow Fire Effect
		fireEffect = new ParticleEffect();
		fireEffect.load(Gdx.files.internal("effects/redfire.p"), Gdx.files.internal("data"));
		arrowParticlePool = new ParticleEffectPool(fireEffect, 2, 6);
		
		cannons.shootingStrategy = Cannons.shootingStrategyEnum.Low;
		tower = null;

		// Ground
		new StaticBody(0f, 0f, CAMERA_WIDTH, 0.5f, world);
		
		pauseButton = new ImageButton(game.skin);
		pauseButton.addListener((new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				game.swordSound.play();
				
				showPauseDialog();
				// Marks the event as a right-button press after the pause dialog opens.
				event.setButton(Buttons.RIGHT);
				
				return true;
			}
		}));
		
		stage.addActor(pauseButton);

		// Create ammo buttons
		ammoButtons = new ArrayList<AmmoButton>();
		// Every ammo button is bound to playerCannon, so choosing ammo changes only the player's
		// cannon.
		cannonBallButton = new AmmoButton(game.skin, "CannonBall", Cannon.AmmoEnum.CannonBall, playerCannon, game);
		shotBallButton = new AmmoButton(game.skin,"Shot", Cannon.AmmoEnum.Shot, playerCannon, game);
		explodingBallButton = new AmmoButton(game.skin, "ExplodingCannonBall", Cannon.AmmoEnum.ExplodingCannonBall, playerCannon, game);
		explodingShotButton = new AmmoButton(game.skin, "ExplodingShot", Cannon.AmmoEnum.ExplodingShot, playerCannon, game);
		fireBallButton = new AmmoButton(game.skin,"FireCannonBall", Cannon.AmmoEnum.FireCannonBall, playerCannon, game);
		bouncingBallButton = new AmmoButton(game.skin,"BouncingBall", Cannon.AmmoEnum.BouncingBall, playerCannon, game);
		bigBallButton = new AmmoButton(game.skin,"BigBall", Cannon.AmmoEnum.BigBall, playerCannon, game);

		ammoButtons.add(cannonBallButton);
		stage.addActor(cannonBallButton);
		ammoButtons.add(shotBallButton);
		stage.addActor(shotBallButton);
		ammoButtons.add(explodingBallButton);
		stage.addActor(explodingBallButton);
		ammoButtons.add(explodingShotButton);
		stage.addActor(explodingShotButton);
		
		ammoButtons.add(fireBallButton);
		stage.addActor(fireBallButton);
		
		ammoButtons.add(bouncingBallButton);
		stage.addActor(bouncingBallButton);

		ammoButtons.add(bigBallButton);
		stage.addActor(bigBallButton);
		
		// Create shotpath indicator
		trajPath = new TrajectoryActor(-10);
		// Created at -10 and given a 10 by 10 size; reset sets its point count to the level
		// number.
		trajPath.setWidth(10);
		trajPath.setHeight(10);

		
		stage.addActor(trajPath);
		
		// Rank is worked out from the saved xp, and this world listens for rank-ups through
		// RankUp.
		ranks.CurrentRank = ranks.getRank(xp);
		ranks.addListener(this);
		achievements = new Achievements(game);
		
		reset(false, Level);
		
	}

	/**
	 * Fills a 6 by 6 grid of half-unit bricks from x 12 to 15 and y 0 to 2.5, resting on the
	 * ground.
	 */
	private void createBricks() {
		for (int i = 0; i < 6; i++)
			for (int j = 0; j < 6; j++) {
				Brick brick = new Brick(12f + i * 0.5f, j * 0.5f, 0.5f, 0.5f, world);
				bricks.add(brick);
			}
	}

		/**
		 * Stacks Level/2 boulders in the middle of the field, at most 6; Level 5 gives 2, at
		 * heights 1 and 2.5.
		 */
		private void createBoulders() {
			int num = Level/2;
			if (num > 6)
				num = 6;
			
			for (int i = 0; i < num; i++)
			{
				Boulder boulder = new Boulder(CAMERA_WIDTH/2, 1 + 1.5f*i, 3f, 1.5f, 5f, world);
				boulder.hitCounter = 5;
				// Permanent boulders with spare hits survive the cleanup in addRandomBoulder.
				boulder.permanent = true;
				boulders.add(boulder);
			}
		}

	public void addRandomBricks(float delta) {
		// Stops spawning while more than 50 bricks and rocks exist together.
		if (bricks.size() + rocks.size() > 50)
			return;

		brickAddElapsedTime += delta;
		if (brickAddElapsedTime > brickMaxTime) {
			Random rnd = new Random();
			// 5 to 9 columns drop from the top in a staircase, each one unit lower: with 7,
			// numBricks/2 is 3 by integer division, so x runs from 14.5 to 20.5 and y from 31 down
			// to 25.
			int numBricks = rnd.nextInt(5) + 5;

			for (int i = 0; i < numBricks; i++) {
				// The position depends only on i, so the three bricks of each column are created
				// at the same spot.
				for (int j = 0; j < 3; j++) {
					Brick brick = new Brick(CAMERA_WIDTH / 2 - numBricks / 2 + i, CAMERA_HEIGHT - 1 - i, 0.5f, 0.5f,
							world);
					bricks.add(brick);
				}
			}
			brickAddElapsedTime = 0;
			// The next drop comes 10 to 17 seconds later, along with one rock at the top centre.
			brickMaxTime = rnd.nextInt(8) + 10;
			rocks.add(new Rock(CAMERA_WIDTH / 2, CAMERA_HEIGHT - 1, 1f, 1f, world));
		}
	}
	
	public void addRandomClubs(float delta) {
		// Clubs are thrown only on levels that have a tower; the club starts at the tower's left
		// edge, (CAMERA_WIDTH - width)/2.
		if (tower == null)
			return;
		
		clubs.ElapsedTime += delta;
		
		if (clubs.ElapsedTime > clubs.ElapsedMax) {
			Random rnd = new Random();
			clubs.ElapsedTime = 0;
			clubs.ElapsedMax = rnd.nextInt(10) + 5;
			
			// The old club bodies are destroyed before the list is cleared; otherwise they would
			// stay in the world with no reference to them.
			for (Club r : clubs)
				world.destroyBody(r.body);
			
			clubs.clear();
			
			// Throw angle is 110 to 139 degrees, up and to the left.
			float angle = new Random().nextInt(30)+110;
			throwSound.play();
			
			for (int i=0; i < 1; i++)
			{
				Club club = new Club((CAMERA_WIDTH - tower.bounds.width)/2 , 6, 0.5f, 2f, 3f, world);
				clubs.add(club);
				club.angle=angle;
				float radians = (float) Math.toRadians(club.angle);
				Vector2 vel = new Vector2((float) Math.cos(radians)*14, (float) Math.sin(radians)*14);
				// The impulse of 14 is applied one unit above the club's position, so the throw
				// also makes it spin.
				club.body.applyLinearImpulse(vel, new Vector2(club.position.x, club.position.y+1), true);
			}

		}
	}

	public void addRandomArrows(float delta) {
		arrows.ElapsedTime += delta;
		if (arrows.ElapsedTime > arrows.ElapsedMax) {
			Random rnd = new Random();
			arrows.ElapsedTime = 0;
			arrows.ElapsedMax = rnd.nextInt(10) + 5;
			
			// Each fire effect goes back to the pool before its arrow's body is destroyed, so
			// effects are reused rather than built again.
			for (Arrow r : arrows) {
				if (r.particleEffect != null)
					arrowParticlePool.free(r.particleEffect);
				world.destroyBody(r.body);
			}
				
			arrows.clear();
			
			// Volley starts at 120 to 159 degrees and is fired from two units past the right edge.
			float angle = new Random().nextInt(40)+120;

			// One arrow per level, at most 4.
			int numArrows = Level;
			if(numArrows> 4)
				numArrows=4;
				
			arrowShotSound.play();
			
			for (int i=0; i < numArrows; i++) {
				Arrow arrow;
				// Even-numbered arrows are made with 4f instead of 2f and carry a pooled fire
				// effect.
				if (i % 2 == 0) {
					arrow  = new Arrow(CAMERA_WIDTH + 2, 4, 1f, 0.25f, 4f, world);
					arrow.particleEffect = arrowParticlePool.obtain();
				}
				else
					arrow = new Arrow(CAMERA_WIDTH + 2, 4, 1f, 0.25f, 2f, world);
				
				// Arrows fan out 5 degrees apart: at Level 3 with a base of 130 they fly at 130,
				// 135 and 140 degrees.
				arrow.angle = i*5 + angle;
				
				arrows.add(arrow);
				float radians = (float) Math.toRadians(arrow.angle);
				
				Vector2 vel = new Vector2((float) Math.cos(radians)*2, (float) Math.sin(radians)*2);
				
				// The impulse of 2 is applied at the centre of mass, so the arrows do not spin.
				arrow.body.applyLinearImpulse(vel, arrow.body.getWorldCenter(), true);
			}

		}
	}
	
	public void addPowerup(float delta) {
		powerups.ElapsedTime += delta;
		
		// incElapsedTime adds delta to each powerup's own timer; a true result marks that powerup
		// dead.
		for (Powerup powerup : powerups) {
			if (powerup.incElapsedTime(delta)) {
				powerup.alive = false;
				Gdx.app.log("", "Powerup expired");
			}
		}
		
		// When the shared timer passes its limit, all powerup bodies are destroyed and
		// powerups.choose picks new ones.
		if (powerups.ElapsedTime > powerups.ElapsedMax) {
			for (Powerup powerup : powerups) {
				world.destroyBody(powerup.body);
			}
			powerups.clear();
			Gdx.app.log("", "Powerup added");

			powerups.choose(this);
		}
	}

	public void addRandomBoulder(float delta) {
		boulderAddElapsedTime += delta;
		if (boulderAddElapsedTime > boulderMaxTime) {
			Random rnd = new Random();
			boulderAddElapsedTime = 0;
			boulderMaxTime = rnd.nextInt(10) + 10;
			
			// Walks backwards so that removing by index does not skip the next boulder.
			for (int i=boulders.size()-1; i >= 0; i--)
			{
				Boulder boulder = boulders.get(i); 
				// Removes each thrown boulder, and each permanent one with at most one hit left.
				if (!boulder.permanent || boulder.hitCounter <= 1)
				{
					world.destroyBody(boulder.body);
					boulders.remove(i);
				}
			}
						
			catapultShotSound.play();

			float angle = new Random().nextInt(30)+130;
			
			for (int i=0; i < 1; i++) {
				// Boulder is launched from the right edge at half height with a weight of 30f, at
				// 130 to 159 degrees.
				Boulder boulder = new Boulder(CAMERA_WIDTH - 2, CAMERA_HEIGHT/2, 3f, 1.5f, 30f, world);
				boulder.angle = i*5+angle;
				boulders.add(boulder);
				float radians = (float) Math.toRadians(boulder.angle);
				Vector2 vel = new Vector2((float) Math.cos(radians)*150, (float) Math.sin(radians)*150);
				// The impulse of 150 is applied a quarter-width right of the body's position, so
				// the boulder tumbles as it flies.
				boulder.body.applyLinearImpulse(vel, boulder.body.getPosition().add(boulder.bounds.width/4, 0), true);
			}
		
		}
	}

	/**
	 * Starts a pooled explosion at the ball's pixel position and sets flash; a ball with hasShot
	 * also bursts into ten small balls from its owner cannon.
	 */
	public void createCannonBallExplosion(CannonBall parentBall) {
		int numBalls = 10;
		// Effects taken from the pool are kept in explosions; they are not freed in this file.
		ParticleEffect explosion = explosionParticlePool.obtain(); 
		explosion.setPosition(parentBall.position.x*WorldRenderer.ppuX, parentBall.position.y*WorldRenderer.ppuY);
		explosionEffect.reset();
		explosion.start();
		
		explosions.add(explosion);
		flash = true;
		
		if (parentBall.hasShot) {
			for (int i = 0; i < numBalls; i++) {
				// Ten balls are spread 36 degrees apart.
				float angle = ((float) i / numBalls) * 360 * MathUtils.degreesToRadians;
				// x uses sin and y uses cos, so ball 0 flies straight up and the rest go
				// clockwise.
				Vector2 rayDir = new Vector2((float) Math.sin(angle), (float) Math.cos(angle));

				Cannon cannon = parentBall.getOwnerCannon();
				CannonBall ball = new CannonBall(parentBall.position.x, parentBall.position.y, 0.25f, 0.25f,
						cannon.damage / numBalls , world, cannon);
				// Each fragment gets an impulse of 25 and a tenth of the owner cannon's damage, so
				// all ten together deal about one full hit.
				ball.body.applyLinearImpulse(rayDir.scl(25f), ball.position, true);
				ball.active=true;
				cannonBalls.add(ball);
			}
		}
	}

	/**
	 * Sends numRays small circles out in a ring from (x, y) at speed mulVal to push nearby bodies;
	 * they are tracked in particles so removeWorldItems can destroy them.
	 */
	public void createBlast(float x, float y, float mulVal, int numRays) {
		Vector2 pos = new Vector2(x, y);
		Body body;
		
		for (int i = 0; i < numRays; i++) {
			float angle = ((float) i / numRays) * 360 * MathUtils.degreesToRadians;
			Vector2 rayDir = new Vector2((float) Math.sin(angle), (float) Math.cos(angle));
			BodyDef bd = new BodyDef();
			
			bd.type = BodyDef.BodyType.DynamicBody;
			bd.fixedRotation = true;
			bd.bullet=false;
			// High damping and no gravity make the pellets stop soon after the blast instead of
			// falling.
			bd.linearDamping = 10;
			bd.gravityScale=0;
			bd.position.set(pos);
			// scl changes rayDir in place; that is fine because it is made anew for each ray.
			bd.linearVelocity.set(rayDir.scl(mulVal));
			body = world.createBody(bd);
			CircleShape circleShape = new CircleShape();
			circleShape.setRadius(0.05f);
			
			FixtureDef fd = new FixtureDef();
			fd.shape = circleShape;

			// Density is split by the ray count so the blast hits with the same total force: 30
			// rays gives 2 each, 60 gives 1.
			fd.density = 60f / numRays;
			fd.friction = 0;
			fd.restitution = 0.99f;
			// Fixtures with the same negative group index never collide with each other, so the
			// pellets only hit other bodies.
			fd.filter.groupIndex = -1;
			body.createFixture(fd);
			// Box2D copies the shape into the fixture, so the CircleShape can be disposed at once.
			circleShape.dispose();
			particles.add(body);
		}
	}
		
	/**
	 * gameOver offers Restart and Continue; otherwise the round's coins are paid out first and
	 * Next is offered. Each choice ends with Supplies.save.
	 */
	public void showEndOfLevelDialog(String txt, boolean gameOver) {
		game.myRequestHandler.showAds(true);
		
		dialog = new castleDialog("", game.skin, "dialog",stage) {
			@Override
			protected void result(Object object) {
				game.swordSound.play();
				
				game.myRequestHandler.showAds(false);
				
				// == works here because the button values are the same string literals, which Java
				// interns.
				if(object=="Restart") {
					gamesPlayed++;
					GameWorld.this.reset(true, 1);

					achievements.unlockGameChanger(gamesPlayed);

				} else if(object=="Next")
				{
					// 35% of the points earned this level become XP, cut to an int by the compound
					// assignment: 1000 points gives 350 XP.
					xp += (score-scoreLastLevel)*0.35;
					achievements.unlock500Score(scoreLastLevel, score);
					achievements.unlock20000Score(scoreLastLevel, score);

					ranks.CurrentRank = ranks.getRank(xp);

					// Level goes up before reset, so the new level's layout, enemy count and
					// achievement checks use the new number.
					GameWorld.this.reset(false, ++Level);
					
					if(Level == showRatePopupLevel && !seenRatePopup)
						showRateDialog();

					achievements.unlockPassedLevelOne(Level);
					achievements.unlockPassedLevelTen(Level);
					achievements.unlockPassedLevel25(Level);
				} else if(object=="Continue")
				{
					// Continue zeroes the score but keeps the current Level.
					displayScore=0;
					score=0;
					gamesPlayed++;
					GameWorld.this.reset(false, Level);
					achievements.unlockGameChanger(gamesPlayed);
				} else if(object=="SubmitScore")
				{
					game.myRequestHandler.submitScore(score, Level);
					achievements.unlockleader();
					dialog.cancel();
				} else if(object=="rate") {
					game.myRequestHandler.rate();
					dialog.cancel();
				} else if(object=="supplies") {
					game.suppliesScreen.returnScreen="gameworld";
					dialog.cancel();
					game.setScreen(game.suppliesScreen);
				} else if(object=="AppMonth") {
					game.myRequestHandler.openURL(APP_OF_MONTH_PACKAGE_NAME);
					dialog.cancel();
				}
				
				// Runs for every choice, including those that only cancel the dialog.
				Supplies.save(GameWorld.this);
			}
		};
		
		if (gameOver)
			dialog.button("Restart", "Restart").button("Continue", "Continue").
			button("Submit Score", "SubmitScore").button("Supplies", "supplies").button("More", "AppMonth");
		else {
			// Coins for the round come from the player cannon's remaining health and are added to
			// the static Coins total.
			coinsRound = (int)Math.floor(3f*(playerCannon.getHealth()/100));
			
			// The streak grows only while rounds stay perfect; its count goes to the
			// three-in-a-row achievement.
			if (achievements.unlockPerfectRound(playerCannon.getHealth())) {
				perfectRoundCnt++;
				achievements.unlockPerfectRound3Row(perfectRoundCnt, playerCannon.getHealth());
			
			} else {
				perfectRoundCnt=0;
			}
			
			Coins += coinsRound;
			
			txt+= ", Earned " + coinsRound + " Coins";
			dialog.button("Next", "Next").button("Submit Score", "SubmitScore").button("Supplies", "supplies").button("Rate", "rate").button("More", "AppMonth");
		}
			
		dialog.text(txt);
		dialog.show();
		showingDialog=true;

		game.myRequestHandler.showFullScreenAd("cb");
	}
	
	public void showPauseDialog() {
		Paused = true;
		game.myRequestHandler.showAds(true);
		game.myRequestHandler.showFullScreenAd("cb");

		// Resume sends the Integer 1; its text matches no branch, so it only clears Paused. Menu
		// and More return early and leave Paused set.
		dialog = new castleDialog("Paused", game.skin, "dialog", stage) {
			@Override
			protected void result(Object object) {
				
				// toString of a String returns the same object, so the == tests against literals
				// still match.
				String choice = object.toString();
				dialog = null;
				game.swordSound.play();

				showingDialog=false;
				
				if (choice == "restart")
					GameWorld.this.reset(true, 1);
				else if (choice == "menu") {
					game.setScreen(game.menuScreen);
					return;
				} else if (choice == "supplies") {
					game.suppliesScreen.returnScreen="gameworld";
					game.setScreen(game.suppliesScreen);
				}else if (choice == "AppMonth") {
					game.myRequestHandler.openURL(APP_OF_MONTH_PACKAGE_NAME);
					return;
				}
				
				// Reached after Resume, Restart and Supplies.
				Paused = false;
			}
		};
		
		// Shows the pause dialog over the game; showingDialog and Paused stay set until a choice
		// is made.
		dialog.button("Resume", 1).button("Restart", "restart").button("Supplies", "supplies")
		.button("Menu", "menu").button("More", "AppMonth");
		showingDialog=true;

		dialog.show();
	}

	public void showRateDialog() {
		Paused = true;
		
		// Every answer sets seenRatePopup and saves, so the popup is not shown again; only the two
		// positive answers open the rating page.
		dialog = new castleDialog("How do you rate this app?", game.skin, "dialog", stage) {
			@Override
			protected void result(Object object) {
				String choice = object.toString();
				Paused = false;
				game.swordSound.play();

				showingDialog=false;
				dialog=null;
				game.myRequestHandler.flurry(choice, null);
				
				seenRatePopup=true;
				Supplies.save(GameWorld.this);

				// Each answer string is also sent through flurry above.
				if (choice == "LoveIt" || choice == "LikeIt") {
					game.myRequestHandler.rate();
				}
			}
		};
		
		dialog.button("Love it!", "LoveIt").button("Like it", "LikeIt")
		.button("Its OK", "OK").button("Hate it", "HateIt");
		showingDialog=true;

		dialog.show();
	}

	/**
	 * gameOver clears the field back to level 1 with bricks, starting cannons, no tower and zero
	 * scores. Otherwise it adds enemies by level and picks boulders or a tower. Both paths then
	 * reset every cannon for the level and the trajectory point count.
	 */
	public void reset(boolean gameOver, int level) {
		dialog=null;
		Level = level;
		
		// Clearing comes first so each layout starts from an empty field; the tower is not in
		// removeWorldItems and is destroyed on its own.
		if (gameOver) {
			removeWorldItems();
			createBricks();
			
			scoreLastLevel=score=displayScore=0;
			
			cannons.removeNonStarting(world, healthBars);
			
			if (tower != null)
				world.destroyBody(tower.body);
			tower = null;
			cannons.shootingStrategy = Cannons.shootingStrategyEnum.Low;
		} else {
			removeWorldItems();
			
			// Each check needs an exact enemy count, so each extra cannon is added once. A call at
			// Level 10 with one enemy passes all three checks in order and ends with four.
			if (Level >= 5 && cannons.getEnemies().size() == 1) {
				cannons.addEnemyCannon(world, healthBars,Cannon.AmmoEnum.ExplodingCannonBall, 3f);
			}
			
			if (Level >= 8 && cannons.getEnemies().size() == 2) {
				cannons.addEnemyCannon(world, healthBars,Cannon.AmmoEnum.FireCannonBall, 5f);
			}
			
			if (Level >= 10 && cannons.getEnemies().size() == 3) {
				cannons.addEnemyCannon(world, healthBars,Cannon.AmmoEnum.ExplodingShot, 7f);
			}
			
			// From level 2 a coin flip picks boulders, which removes any tower, or a tower; when a
			// tower already stands it is kept unchanged.
			if (Level > 1) {
				Random ran = new Random();
				int rnd = ran.nextInt(2);
				if (rnd == 0)
				{
					if (tower != null)
						world.destroyBody(tower.body);
					tower = null;
					createBoulders();
					if(boulders.size() <= 2)
						cannons.shootingStrategy = Cannons.shootingStrategyEnum.Middle;
					else
						cannons.shootingStrategy = Cannons.shootingStrategyEnum.High;
				}
				else if (tower == null)
				{
					int width = ran.nextInt(2)+4;
					// Tower is 4 or 5 units wide and twice as tall, centred on the field and
					// standing on the ground.
					tower = new Tower((CAMERA_WIDTH-width)/2, 0.5f, width, width*2, 0f, world);
					cannons.shootingStrategy = Cannons.shootingStrategyEnum.High;
				}
			} else
				createBricks();
			
		
			// Marks the starting score of this level so Next can work out the XP gained.
			scoreLastLevel=score;
		}
		
		// The trajectory preview shows as many points as the level number.
		trajPath.setPointCount(Level);
		
		for (Cannon c : cannons) {
			c.reset(Level);
		}
		
		showingDialog=false;
	}

	public void createBonusLabel(Vector2 pos, String txt) {
		createBonusLabel(pos, txt, 0);
	}
	
	/**
	 * The label is centred on pos, rises 25 pixels as it fades in, holds for duration seconds,
	 * then fades out and removes itself.
	 */
	public void createBonusLabel(Vector2 pos, String txt, int duration) {
		Label label = new Label(txt, game.skin);
		// Half the label width is subtracted so the text is centred over the world point.
		label.setPosition(pos.x*WorldRenderer.ppuX - label.getWidth()/2f, pos.y*WorldRenderer.ppuY);
		label.getColor().a = 0f;
		
		// The label rises 25 pixels while fading in over one second, holds for duration seconds,
		// then fades out and leaves the stage.
		label.addAction(Actions.sequence(
				Actions.parallel(Actions.moveBy(0, 25f, 1f),
						Actions.fadeIn(1f)),
				Actions.delay(duration),
				Actions.fadeOut(1f), Actions.removeActor()));
		stage.addActor(label);
	}
	
	/**
	 * Clears the lists, then destroys the bodies by the class of their user data.
	 */
	private void removeWorldItems() {
		bricks.clear();
		rocks.clear();
		boulders.clear();
		cannonBalls.clear();
		arrows.clear();
		powerups.clear();
		removeBodies(Brick.class);
		removeBodies(Rock.class);
		removeBodies(Boulder.class);
		removeBodies(CannonBall.class);
		removeBodies(Arrow.class);
		removeBodies(Powerup.class);

		// Blast pellets get no user data, so removeBodies cannot match them; they are destroyed
		// straight from the particles list.
		for (Body r : particles)
			world.destroyBody(r);
		
		particles.clear();

	}
	
	public Cannon getPlayerCannon() {
		return playerCannon;
	}
	
	/**
	 * Destroys every body whose user data is an instance of obj; a body with null user data never
	 * matches.
	 */
	public void removeBodies(Class obj)
	{
		// Works on a copy of the body list so that destroying bodies does not disturb the loop.
		Array<Body> bodies = new Array<Body>();
		world.getBodies(bodies);
		Iterator<Body> bi = bodies.iterator();
		while (bi.hasNext())
		{
			Body b = bi.next();
			if (b != null && obj.isInstance(b.getUserData()))
				world.destroyBody(b);
		}
	}

	/**
	 * Returns the cannon at index 1, which createWorld adds as the first enemy.
	 */
	public Cannon getEnemyCannon() {
		return cannons.get(1);
	}
	
	/**
	 * Box2D calls this during a world step. Both objects are told about the contact, and the other
	 * one may be null. The cast needs every body's user data to be a GameObject or null.
	 */
	@Override
	public void beginContact(Contact contact) {
		Body bodya = contact.getFixtureA().getBody();
		Body bodyb = contact.getFixtureB().getBody();

		boolean isCannonHit = false;

		Cannon cannon = null;
		CannonBall ball = null;
		
		GameObject obj1 = (GameObject) bodya.getUserData();
		GameObject obj2= (GameObject) bodyb.getUserData();
		
		if (obj1 != null) {
			obj1.onCollision(obj2);
		}
		
		if (obj2 != null) {
			obj2.onCollision(obj1);
		}

		// Checks both fixture orders; a ball hitting the cannon that fired it does not count as a
		// hit.
		if (bodya.getUserData() instanceof Cannon && bodyb.getUserData() instanceof CannonBall) {
			cannon = (Cannon) bodya.getUserData();
			ball = (CannonBall) bodyb.getUserData();
			if (ball.getOwnerCannon() != cannon)
				isCannonHit = true;
		}
		else if (bodya.getUserData() instanceof CannonBall && bodyb.getUserData() instanceof Cannon) {
			cannon = (Cannon) bodyb.getUserData();
			ball = (CannonBall) bodya.getUserData();
			if (ball.getOwnerCannon() != cannon)
				isCannonHit = true;
		}
		
		if (isCannonHit) {
			setCannonHit(cannon, ball);
		}
	}
	
	/**
	 * Marks the cannon hit, records the ball and makes an exploding ball explode; below 20 health,
	 * the one shared fire effect moves to this cannon.
	 */
	private void setCannonHit(Cannon cannon, CannonBall obj) {
		cannon.isHit = true;
		cannon.setHitBy(obj);

		if (obj.isExploding) {
			obj.exploded = true;
		}
		
		// fireEffect is shared by all cannons, so a later low-health hit moves it to the newer
		// cannon.
		if (cannon.getHealth()<20) {
			fireEffect.setPosition(cannon.body.getWorldCenter().x*WorldRenderer.ppuX, 
					cannon.body.getWorldCenter().y*WorldRenderer.ppuY);
			fireEffect.start();
		}
	}
	
	/**
	 * Mirrors beginContact by telling both objects the contact ended.
	 */
	@Override
	public void endContact(Contact contact) {
		Body bodya = contact.getFixtureA().getBody();
		Body bodyb = contact.getFixtureB().getBody();
		
		GameObject obj1 = (GameObject) bodya.getUserData();
		GameObject obj2= (GameObject) bodyb.getUserData();
		
		if (obj1 != null) {
			obj1.endCollision(obj2);
		}
		
		if (obj2 != null) {
			obj2.endCollision(obj1);
		}
	}

	/**
	 * preSolve and postSolve are required by ContactListener and do nothing here.
	 */
	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {}

	/**
	 * Frees the sounds, effect templates, physics world and stage; the world must not be stepped
	 * afterwards.
	 */
	public void dispose() {
		cannonExplodeSound.dispose();
		cannonHitSound.dispose();
		cannonReloadSound.dispose();
		arrowShotSound.dispose();
		arrowThudSound.dispose();
		catapultShotSound.dispose();
		throwSound.dispose();
		powerupSound.dispose();
		for (Sound sound : CannonSounds)
			sound.dispose();
		
		fireEffect.dispose();
		shootEffect.dispose();
		explosionEffect.dispose();
		world.dispose();
		stage.dispose();
	}

	/**
	 * Back opens the pause dialog only when no dialog is open, so presses do not stack dialogs.
	 */
	public void BackMenu() {
		if (dialog == null)
			showPauseDialog();
	}

	/**
	 * Lets each ammo button refresh itself from the player cannon it is bound to.
	 */
	public void AmmoButtonsUpdate() {
		for (AmmoButton button : ammoButtons) {
			button.update();
		}
	}

	/**
	 * Called by the static ranks object; passes the new rank on to the achievements.
	 */
	@Override
	public void RankUp(Rank newRank) {
		achievements.RankUp(newRank);
	}

	
	}

/*
 * Draws one frame of the game world with libGDX: a SpriteBatch pass for the background,
 * projectiles, effects, cannons, bricks and HUD text, then ShapeRenderer passes for sparkles and
 * for health and reload bars, an optional Box2D debug overlay, and finally the stage. Model
 * positions and sizes are in world units and are scaled to pixels by the static ppuX and ppuY
 * factors, which setSize computes. render relies on setSize having run: until then both factors
 * are 0, so everything draws at zero size, and rnd is null, which the shake branch dereferences.
 * Camera shake state lives in GameWorld and is advanced here, once per frame.
 */
package com.zalnobex.castlewar.view;

import com.zalnobex.castlewar.model.Arrow;
import com.zalnobex.castlewar.model.Boulder;
import com.zalnobex.castlewar.model.Brick;
import com.zalnobex.castlewar.model.Cannon;
import com.zalnobex.castlewar.model.CannonBall;
import com.zalnobex.castlewar.model.Club;
import com.zalnobex.castlewar.model.GameWorld;
import com.zalnobex.castlewar.model.HealthBar;
import com.zalnobex.castlewar.model.Powerup;
import com.zalnobex.castlewar.model.Powerup.typeEnum;
import com.zalnobex.castlewar.model.Rock;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;

import java.util.Hashtable;
import java.util.Random;

public class WorldRenderer
{
	private GameWorld world;
	private SpriteBatch spriteBatch;
	private ShapeRenderer shapeRenderer;
	Box2DDebugRenderer debugRenderer = new Box2DDebugRenderer();

	AtlasRegion background;
	AtlasRegion cannonTexture;
	AtlasRegion coinsTexture;
	AtlasRegion wheelTexture;
	AtlasRegion cannonBallTexture;
	AtlasRegion towerTexture;
	AtlasRegion brickTexture;
	AtlasRegion rockTexture;
	AtlasRegion arrowTexture;
	AtlasRegion clubTexture;
	AtlasRegion powerupTexture;
	
	// powerups
	Hashtable<typeEnum, AtlasRegion> powerupTextures = new Hashtable<Powerup.typeEnum, AtlasRegion>();
	
	// for shake
	Random rnd;
	
	// font
	@SuppressWarnings("deprecation")
	BitmapFont font;

	private boolean debug = false;

	private TextureAtlas textureAtlas;
	
	/**
	 * Pixels per world unit on each axis, shared by every instance because they are static and
	 * public; both stay 0 until setSize runs.
	 */
	public static float ppuX = 0;
	public static float ppuY = 0;
	private int height;
	private int width;

	public WorldRenderer(GameWorld world, boolean debug)
	{
		this.world = world;
		this.debug = debug;
		spriteBatch = new SpriteBatch();
		// SpriteBatch and ShapeRenderer copy the camera matrix when it is set, so it is set again
		// whenever the camera changes (in setSize and during shake).
		spriteBatch.setProjectionMatrix(world.cam.combined);
		
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(world.cam.combined);

		font = new BitmapFont(Gdx.files.internal("data/castle.fnt"), false);

		loadTextures();
		
		// setup trajectory sprite
		world.trajPath.trajectorySprite = new Sprite(cannonBallTexture);

	}

	public void setSize(int w, int h)
	{
		this.width = w;
		this.height = h;

		// For example, a 1280-pixel-wide screen over a camera width of 32 units gives ppuX = 40,
		// so an object 2 units wide is drawn 80 pixels wide.
		ppuX = width / GameWorld.CAMERA_WIDTH;
		ppuY = height / GameWorld.CAMERA_HEIGHT;
		
		world.setCam();
		spriteBatch.setProjectionMatrix(world.cam.combined);
		shapeRenderer.setProjectionMatrix(world.cam.combined);
		
		// Created here rather than in the constructor, so camera shake can only work after the
		// first resize.
		rnd = new Random();
	}
	
	private void loadTextures()
	{
		// findRegion returns null for a name that is not in the pack, and that null would only
		// fail later, when it is drawn.
		textureAtlas = new TextureAtlas(Gdx.files.internal("CastleWar.pack"));

		background = textureAtlas.findRegion("background");
		
		cannonTexture = textureAtlas.findRegion("cannon");
		cannonBallTexture = textureAtlas.findRegion("cannonball");
		brickTexture = textureAtlas.findRegion("brick");
		wheelTexture = textureAtlas.findRegion("wheel");
		arrowTexture = textureAtlas.findRegion("arrow");
		rockTexture = textureAtlas.findRegion("rock");
		towerTexture = textureAtlas.findRegion("castletower");
		clubTexture = textureAtlas.findRegion("club");
		powerupTexture = textureAtlas.findRegion("questionmark");
		coinsTexture = textureAtlas.findRegion("coins");
		// The HUD icon drawn in render is looked up in this map by the cannon's active powerup
		// type.
		powerupTextures.put(Powerup.typeEnum.ReloadSpeedHalf, textureAtlas.findRegion("powerupSpeed"));
		powerupTextures.put(Powerup.typeEnum.DamageUp, textureAtlas.findRegion("powerupDamage"));
	}

	public void render(float delta)
	{
		spriteBatch.begin();
		
		// Stretches the background over the whole camera area in pixels, whatever the region's own
		// size.
		spriteBatch.draw(background, 0, 0, GameWorld.CAMERA_WIDTH * ppuX, GameWorld.CAMERA_HEIGHT * ppuY);

		// draw cannon balls
		for (CannonBall ball : world.cannonBalls) {
			// An inactive ball skips its sprite but its particle effect is still drawn, so a trail
			// can play out after the ball is gone.
			if (ball.active)
				spriteBatch.draw(cannonBallTexture, ball.position.x * ppuX, ball.position.y * ppuY, ball.bounds.width * ppuX, ball.bounds.height * ppuY);
			if (ball.particleEffect != null)
				ball.particleEffect.draw(spriteBatch, delta);
		}
		
		// draw explosions
		for (ParticleEffect pe : world.explosions) 
			pe.draw(spriteBatch, delta);
		// draw shoot effect
		world.shootEffect.draw(spriteBatch, delta);
		// draw explosion
		world.explosionEffect.update(delta);
		// The explosion effect is updated here and drawn without a delta, so it runs one step per
		// frame.
		world.explosionEffect.draw(spriteBatch);

		// draw cannons; the shared fire effect is advanced once per frame
		world.fireEffect.update(delta);
		for (Cannon cannon : world.cannons) {
			// Draws with the origin at the centre of the bounds so the cannon rotates about its
			// middle by cannon.angle, which SpriteBatch takes in degrees.
			spriteBatch.draw(cannonTexture, cannon.position.x * ppuX, cannon.position.y * ppuY, cannon.bounds.width / 2 * ppuX, cannon.bounds.height / 2 * ppuY,
					cannon.bounds.width * ppuX, cannon.bounds.height * ppuY, 1, 1, cannon.angle);
			// The wheel is 1 by 1.5 units; shifting left by 0.5 centres it under the barrel's
			// middle, and it starts half a unit below the cannon.
			spriteBatch.draw(wheelTexture, (cannon.position.x + cannon.bounds.width / 2 - 0.5f) * ppuX, (cannon.position.y - 0.5f) * ppuY, 1 * ppuX, 1.5f * ppuY);
			
			// draw fire effect if they are injured
			if (cannon.getHealth() < 20)
				world.fireEffect.draw(spriteBatch);
			
			// draw the active powerup icon at the top of the screen
			if (cannon.powerup != Powerup.typeEnum.None)
				spriteBatch.draw(powerupTextures.get(cannon.powerup), 4 * ppuX, (GameWorld.CAMERA_HEIGHT - 3) * ppuY, 1.5f * ppuX, 1.5f * ppuY);
		}

		// draw bricks
		for (Brick brick : world.bricks) {
			spriteBatch.draw(brickTexture, brick.position.x * ppuX, brick.position.y * ppuY, brick.bounds.width / 2 * ppuX, brick.bounds.height / 2 * ppuY,
					brick.bounds.width * ppuX, brick.bounds.height * ppuY, 1, 1, brick.angle);
		}
		// draw arrows
		for (Arrow arrow : world.arrows) {
			spriteBatch.draw(arrowTexture, arrow.position.x * ppuX, arrow.position.y * ppuY, arrow.bounds.width / 2 * ppuX, arrow.bounds.height / 2 * ppuY,
					arrow.bounds.width * ppuX, arrow.bounds.height * ppuY, 1, 1, arrow.angle);
			if (arrow.particleEffect != null)
			{
				// Moved to the arrow's pixel position every frame so the effect follows the arrow.
				arrow.particleEffect.setPosition(arrow.position.x * ppuX, arrow.position.y * ppuY);
				arrow.particleEffect.draw(spriteBatch, delta);
			}
		}
		// draw rocks
		for (Rock rock : world.rocks) {
			spriteBatch.draw(rockTexture, rock.position.x * ppuX, rock.position.y * ppuY, rock.bounds.width / 2 * ppuX, rock.bounds.height / 2 * ppuY,
					rock.bounds.width * ppuX, rock.bounds.height * ppuY, 1, 1, rock.angle);
		}
		// draw boulders
		for (Boulder rock : world.boulders) {
			// Boulders reuse the rock region, with their own bounds and angle.
			spriteBatch.draw(rockTexture, rock.position.x * ppuX, rock.position.y * ppuY, rock.bounds.width / 2 * ppuX, rock.bounds.height / 2 * ppuY,
					rock.bounds.width * ppuX, rock.bounds.height * ppuY, 1, 1, rock.angle);
		}
		// draw clubs
		for (Club club : world.clubs) {
			spriteBatch.draw(clubTexture, club.position.x * ppuX, club.position.y * ppuY, club.bounds.width / 2 * ppuX, club.bounds.height / 2 * ppuY,
					club.bounds.width * ppuX, club.bounds.height * ppuY, 1, 1, club.angle);
		}
		// draw powerups
		for (Powerup powerup : world.powerups) {
			spriteBatch.draw(powerupTexture, powerup.position.x * ppuX, powerup.position.y * ppuY, powerup.bounds.width / 2 * ppuX, powerup.bounds.height / 2 * ppuY,
					powerup.bounds.width * ppuX, powerup.bounds.height * ppuY, 1, 1, powerup.angle);
		}
		
		// draw score
		font.draw(spriteBatch, String.valueOf(world.displayScore), 1 * ppuX, (GameWorld.CAMERA_HEIGHT - 4) * ppuY);
		// draw level
		font.draw(spriteBatch, "L" + GameWorld.Level, 1 * ppuX, (GameWorld.CAMERA_HEIGHT - 6) * ppuY);
		// draw coins
		spriteBatch.draw(coinsTexture, 1 * ppuX, (GameWorld.CAMERA_HEIGHT - 9) * ppuY - coinsTexture.getRegionHeight() / 2);
		// The count sits to the right of the coin icon: the icon's natural width in pixels plus a
		// 1.25-unit margin.
		font.draw(spriteBatch, String.valueOf(GameWorld.Coins), 1.25f * ppuX + coinsTexture.getRegionWidth(), (GameWorld.CAMERA_HEIGHT - 8.25f) * ppuY);
		// draw xp and rank
		font.draw(spriteBatch, "XP: " + GameWorld.xp + " " + GameWorld.ranks.CurrentRank.Name, world.cannonBallButton.getX(), (GameWorld.CAMERA_HEIGHT - 5) * ppuY);
		
		// draw castle tower
		if (world.tower != null)
			spriteBatch.draw(towerTexture, world.tower.bounds.x * ppuX, world.tower.bounds.y * ppuY, world.tower.bounds.width * ppuX, world.tower.bounds.height * ppuY);

		// The batch must be ended before the shape renderer begins, because the two cannot be open
		// at the same time.
		spriteBatch.end();

		shapeRenderer.begin(ShapeType.Line);
		
		// draw shiny particles (sparkles)
		for(Body body : world.particles)
		{
			shapeRenderer.setColor(Color.YELLOW);
			// The radius of 0.5 is not scaled by ppu, so sparkles are half a pixel at every
			// resolution.
			shapeRenderer.circle(body.getPosition().x * ppuX, body.getPosition().y * ppuY, 0.5f);
		}
		shapeRenderer.end();
		
		shapeRenderer.begin(ShapeType.Filled);
		// draw health bars
		for (HealthBar hb : world.healthBars)
		{
			shapeRenderer.setColor(Color.BLACK);
			// The black backing is the full bar width and extends 0.1 unit below and above the
			// coloured bar, forming a border.
			shapeRenderer.rect(hb.position.x * ppuX, (hb.position.y - 0.1f) * ppuY, hb.bounds.width * ppuX, (hb.bounds.height + 0.2f) * ppuY);
			shapeRenderer.setColor(hb.color);
			// Fill width scales with health out of 100; for example, health 50 on a 2-unit bar
			// fills 1 unit.
			shapeRenderer.rect(hb.position.x * ppuX, hb.position.y * ppuY, hb.bounds.width * hb.cannon.getHealth()/100f * ppuX, hb.bounds.height * ppuY);
		}
		
		// draw reload bar
		shapeRenderer.setColor(Color.YELLOW);
		// Grows to 2 units when reload equals reloadMax; at half of reloadMax it is 1 unit wide.
		shapeRenderer.rect(1 * ppuX, (GameWorld.CAMERA_HEIGHT - 3) * ppuY, 2 * (world.getPlayerCannon().reload / world.getPlayerCannon().reloadMax) * ppuX, 0.5f * ppuY);
		
		shapeRenderer.end();

		if (debug) drawDebug();
		
		// Shake lasts until the accumulated shakeTime passes 0.5 seconds, then the camera is put
		// back at the screen centre.
		if (world.shake)
		{
			world.shakeTime += delta;
			if (world.shakeTime > 0.5f)
			{
				// stop the shake
				world.shake = false;
				world.shakeTime = 0;
				world.cam.position.set(GameWorld.CAMERA_WIDTH * ppuX / 2, GameWorld.CAMERA_HEIGHT * ppuY / 2, 0);
			}
			else {
				// Offsets the camera centre by nextInt(8) - 4, giving -4 to 3 pixels on each axis,
				// and picks a new offset every frame.
				world.cam.position.set(GameWorld.CAMERA_WIDTH * ppuX / 2 + (rnd.nextInt(8) - 4), GameWorld.CAMERA_HEIGHT * ppuY / 2 + (rnd.nextInt(8) - 4), 0);
			}
			world.cam.update();
			// Both batches have already ended this frame, so the shaken matrix takes effect on the
			// next frame's drawing.
			spriteBatch.setProjectionMatrix(world.cam.combined);
			shapeRenderer.setProjectionMatrix(world.cam.combined);
		}
		
		world.cam.update();
		// The stage is advanced and drawn last so its widgets appear above the world and the HUD.
		world.stage.act(delta);
		world.stage.draw();
	}

	private void drawDebug()
	{
		debugRenderer.render(world.world, world.cam.combined);
	}

	/**
	 * Owns atlas, batch, shape renderer, font and debugRenderer.
	 */
	public void dispose()
	{
		// The trajectory sprite built from this atlas's cannonball region is no longer drawable
		// after this call.
		textureAtlas.dispose();
		spriteBatch.dispose();
		shapeRenderer.dispose();
		font.dispose();
		debugRenderer.dispose();
	}
}

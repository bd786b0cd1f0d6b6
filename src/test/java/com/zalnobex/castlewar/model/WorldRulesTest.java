/*
 * Checks rules that only show while the world runs: each test starts play, steps frames and reads
 * the world afterwards. Helpers make an arrow or boulder appear at once. Tests then drop or shoot
 * objects onto cannons to check flight, damage less armour, scoring, and brick and power-up hits.
 * They also check how many enemies each level brings, the tower's outline, and the achievements
 * that rank-ups and perfect rounds unlock.
 */
package com.zalnobex.castlewar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnobex.castlewar.GameTestBase;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

public class WorldRulesTest extends GameTestBase {
	private Arrow spawnArrow() {
		// With the elapsed time at its maximum, the next frame spawns an arrow. It is taken from
		// index 0, so the list is expected to be empty beforehand.
		world().arrows.ElapsedTime = world().arrows.ElapsedMax;
		frames(1);
		return world().arrows.get(0);
	}

	private Boulder throwBoulder() {
		// A time one past boulderMaxTime makes a boulder get added, and the newest one is last in
		// the list.
		world().addRandomBoulder(world().boulderMaxTime + 1);
		return world().boulders.get(world().boulders.size() - 1);
	}

	/** Runs frames until the object stops or leaves, and gives the leftmost x it reached. */
	private float leftmost(GameObject object) {
		float x = object.position.x;
		// The loop stops after 150 frames, or once the body is gone, asleep or no longer alive, so
		// an object that never settles cannot hold the test.
		for (int i = 0; i < 150 && object.body != null && object.body.isAwake() && object.alive; i++) {
			frames(1);
			x = Math.min(x, object.position.x);
		}
		return x;
	}

	@Test
	public void arrowsAndBouldersFlyOverToThePlayersSide() {
		play();
		world().bricks.clear();
		// Bricks are cleared from both the list and the physics world so nothing stops the flight
		// before it reaches the player's half or quarter.
		world().removeBodies(Brick.class);
		assertTrue(leftmost(spawnArrow()) < GameWorld.CAMERA_WIDTH / 2);
		assertTrue(leftmost(throwBoulder()) < GameWorld.CAMERA_WIDTH / 4);
	}

	@Test
	public void anArrowHurtsThePlayerLessArmourAndIsSpent() {
		play();
		Cannon player = world().getPlayerCannon();
		Arrow arrow = spawnArrow();
		assertNotNull(arrow.particleEffect);
		dropOnto(arrow, player);
		frames(4);
		// 4 damage less 2 armour leaves 98.
		assertEquals(100 - (4 - 2), player.getHealth(), 0.01);
		assertFalse(world().arrows.contains(arrow));
		// The spent arrow's particle effect goes back to its pool.
		assertEquals(1, world().arrowParticlePool.getFree());
		Array<Body> bodies = new Array<Body>();
		world().world.getBodies(bodies);
		// The arrow's body must be gone from the physics world, not just from the arrows list.
		for (Body body : bodies)
			assertFalse(body.getUserData() instanceof Arrow);
	}

	@Test
	public void aBoulderHurtsThePlayerLessArmour() {
		play();
		Cannon player = world().getPlayerCannon();
		Boulder boulder = throwBoulder();
		dropOnto(boulder, player);
		frames(4);
		// 30 damage less 2 armour leaves 72.
		assertEquals(100 - (30 - 2), player.getHealth(), 0.01);
		assertFalse(world().boulders.contains(boulder));
	}

	@Test
	public void shootingArrowsAndWornBouldersOutOfTheAirScores() {
		play();
		shootOnto(world().getPlayerCannon(), spawnArrow());
		frames(4);
		assertTrue(world().arrows.isEmpty());
		// The arrow is worth 10; the boulder then raises the total to 25, so it adds 15.
		assertEquals(10, GameWorld.score);

		Boulder boulder = throwBoulder();
		shootOnto(world().getPlayerCannon(), boulder);
		frames(4);
		assertFalse(world().boulders.contains(boulder));
		assertEquals(25, GameWorld.score);
	}

	@Test
	public void aBallDestroysTheBrickItHits() {
		play();
		Brick top = world().bricks.get(5);
		shootOnto(world().getPlayerCannon(), top);
		frames(4);
		assertFalse(world().bricks.contains(top));
		// One brick gone leaves 35 of the 36 bricks.
		assertEquals(35, world().bricks.size());
	}

	@Test
	public void aHitPowerupGivesItsEffectUntilItsTimeEnds() {
		play();
		Cannon player = world().getPlayerCannon();
		world().powerups.choose(world());
		Powerup powerup = world().powerups.get(0);
		frames(20);
		shootOnto(player, powerup);
		frames(4);
		assertEquals(powerup.type, player.powerup);
		// Either type may be chosen, so each branch checks its own effect: damage up to 30, or
		// reloadMax down to 0.8.
		if (powerup.type == Powerup.typeEnum.DamageUp)
			assertEquals(30, player.getDamage(), 0);
		else
			assertEquals(0.8f, player.reloadMax, 0.001);
		assertTrue(world().powerups.isEmpty());

		// no second power-up while one is in use
		world().powerups.choose(world());
		assertTrue(world().powerups.isEmpty());

		// 455 frames run past the power-up's time, after which damage returns to 10 and reloadMax
		// to 1.
		frames(15 * 30 + 5);
		assertEquals(Powerup.typeEnum.None, player.powerup);
		assertEquals(10, player.getDamage(), 0);
		assertEquals(1, player.reloadMax, 0.001);
	}

	@Test
	public void newEnemiesJoinAtLevelsFiveEightAndTen() {
		play();
		// Levels 2 to 4 bring one enemy, 5 to 7 two, 8 and 9 three, and 10 and 11 four.
		int[] enemies = { 1, 1, 1, 2, 2, 2, 3, 3, 4, 4 };
		for (int level = 2; level <= 11; level++) {
			world().reset(false, level);
			assertEquals("level " + level, enemies[level - 2], world().cannons.getEnemies().size());
			// There is one health bar per cannon, the player's included.
			assertEquals(world().cannons.getEnemies().size() + 1, world().healthBars.size());
		}
		// The last cannon stands 3 units to the right of the cannon at index 3.
		assertEquals(world().cannons.get(3).bounds.x + 3, world().cannons.last().bounds.x, 0.001);

		// as many cannons taken away as added: the enemies are the new ones
		Cannons cannons = world().cannons;
		cannons.removeNonStarting(world().world, world().healthBars);
		for (int i = 0; i < 3; i++)
			cannons.addEnemyCannon(world().world, world().healthBars, Cannon.AmmoEnum.Shot, 3f);
		assertTrue(cannons.getEnemies().contains(cannons.last()));
	}

	@Test
	public void theTowerStandsOnItsOutline() {
		play();
		// A reset does not always build a tower, so level 2 is reset up to 60 times until one
		// stands.
		for (int i = 0; i < 60 && world().tower == null; i++)
			world().reset(false, 2);
		Tower tower = world().tower;
		float top = 0;
		for (Fixture fixture : tower.body.getFixtureList())
			top = Math.max(top, fixture.testPoint(tower.body.getPosition().cpy().add(1, tower.bounds.height - 0.1f)) ? tower.bounds.height : top);
		assertEquals(tower.bounds.height, top, 0);
		// A point 0.1 below the top lies inside a fixture; 0.1 above lies outside the first one.
		assertFalse(tower.body.getFixtureList().first().testPoint(tower.body.getPosition().cpy().add(1, tower.bounds.height + 0.1f)));
	}

	@Test
	public void aRankUpUnlocksItsAchievement() {
		play();
		// Starting from 990 xp, winning level 1 and tapping Next should lift the rank to Private
		// First.
		GameWorld.xp = 990;
		world().reset(false, 1);
		Cannon enemy = world().getEnemyCannon();
		enemy.setHealth(5);
		GameWorld.score = world().scoreLastLevel + 100;
		shootOnto(world().getPlayerCannon(), enemy);
		frames(44);
		tapButton(world().stage, "Next");
		assertEquals("Private First", GameWorld.ranks.CurrentRank.Name);
		assertTrue(logged("unlockAchievement achievement_rank_private_first"));
		assertTrue(logged("unlockAchievement achievement_passed_level_1"));
	}

	@Test
	public void threePerfectRoundsInARowUnlockTheirAchievement() {
		play();
		for (int round = 1; round <= 3; round++) {
			Cannon enemy = world().getEnemyCannon();
			enemy.setHealth(5);
			shootOnto(world().getPlayerCannon(), enemy);
			frames(44);
			assertTrue(logged("unlockAchievement achievement_perfect_round"));
			// The three-in-a-row unlock must be logged on the third round only.
			assertEquals(round == 3, logged("achievement_perfect_round_3_in_a_row"));
			tapButton(world().stage, "Next");
		}
	}
}

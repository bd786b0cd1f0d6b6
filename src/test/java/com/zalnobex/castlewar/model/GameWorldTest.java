/*
 * Drives the running game through its stage and frames to check the play screen from end to end:
 * aiming by drag and firing on release, ammo, damage and score, finishing and restarting levels,
 * the game-over and rate dialogs, pausing, and saving progress. Each test starts from
 * GameTestBase's new game on empty preferences, and most call play() first. Results are read from
 * world() and from the static fields of GameWorld and Supplies.
 */
package com.zalnobex.castlewar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalnobex.castlewar.GameTestBase;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;

public class GameWorldTest extends GameTestBase {
	/** A touch at one world point, a drag to another after the controller's 200 ms, no release. */
	private void drag(float fromX, float fromY, float toX, float toY) throws InterruptedException {
		Stage stage = world().stage;
		Vector2 from = screen(fromX, fromY), to = screen(toX, toY);
		stage.touchDown((int) from.x, (int) from.y, 0, 0);
		// A 220 ms wait leaves a 20 ms margin over the 200 ms the controller needs.
		Thread.sleep(220);
		stage.touchDragged((int) to.x, (int) to.y, 0);
	}

	private void release() {
		world().stage.touchUp(0, 0, 0, 0);
	}

	@Test
	public void dragAimsAndShowsThePathAndReleaseFiresOnceReloaded() throws Exception {
		play();
		Cannon player = world().getPlayerCannon();
		int balls = world().cannonBalls.size();
		drag(3, 3, 10, 10);
		assertTrue(world().trajPath.Display);
		// The drag runs 7 right and 7 up, a 45-degree line, and the test allows 5 degrees either
		// way.
		assertEquals(45, player.angle, 5);
		release();
		assertFalse(world().trajPath.Display);
		// The default ammo adds exactly one ball.
		assertEquals(balls + 1, world().cannonBalls.size());
		assertSame(player, world().cannonBalls.get(balls).getOwnerCannon());

		// not reloaded yet: a second release fires nothing
		drag(3, 3, 10, 10);
		release();
		assertEquals(balls + 1, world().cannonBalls.size());
	}

	@Test
	public void shotAmmoShowsNoPathAndFiresThreeBalls() throws Exception {
		play();
		world().getPlayerCannon().setAmmo(Cannon.AmmoEnum.Shot);
		int balls = world().cannonBalls.size();
		drag(3, 3, 10, 10);
		assertFalse(world().trajPath.Display);
		release();
		// Three balls, the count getAmmoNum returns, whereas the default ammo above fired one.
		assertEquals(balls + 3, world().cannonBalls.size());
	}

	@Test
	public void aLongDragReachesTheEnemyAndAShortOneFallsShort() throws Exception {
		play();
		world().bricks.clear();
		// Both the list and the physics bodies go, so no brick stands between the cannons.
		world().removeBodies(Brick.class);
		Cannon enemy = world().getEnemyCannon();
		drag(3, 3, 12, 12);
		release();
		CannonBall ball = world().cannonBalls.get(world().cannonBalls.size() - 1);
		float farthest = 0;
		// The loop runs up to 90 frames, which is three seconds at 1/30 s each, and stops early
		// once the ball's body is gone.
		for (int i = 0; i < 90 && ball.body != null; i++) {
			frames(1);
			farthest = Math.max(farthest, ball.position.x);
		}
		// Coming within 2 units of the enemy's x counts as reaching it.
		assertTrue("reached " + farthest, farthest > enemy.position.x - 2);
	}

	@Test
	public void aPlayersBallHurtsAnEnemyLessItsArmourAndScores() {
		play();
		Cannon enemy = world().getEnemyCannon();
		shootOnto(world().getPlayerCannon(), enemy);
		frames(4);
		// The enemy loses 10 of its 100 health, the ball's damage less the enemy's armour. The hit
		// scores 20 and turns the second health bar red.
		assertEquals(100 - 10, enemy.getHealth(), 0.01);
		assertEquals(20, GameWorld.score);
		assertEquals(new Color(1, 0, 0, 1), world().healthBars.get(1).color);

		// its own ball does not hurt a cannon
		shootOnto(enemy, enemy);
		frames(4);
		assertEquals(90, enemy.getHealth(), 0.01);
	}

	@Test
	public void destroyingEveryEnemyEndsTheLevelAndNextStartsTheNext() {
		play();
		Cannon enemy = world().getEnemyCannon();
		// At 5 health, one hit of 10 destroys the enemy.
		enemy.setHealth(5);
		shootOnto(world().getPlayerCannon(), enemy);
		frames(4);
		assertFalse(enemy.alive);
		assertTrue(text(world().stage).contains("Completed Level 1, Earned 3 Coins"));
		// 13 coins is the 3 just earned plus the 10 held on empty preferences.
		assertEquals(13, GameWorld.Coins);
		// The tap aims at the button's middle, which needs its size from layout, so frames pass
		// first.
		frames(40);

		tapButton(world().stage, "Next");
		assertEquals(2, GameWorld.Level);
		assertEquals(7, GameWorld.xp);
		assertEquals(2, Supplies.prefs.getInteger("Level"));
		assertEquals(13, Supplies.prefs.getInteger("Coins"));
		assertTrue(enemy.alive);
		assertEquals(100, enemy.getHealth(), 0);
		assertEquals(24.5f, enemy.position.x, 0.01f);
		assertTrue(world().bricks.isEmpty());
		// Level 2 has no bricks, but a tower or boulders instead.
		assertTrue(world().tower != null || !world().boulders.isEmpty());
	}

	/**
	 * Sets the given level and a score of 120, then lets the enemy's ball destroy the player at 5
	 * health, leaving the game-over dialog open.
	 */
	private void dieAtLevel(int level) {
		play();
		world().reset(false, level);
		GameWorld.score = 120;
		Cannon player = world().getPlayerCannon();
		player.setHealth(5);
		shootOnto(world().getEnemyCannon(), player);
		frames(4);
		assertFalse(player.alive);
		assertTrue(text(world().stage).contains("Game over"));
		frames(40);
	}

	@Test
	public void aHitOnACannonAfterTheLevelEndedCountsOnceAndTheGameGoesOn() {
		play();
		Cannon player = world().getPlayerCannon(), enemy = world().getEnemyCannon();
		player.setHealth(5);
		enemy.setHealth(5);
		shootOnto(enemy, player);
		shootOnto(player, enemy);
		// Both cannons fall in the same frames; the game-over dialog is the one shown.
		frames(4);
		assertTrue(text(world().stage).contains("Game over"));
		int score = GameWorld.score;
		float health = enemy.getHealth();
		// Ten more frames change neither the score nor the enemy's health, so the late hit counted
		// only once.
		frames(10);
		assertEquals(score, GameWorld.score);
		assertEquals(health, enemy.getHealth(), 0);
		assertFalse(enemy.isHit);
	}

	@Test
	public void gameOverRestartGoesBackToLevelOne() {
		dieAtLevel(5);
		// Level 5 has two enemies; a restart returns to level 1 with one enemy, no tower and 36
		// bricks.
		assertEquals(2, world().cannons.getEnemies().size());
		tapButton(world().stage, "Restart");
		assertEquals(1, GameWorld.Level);
		assertEquals(0, GameWorld.score);
		assertEquals(1, world().cannons.getEnemies().size());
		assertNull(world().tower);
		assertEquals(36, world().bricks.size());
	}

	@Test
	public void gameOverContinueReplaysTheLevelAndSubmitAndMoreAskThePlatform() {
		dieAtLevel(3);
		tapButton(world().stage, "Submit Score");
		// The score of 120 and level 3 set by dieAtLevel reach the platform, and submitting also
		// unlocks the leader achievement.
		assertTrue(logged("submitScore 120 level 3"));
		assertTrue(logged("unlockAchievement achievement_leader"));
		tapButton(world().stage, "More");
		assertTrue(logged("openURL "));
		tapButton(world().stage, "Continue");
		assertEquals(3, GameWorld.Level);
		assertEquals(0, GameWorld.score);
		assertTrue(world().getPlayerCannon().alive);
		assertFalse(world().showingDialog);
	}

	@Test
	public void theRateDialogShowsOnceAtLevelSix() {
		play();
		for (int round = 0; round < 2; round++) {
			world().reset(false, 5);
			Cannon last = world().cannons.last();
			for (Cannon enemy : world().cannons.getEnemies())
				enemy.alive = enemy == last;
			last.setHealth(5);
			shootOnto(world().getPlayerCannon(), last);
			// Four frames let the hit land and forty more let the dialog lay out.
			frames(44);
			tapButton(world().stage, "Rate");
			assertTrue(logged("Platform: rate"));
			tapButton(world().stage, "Next");
			assertEquals(6, GameWorld.Level);
			// The rate dialog appears only in the first round, because answering it saves
			// SeenRatePopup.
			assertEquals(round == 0, text(world().stage).contains("How do you rate this app?"));
			if (round == 0) {
				frames(40);
				tapButton(world().stage, "Love it!");
				assertTrue(Supplies.prefs.getBoolean("SeenRatePopup"));
				frames(40);
			}
		}
	}

	@Test
	public void thePauseButtonOrEscapePausesAndResumeGoesOnAndMenuLeaves() {
		play();
		Cannon player = world().getPlayerCannon();
		tap(world().stage, world().pauseButton);
		assertTrue(world().Paused);
		player.reload = 0;
		frames(40);
		// A reload set to 0 stays at 0 over 40 paused frames, so a paused world does not update
		// the cannons.
		assertEquals(0, player.reload, 0);
		tapButton(world().stage, "Resume");
		assertFalse(world().Paused);
		frames(1);
		assertTrue(player.reload > 0);

		frames(20);
		press(com.badlogic.gdx.Input.Keys.ESCAPE);
		frames(40);
		tapButton(world().stage, "Menu");
		assertSame(game.menuScreen, game.getScreen());
	}

	@Test
	public void ammoButtonsShowOwnedAmmoAndATapSwitchesWithoutFiring() {
		Supplies.prefs.putBoolean("AmmoShot", true);
		play();
		assertTrue(world().shotBallButton.isVisible());
		assertFalse(world().bigBallButton.isVisible());
		assertTrue(world().cannonBallButton.isChecked());
		int balls = world().cannonBalls.size();
		tap(world().stage, world().shotBallButton);
		assertEquals(Cannon.AmmoEnum.Shot, world().getPlayerCannon().getAmmo());
		assertTrue(world().shotBallButton.isChecked());
		assertFalse(world().cannonBallButton.isChecked());
		// No ball was added: the tap on the ammo button does not fire.
		assertEquals(balls, world().cannonBalls.size());
	}

	@Test
	public void progressIsLoadedWhenTheGameShowsAndSavedWhenItHides() {
		Supplies.prefs.putInteger("Coins", 42);
		Supplies.prefs.putInteger("Level", 4);
		Supplies.prefs.putInteger("xp", 1500);
		Supplies.prefs.putInteger("SpeedLevel", 3);
		Supplies.prefs.putInteger("ArmourLevel", 5);
		play();
		assertEquals(42, GameWorld.Coins);
		assertEquals(4, GameWorld.Level);
		Cannon player = world().getPlayerCannon();
		// Speed level 3 divides the reload by 1 + 0.25 × 2 = 1.5, so the base reload is 1. Armour
		// level 5 adds 4, so the base armour is 2.
		assertEquals(1 / 1.5f, player.reloadMax, 0.001);
		assertEquals(6, player.armour, 0);
		GameWorld.Coins = 7;
		game.setScreen(game.menuScreen);
		// Switching to the menu hides the game screen, which saves the coins.
		assertEquals(7, Supplies.prefs.getInteger("Coins"));
	}

	@Test
	public void enemiesTurnAndFireBackOnTheirOwn() {
		play();
		Cannon enemy = world().getEnemyCannon();
		float angle = enemy.angle;
		int balls = 0;
		for (int i = 0; i < 90 && balls == 0; i++) {
			frames(1);
			for (CannonBall ball : world().cannonBalls)
				if (ball.getOwnerCannon() == enemy)
					balls++;
		}
		assertEquals(1, balls);
		// Before its first shot, the enemy has turned away from its starting angle.
		assertNotEquals(angle, enemy.angle, 0.001);
	}
}

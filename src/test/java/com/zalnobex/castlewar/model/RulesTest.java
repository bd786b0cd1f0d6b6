/*
 * Checks single model rules directly, without stepping frames. It covers how a drag from the
 * player's cannon sets its shot speed and angle, where fired balls start and when firing gives
 * null, and how armour lowers hit damage. It also covers how ranks follow xp while a listener
 * hears each rank passed, and at which marks achievements unlock. Unlocks are checked by the text
 * the request handler logs: the call name, a space, then the id.
 */
package com.zalnobex.castlewar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnobex.castlewar.GameTestBase;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RulesTest extends GameTestBase {
	@Test
	public void theShotSpeedGrowsWithTheDragBetweenItsLimits() {
		Cannon player = world().getPlayerCannon();
		Vector2 centre = player.body.getPosition().cpy();
		// init returns the speed and sets angle as it goes. A short diagonal drag of (1, 1) clamps
		// the speed to MIN_SPEED and gives atan2(1, 1) = 45 degrees.
		assertEquals(Cannon.MIN_SPEED, player.init(centre.cpy().add(1, 1)), 0);
		assertEquals(45, player.angle, 0.5);
		// Straight-up drags of 8 and 12 fall between the limits, and the longer drag gives more
		// speed.
		float near = player.init(centre.cpy().add(0, 8));
		float far = player.init(centre.cpy().add(0, 12));
		assertTrue(near > Cannon.MIN_SPEED && far > near);
		assertEquals(90, player.angle, 0.5);
		// A 30-unit drag to the left saturates at MAX_SPEED. Math.abs is used because the angle
		// may come out as 180 or -180.
		assertEquals(Cannon.MAX_SPEED, player.init(centre.cpy().add(-30, 0)), 0);
		assertEquals(180, Math.abs(player.angle), 0.5);
	}

	@Test
	public void ballsStartClearOfTheirCannonAndADeadCannonFiresNothing() {
		Cannon player = world().getPlayerCannon();
		for (float angle : new float[] { 0, 45, 90, 135, 180 }) {
			player.setAngle(angle);
			// A full reload makes the first fire succeed. The second fire, with no reload in
			// between, must give null.
			player.reload = player.reloadMax;
			for (CannonBall ball : player.fire(world(), 5))
				assertFalse("angle " + angle, player.body.getFixtureList().first().testPoint(ball.body.getPosition()));
			assertNull(player.fire(world(), 5));
		}
		player.reload = player.reloadMax;
		// Even with a full reload, a dead cannon fires nothing.
		player.alive = false;
		assertNull(player.fire(world(), 5));
	}

	@Test
	public void armourTakesOffDamageButNeverHeals() {
		Cannon player = world().getPlayerCannon();
		player.armour = 3;
		player.setHitBy(new Arrow(5, 5, 1, 0.25f, 2f, world().world));
		// Damage 2 against armour 3 would come to -1, yet health must stay at 100 rather than
		// rise.
		player.setDamage();
		assertEquals(100, player.getHealth(), 0);
		player.setHitBy(new Arrow(5, 5, 1, 0.25f, 4f, world().world));
		// Damage 4 less armour 3 takes 1 off, leaving 99.
		player.setDamage();
		assertEquals(99, player.getHealth(), 0);
		// WorldController takes off a boulder's damage itself
		player.setHitBy(new Boulder(5, 5, 3, 1.5f, 30f, world().world));
		// So a 30f boulder through setDamage leaves health unchanged at 99.
		player.setDamage();
		assertEquals(99, player.getHealth(), 0);
	}

	@Test
	public void ranksFollowXpAndTellOfEachRankPassed() {
		Ranks ranks = new Ranks();
		final List<String> ups = new ArrayList<String>();
		ranks.addListener(new Ranks.RankEvents() {
			public void RankUp(Rank rank) {
				ups.add(rank.Name);
			}
		});
		assertEquals("Private", ranks.getRank(999).Name);
		assertTrue(ups.isEmpty());
		ranks.CurrentRank = ranks.getRank(2000);
		// Over both calls the listener hears Private First and then Corporal exactly once each, so
		// the repeated call adds nothing.
		ranks.getRank(2000);
		assertEquals(Arrays.asList("Private First", "Corporal"), ups);
		// Corporal is the current rank; Sergeant is the next one up, as GetNext shows.
		assertTrue(ranks.isRankLower("Corporal"));
		assertFalse(ranks.isRankLower("Sergeant"));
		assertFalse(ranks.isRankLower("Admiral"));
		assertEquals("Sergeant", ranks.GetNext().Name);
		ranks.CurrentRank = ranks.getRank(5000000);
		// Far past the top, GetNext still answers General rather than running off the list.
		assertEquals("General", ranks.GetNext().Name);
	}

	@Test
	public void achievementsUnlockWhenTheirMarkIsPassed() {
		Achievements achievements = new Achievements(game);
		// Each call in this block misses its mark. 520 and 900 are both already past 500, 19999
		// stays short of 20000, level 10 has not passed ten, level 27 is not the level right after
		// 25, and the games count is one short.
		achievements.unlock500Score(520, 900);
		achievements.unlock20000Score(100, 19999);
		achievements.unlockPassedLevelTen(10);
		achievements.unlockPassedLevel25(27);
		achievements.unlockGameChanger(Achievements.GAMES_TO_CHANGE - 1);
		achievements.unlockPerfectRound3Row(3, 99);
		assertFalse(achievements.unlockPerfectRound(99));
		assertFalse(logged("unlockAchievement"));

		// Each call in this block crosses its mark, for example 499 to 500 and 19000 to 20500.
		// Only level 26, not 27, unlocks the level-25 achievement.
		achievements.unlock500Score(499, 500);
		achievements.unlock20000Score(19000, 20500);
		achievements.unlockPassedLevelTen(11);
		achievements.unlockPassedLevel25(26);
		achievements.unlockGameChanger(Achievements.GAMES_TO_CHANGE);
		for (String id : new String[] { Achievements.SCORE_500, Achievements.SCORE_20000, Achievements.PASSED_LEVEL_10,
				Achievements.PASSED_LEVEL_25, Achievements.GAME_CHANGER })
			assertTrue(id, logged("unlockAchievement " + id));
	}
}

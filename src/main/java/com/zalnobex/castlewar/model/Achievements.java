package com.zalnobex.castlewar.model;

import com.zalnobex.castlewar.CastleWarGame;

/*
 * Checks the conditions of the achievements and unlocks them through the platform's service.
 */
public class Achievements {
	static final String GAME_CHANGER = "achievement_game_changer";
	static final String SCORE_500 = "achievement_score_500";
	static final String SCORE_20000 = "achievement_score_20000";
	static final String PASSED_LEVEL_1 = "achievement_passed_level_1";
	static final String PASSED_LEVEL_10 = "achievement_passed_level_10";
	static final String PASSED_LEVEL_25 = "achievement_passed_level_25";
	static final String LEADER = "achievement_leader";
	static final String PERFECT_ROUND = "achievement_perfect_round";
	static final String PERFECT_ROUND_3_ROW = "achievement_perfect_round_3_in_a_row";
	/**
	 * A prefix: RankUp adds the rank's name in lower case with spaces as underscores, so "Big Gun"
	 * gives "achievement_rank_big_gun".
	 */
	static final String RANK = "achievement_rank_";

	// Games played (restarts and continues) that make a game changer
	static final int GAMES_TO_CHANGE = 10;

	CastleWarGame game;

	public Achievements(CastleWarGame game) {
		this.game = game;
	}

	private void unlock(String id) {
		game.myRequestHandler.unlockAchievement(id);
	}

	public void unlockGameChanger(int gamesPlayed) {
		if (gamesPlayed >= GAMES_TO_CHANGE)
			unlock(GAME_CHANGER);
	}

	/**
	 * Only the level that crosses 500 unlocks: 480 then 520 does, 520 then 900 does not.
	 */
	public void unlock500Score(int scoreLastLevel, int score) {
		if (scoreLastLevel < 500 && score >= 500)
			unlock(SCORE_500);
	}

	public void unlock20000Score(int scoreLastLevel, int score) {
		if (scoreLastLevel < 20000 && score >= 20000)
			unlock(SCORE_20000);
	}

	// The level given is the one just reached, so passing level 1 reaches level 2.
	public void unlockPassedLevelOne(int level) {
		if (level == 2)
			unlock(PASSED_LEVEL_1);
	}

	public void unlockPassedLevelTen(int level) {
		if (level == 11)
			unlock(PASSED_LEVEL_10);
	}

	public void unlockPassedLevel25(int level) {
		if (level == 26)
			unlock(PASSED_LEVEL_25);
	}

	/**
	 * No condition: every call unlocks.
	 */
	public void unlockleader() {
		unlock(LEADER);
	}

	/**
	 * A perfect round ends the level at full health.
	 */
	public boolean unlockPerfectRound(float health) {
		// Full health is 100, the value a cannon starts each level with; the result tells the
		// caller whether the round was perfect.
		if (health < 100)
			return false;
		unlock(PERFECT_ROUND);
		return true;
	}

	public void unlockPerfectRound3Row(int streak, float health) {
		if (streak >= 3 && health >= 100)
			unlock(PERFECT_ROUND_3_ROW);
	}

	public void RankUp(Rank rank) {
		unlock(RANK + rank.Name.toLowerCase().replace(' ', '_'));
	}
}

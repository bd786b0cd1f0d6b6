package com.zalnobex.castlewar;

import java.util.Map;

/**
 * The services of the platform the game runs on: ads, leaderboards, achievements and sign-in,
 * analytics, the app store and rating.
 */
public interface IActivityRequestHandler {
	public void showAds(boolean show);

	public void showFullScreenAd(String network);

	/**
	 * The level is the one the score was reached at; the tests read it back as "submitScore 120
	 * level 3".
	 */
	public void submitScore(int score, int level);

	public void rate();

	public void openURL(String packageName);

	public void flurry(String event, Map<String, String> params);

	public void showStore(String appName);

	public boolean isAmazon();

	public void showLeaderboard();

	/**
	 * Returns false when the player is not signed in, so the caller can offer sign-in.
	 */
	public boolean showAchievements();

	public void signInGplus(String reason);

	public void showOfferWall();

	/**
	 * Ids are the achievement_ strings of Achievements.
	 */
	public void unlockAchievement(String achievementId);
}

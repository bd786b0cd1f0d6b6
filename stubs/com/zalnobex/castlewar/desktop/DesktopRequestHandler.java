package com.zalnobex.castlewar.desktop;

/*
 * STAND-IN for the phone platform's services (ads, leaderboard, achievements and sign-in,
 * analytics, app store, rating, offer wall), which the desktop does not have. Each call is only
 * logged with its arguments; the player is never signed in.
 */

import com.zalnobex.castlewar.IActivityRequestHandler;
import com.badlogic.gdx.Gdx;

import java.util.Map;

public class DesktopRequestHandler implements IActivityRequestHandler {
	private static final String TAG = "Platform";

	@Override
	public void showAds(boolean show) {
		Gdx.app.log(TAG, "showAds " + show);
	}

	@Override
	public void showFullScreenAd(String network) {
		Gdx.app.log(TAG, "showFullScreenAd " + network);
	}

	@Override
	public void submitScore(int score, int level) {
		Gdx.app.log(TAG, "submitScore " + score + " level " + level);
	}

	@Override
	public void rate() {
		Gdx.app.log(TAG, "rate");
	}

	@Override
	public void openURL(String packageName) {
		Gdx.app.log(TAG, "openURL " + packageName);
	}

	@Override
	public void flurry(String event, Map<String, String> params) {
		Gdx.app.log(TAG, "flurry " + event + " " + params);
	}

	@Override
	public void showStore(String appName) {
		Gdx.app.log(TAG, "showStore " + appName);
	}

	@Override
	public boolean isAmazon() {
		return false;
	}

	@Override
	public void showLeaderboard() {
		Gdx.app.log(TAG, "showLeaderboard");
	}

	@Override
	public boolean showAchievements() {
		Gdx.app.log(TAG, "showAchievements: not signed in");
		return false;
	}

	@Override
	public void signInGplus(String reason) {
		Gdx.app.log(TAG, "signInGplus " + reason);
	}

	@Override
	public void showOfferWall() {
		Gdx.app.log(TAG, "showOfferWall");
	}

	@Override
	public void unlockAchievement(String achievementId) {
		Gdx.app.log(TAG, "unlockAchievement " + achievementId);
	}
}

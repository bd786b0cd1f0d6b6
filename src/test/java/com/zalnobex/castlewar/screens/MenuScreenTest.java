/*
 * Drives the menu through taps and key presses, then checks which screen is shown and which
 * platform calls were logged. Each test first answers, through signIn, the offer that stands over
 * the menu on first run. signIn waits 40 frames for the offer, taps the answer and waits 20 more
 * frames.
 */
package com.zalnobex.castlewar.screens;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.zalnobex.castlewar.GameTestBase;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import org.junit.Test;

public class MenuScreenTest extends GameTestBase {
	/** Answers the first-run sign-in offer that stands over the menu. */
	private void signIn(String answer) {
		frames(40);
		tapButton(game.menuScreen.stage, answer);
		frames(20);
	}

	@Test
	public void opensOnTheMenuWithTheSignInOfferAndSinglePlayerStartsTheGame() {
		assertSame(game.menuScreen, game.getScreen());
		signIn("Yes");
		// Only the call name and the space before its reason are checked.
		assertTrue(logged("signInGplus "));
		tapButton(game.menuScreen.stage, "Single Player");
		assertSame(game.gameScreen, game.getScreen());
		frames(5);
	}

	@Test
	public void instructionsShowHowToPlayAndBackOrEscapeReturns() {
		signIn("No");
		tapButton(game.menuScreen.stage, "Instructions");
		InstructScreen instructions = (InstructScreen) game.getScreen();
		frames(2);
		assertTrue(text(instructions.stage).contains("Drag from your cannon"));
		tapButton(instructions.stage, "Back");
		assertSame(game.menuScreen, game.getScreen());

		tapButton(game.menuScreen.stage, "Instructions");
		// Escape from the instructions also goes back to the menu.
		press(Keys.ESCAPE);
		assertSame(game.menuScreen, game.getScreen());
		frames(40);
		// the same key press does not reach the menu's promo dialog
		assertNull(game.menuScreen.stage.getRoot().findActor("PromoDialog"));
	}

	@Test
	public void suppliesOpensTheShopAndBackReturnsToTheMenu() {
		signIn("No");
		tapButton(game.menuScreen.stage, "Supplies");
		assertSame(game.suppliesScreen, game.getScreen());
		frames(2);
		tapButton(game.suppliesScreen.stage, "Back");
		assertSame(game.menuScreen, game.getScreen());
	}

	@Test
	public void leaderboardAndAchievementsAskThePlatform() {
		signIn("No");
		tapButton(game.menuScreen.stage, "Leaderboard");
		assertTrue(logged("showLeaderboard"));
		// not signed in: the sign-in offer comes again
		tapButton(game.menuScreen.stage, "Achievements");
		assertTrue(logged("showAchievements"));
		signIn("Yes");
		// The repeated offer logs a sign-in whose reason starts with achievement.
		assertTrue(logged("signInGplus achievement"));
	}

	@Test
	public void escapeOffersThePromoDialogAndNoExits() {
		signIn("No");
		Application app = Gdx.app;
		// Gdx.app is swapped for a Mockito spy so that the exit call can be verified. The finally
		// block puts the original back for later tests.
		Gdx.app = spy(app);
		try {
			press(Keys.ESCAPE);
			frames(40);
			assertTrue(game.menuScreen.stage.getRoot().findActor("PromoDialog").isVisible());
			tapButton(game.menuScreen.stage, "No");
			// Answering No on the promo dialog must call exit.
			verify(Gdx.app).exit();
		} finally {
			Gdx.app = app;
		}
	}
}

package com.zalnobex.castlewar.screens;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalnobex.castlewar.GameTestBase;

import org.junit.Test;

public class MenuScreenTest extends GameTestBase {
	@Test
	public void opensOnTheMenuAndSinglePlayerStartsTheGame() {
		assertSame(game.menuScreen, game.getScreen());
		frames(40);
		// the first-run sign-in offer stands over the menu
		tapButton(game.menuScreen.stage, "No");
		frames(20);
		tapButton(game.menuScreen.stage, "Single Player");
		assertSame(game.gameScreen, game.getScreen());
		frames(5);
	}
}

/*
 * Drives the shop through its buy, increase and decrease buttons, then checks coins, owned ammo,
 * upgrade levels and what prefs hold. shop opens the screen with the menu as its return target.
 * button looks up a button by item name and type, and the tests click it. Values written to prefs
 * reach the game only through restart, so tests that seed coins or xp restart first.
 */
package com.zalnobex.castlewar.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalnobex.castlewar.GameTestBase;
import com.zalnobex.castlewar.model.Cannon;
import com.zalnobex.castlewar.model.GameWorld;
import com.zalnobex.castlewar.model.Supplies;

import org.junit.Test;

public class SuppliesScreenTest extends GameTestBase {
	private SuppliesScreen shop() {
		// Back leads to the menu screen.
		game.suppliesScreen.returnScreen = "menu";
		game.setScreen(game.suppliesScreen);
		frames(2);
		return game.suppliesScreen;
	}

	private SuppliesScreen.SupplyButton button(String item, SuppliesScreen.buttonTypeEnum type) {
		for (SuppliesScreen.SupplyButton button : game.suppliesScreen.buyButtons)
			if (button.item.Name.equals(item) && button.buttonType == type)
				return button;
		// No match fails the test, naming the item.
		throw new AssertionError(item);
	}

	private void buy(String item) {
		click(button(item, SuppliesScreen.buttonTypeEnum.buy));
	}

	@Test
	public void buyingTakesThePriceAndSellingGivesItBack() {
		shop();
		buy("Shot");
		// Buying leaves 0 coins and selling gives 10 back, so the Shot's price of 10 was all the
		// coins held.
		assertEquals(0, GameWorld.Coins);
		assertTrue(Supplies.AvailableAmmo.get(Cannon.AmmoEnum.Shot));
		assertTrue(Supplies.prefs.getBoolean("AmmoShot"));
		// Once Shot is owned, its buy button reads Sell.
		assertEquals("Sell", button("Shot", SuppliesScreen.buttonTypeEnum.buy).getText().toString());
		assertTrue(text(game.suppliesScreen.stage).contains("0 Coins, Private"));

		// too few coins: nothing is bought
		buy("Exploding");
		assertFalse(Supplies.AvailableAmmo.get(Cannon.AmmoEnum.ExplodingCannonBall));
		assertTrue(button("Exploding", SuppliesScreen.buttonTypeEnum.buy).isDisabled());

		buy("Shot");
		assertEquals(10, GameWorld.Coins);
		assertFalse(Supplies.AvailableAmmo.get(Cannon.AmmoEnum.Shot));
	}

	@Test
	public void ammoAboveTheRankIsNotSold() {
		Supplies.prefs.putInteger("Coins", 100);
		// 1999 xp is one short of the 2000 that the shop needs before it sells ExplodingShot.
		Supplies.prefs.putInteger("xp", 1999);
		restart();
		shop();
		buy("ExplodingShot");
		assertFalse(Supplies.AvailableAmmo.get(Cannon.AmmoEnum.ExplodingShot));
		assertEquals(100, GameWorld.Coins);

		// saved as the shop hides, loaded as the game starts again
		GameWorld.xp = 2000;
		restart();
		shop();
		buy("ExplodingShot");
		assertTrue(Supplies.AvailableAmmo.get(Cannon.AmmoEnum.ExplodingShot));
		// At 2000 xp the purchase goes through and costs 20 of the 100 coins.
		assertEquals(80, GameWorld.Coins);
	}

	@Test
	public void addAndRemoveKeepTheLevelWithinOneToFive() {
		Supplies.prefs.putInteger("Coins", 100);
		restart();
		shop();
		click(button("Speed", SuppliesScreen.buttonTypeEnum.dec));
		// Decreasing at level 1 stays at 1 and costs nothing.
		assertEquals(1, Supplies.SpeedLevel.level);
		assertEquals(100, GameWorld.Coins);
		for (int i = 0; i < 6; i++)
			click(button("Speed", SuppliesScreen.buttonTypeEnum.inc));
		// Six clicks stop at level 5 and take 20 coins in all; the level is also saved to prefs.
		assertEquals(5, Supplies.SpeedLevel.level);
		assertEquals(80, GameWorld.Coins);
		assertEquals(5, Supplies.prefs.getInteger("SpeedLevel"));
		click(button("Armour", SuppliesScreen.buttonTypeEnum.inc));
		click(button("Armour", SuppliesScreen.buttonTypeEnum.dec));
		assertEquals(1, Supplies.ArmourLevel.level);
		// Increasing and then decreasing Armour returns it to level 1 with the coins back at 80.
		assertEquals(80, GameWorld.Coins);
	}

	@Test
	public void openedFromTheGameBackReturnsToTheGameAndGetCoinsAsksForTheOfferWall() {
		play();
		// Escape during play opens a menu that holds a Supplies button.
		press(com.badlogic.gdx.Input.Keys.ESCAPE);
		frames(40);
		tapButton(world().stage, "Supplies");
		assertSame(game.suppliesScreen, game.getScreen());
		frames(2);
		tapButton(game.suppliesScreen.stage, "Get Coins");
		assertTrue(logged("showOfferWall"));
		tapButton(game.suppliesScreen.stage, "Back");
		// Opened from the game, the shop's Back returns to the game screen instead of the menu.
		assertSame(game.gameScreen, game.getScreen());
	}
}

/*
 * Runs the game: it loads the shared skin and sword sound, builds the game, supplies and menu
 * screens in that order, opens on the menu, and disposes of them all on exit. Screens reach one
 * another and the platform's services through its public fields.
 */
package com.zalnobex.castlewar;

import com.zalnobex.castlewar.screens.GameScreen;
import com.zalnobex.castlewar.screens.MenuScreen;
import com.zalnobex.castlewar.screens.SuppliesScreen;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class CastleWarGame extends Game {
	public IActivityRequestHandler myRequestHandler;
	public Skin skin;
	public Sound swordSound;

	public GameScreen gameScreen;
	public MenuScreen menuScreen;
	public SuppliesScreen suppliesScreen;

	public CastleWarGame(IActivityRequestHandler handler) {
		myRequestHandler = handler;
	}

	@Override
	public void create() {
		skin = new Skin(Gdx.files.internal("data/uiskin.json"));
		swordSound = Gdx.audio.newSound(Gdx.files.internal("sounds/sword.ogg"));

		// The supplies screen reads the game world and the rank it sets, so the game screen comes
		// first.
		gameScreen = new GameScreen(this);
		suppliesScreen = new SuppliesScreen(this);
		menuScreen = new MenuScreen(this);
		setScreen(menuScreen);
	}

	@Override
	public void dispose() {
		// Game.dispose hides the current screen first, so each screen is already hidden when it is
		// disposed below.
		super.dispose();
		gameScreen.dispose();
		suppliesScreen.dispose();
		menuScreen.dispose();
		skin.dispose();
		swordSound.dispose();
	}
}

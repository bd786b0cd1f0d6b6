/*
 * Starts the game in an 800 by 480 window titled Castle War, handing it a desktop handler for the
 * platform's services.
 */
package com.zalnobex.castlewar.desktop;

import com.zalnobex.castlewar.CastleWarGame;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Castle War");
		config.setWindowedMode(800, 480);
		new Lwjgl3Application(new CastleWarGame(new DesktopRequestHandler()), config);
	}
}

package com.zalnobex.castlewar.screens;

import com.zalnobex.castlewar.CastleWarGame;
import com.zalnobex.castlewar.controller.WorldController;
import com.zalnobex.castlewar.model.Cannon;
import com.zalnobex.castlewar.model.GameWorld;
import com.zalnobex.castlewar.model.Supplies;
import com.zalnobex.castlewar.view.WorldRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

/**
 * This is the screen displayed when the main game is being played<br />
 * Here all the graphics and models come together and the user controls the cannon<br />
 * Included here:<br />
 * Initialization of the stage and byproducts (GameWorld, Controller, etc)<br />
 * Update of states, ads display and preference saving<br />
 */

public class GameScreen implements Screen {

    //Declare Game object so we can switch screens
    private CastleWarGame game;

    private Stage stage;

    //Render Game related models here
    private GameWorld gameworld;
    private WorldRenderer renderer;
    private WorldController controller;

    public int width;
    public int height;

    public GameScreen(CastleWarGame game) {

        this.game = game;

        stage = new Stage(new ScreenViewport());

        gameworld = new GameWorld(stage, game);
        renderer = new WorldRenderer(gameworld, false);
        controller = new WorldController(gameworld);

    }

    /**
     * This method is called every time we show this screen
     */
    @Override
    public void show() {

        // Clears a pause set by pause() when the screen is shown again.
        if (gameworld.Paused)
            gameworld.Paused = false;

        //Receive Inputs from the stage
        Gdx.input.setInputProcessor(stage);
        //Load Preferences here
        Supplies.load(gameworld);

        //update the list of ammo buttons so we can see the new ammo on screen
        gameworld.AmmoButtonsUpdate();
        //reflect changed speeds on screen
        gameworld.getPlayerCannon().setSpeed();
        gameworld.getPlayerCannon().setArmour();

        //reset to Cannon ball if ammo type not available
        if (!Supplies.AvailableAmmo.get(gameworld.getPlayerCannon().getAmmo()))
            gameworld.getPlayerCannon().setAmmo(Cannon.AmmoEnum.CannonBall);

        // displayScore starts from the shared static score each time the screen is shown.
        gameworld.displayScore = GameWorld.score;
        game.myRequestHandler.showFullScreenAd("admob");

    }

    public GameWorld getWorld() {
        return gameworld;
    }

    @Override
    public void render(float delta) {

        //clear screen with black
        Gdx.gl.glClearColor(0,0,0,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        //Update controller
        controller.update(delta);
        //Update renderer
        renderer.render(delta);
        //update world
        gameworld.world.step(1/30f, 6, 2);


    }

    @Override
    public void resize(int width, int height) {
        renderer.setSize(width, height);
        // Unlike the menu, the viewport here does not keep aspect ratio.
        stage.getViewport().update(width, height, true);
        this.width = width;
        this.height = height;
    }

    /**
     * Called when another screen replaces this one
     */
    @Override
    public void hide() {
        // Input is detached before saving so no touches reach the stage while it is hidden.
        Gdx.input.setInputProcessor(null);
        //Save data
        Supplies.save(gameworld);
    }

    @Override
    public void pause() {
        // Only sets the flag; resume() or show() clears it.
        gameworld.Paused = true;
    }

    @Override
    public void resume() {
        if (gameworld.Paused)
            gameworld.Paused = false;
    }

    /**
     * Releases all resources of this object.
     */
    @Override
    public void dispose() {
        Gdx.input.setInputProcessor(null);
        gameworld.dispose();
        renderer.dispose();
    }


}

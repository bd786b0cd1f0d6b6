/*
 * Shows a scrolling how-to-play text with a Back button. Back, the Android back key or Escape
 * plays the sword sound and returns to the game's menu screen. The stage receives input only while
 * this screen is shown: show hands input to it, hide takes input away, and dispose frees the
 * stage.
 */
package com.zalnobex.castlewar.screens;

import com.zalnobex.castlewar.CastleWarGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

/**
 * Shows how to play, with a Back button to the main menu.
 */
public class InstructScreen implements Screen {

    static final String INSTRUCTIONS =
            "Drag from your cannon to aim it: the farther you drag, the harder it shoots.\n"
            + "Release to fire. The path of the shot shows while you drag.\n"
            + "Pick your ammo with the buttons at the top.\n\n"
            + "Destroy every enemy cannon on the right to finish the level.\n"
            + "Bricks, boulders and the tower stand in the way; shoot them down.\n"
            + "Arrows, boulders and clubs fly at you: shoot them out of the air for points.\n"
            + "Hit a falling question mark for a speed or damage power-up.\n\n"
            + "Each level earns coins and experience; experience raises your rank.\n"
            + "Spend coins in Supplies on new ammo and on speed and armour upgrades;\n"
            + "some ammo needs a higher rank.\n\n"
            + "The pause button, or Escape, pauses the game.";

    CastleWarGame game;
    Stage stage;

    public InstructScreen(final CastleWarGame game) {
        this.game = game;
        // ScreenViewport maps one stage unit to one pixel, so the text and the 250 by 75 minimum
        // button size keep their pixel size at any window size.
        stage = new Stage(new ScreenViewport());

        Table table = new Table(game.skin);
        table.setFillParent(true);
        stage.addActor(table);

        // The scroll pane expands to fill the space above the button, so long text scrolls instead
        // of pushing the button off screen.
        table.add(new ScrollPane(new Label(INSTRUCTIONS, game.skin))).expand().fill().pad(10);
        table.row();

        TextButton backButton = new TextButton("Back", game.skin);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                back();
            }
        });
        table.add(backButton).minWidth(250).minHeight(75).pad(10);

        stage.addListener(new InputListener() {
            // On key up, as the menu does, so the same key press does not reach the menu too.
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
                    back();
                    // Returning true marks the key as handled, so no other listener acts on it.
                    return true;
                }
                return false;
            }
        });
    }

    private void back() {
        game.swordSound.play();
        game.setScreen(game.menuScreen);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        stage.act(delta);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera, so stage point 0,0 sits at the lower-left corner of
        // the window after every resize.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void hide() {
        // Without this the stage would still receive input while another screen is showing.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}

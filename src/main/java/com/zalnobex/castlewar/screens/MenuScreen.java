/*
 * Builds the main menu: a background image plus a full-screen table of buttons that play a sword
 * sound and then switch screens, open the leaderboard or achievements, or offer Google sign-in.
 * Input goes through a multiplexer, with this screen first and the stage second. Through that path
 * the back and escape keys open a promo dialog whose "no" result exits the app. On stores other
 * than Amazon, an achievements button is added and a sign-in dialog is offered once, remembered in
 * shared preferences. Resizing rescales the button cells and the font.
 */
package com.zalnobex.castlewar.screens;

import com.zalnobex.castlewar.CastleWarGame;
import com.zalnobex.castlewar.model.DialogPromo;
import com.zalnobex.castlewar.model.GameWorld;
import com.zalnobex.castlewar.model.castleDialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * This class displays and enacts all click listeners and operations in the Main Menu of Castle Wars
 */

public class MenuScreen implements Screen, InputProcessor{

    /**
     * This is set when the class loads, so Gdx.app must already exist before MenuScreen is first
     * used.
     */
    public static Preferences prefs = Gdx.app.getPreferences(GameWorld.PrefName);

    //Declare Game object so we can switch screens
    CastleWarGame game;

    private int height;
    private int width;

    Stage stage;
    boolean isAmazon = false;
    /**
     * These are the default button cell minimums; setButtonFont raises them to 600 by 100 on
     * stages wider than 1024 pixels.
     */
    int minWidth = 250, minHeight = 75;

    private TextureAtlas textureAtlas;

    private TextureAtlas.AtlasRegion background;
    Image backgroundImg;

    /**
     * This screen is added before the stage, so keyUp sees BACK or ESCAPE before any stage actor
     * does.
     */
    private final InputMultiplexer mInputMultiplexer;

    private Table table;

    private DialogPromo dialogPromo;
    private castleDialog dialog;

    public MenuScreen(CastleWarGame game) {

        this.game = game;

        stage = new Stage(new ScreenViewport());

        textureAtlas = new TextureAtlas(Gdx.files.internal("CastleWarMenu.pack"));
        background = textureAtlas.findRegion("MenuCastle");
        backgroundImg = new Image(background);

        // On Amazon builds, this flag hides the achievements button and skips the first-run
        // sign-in prompt.
        isAmazon = game.myRequestHandler.isAmazon();

        stage.addActor(backgroundImg);

        mInputMultiplexer = new InputMultiplexer();
        mInputMultiplexer.addProcessor(this);
        mInputMultiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(mInputMultiplexer);

        // create the main menu table, which contain all buttons.
        setButtonFont(minWidth, minHeight);
        table = getTable();

        // add 'start game' button to table
        TextButton startGameButton = getButton("Single Player");
        startGameButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.swordSound.play();
                game.setScreen(game.gameScreen);
            }
        });
        // uniform() makes the cells share one size, so the later buttons match this first cell
        // without their own minimum sizes.
        table.add(startGameButton).minWidth(minWidth).minHeight(minHeight).uniform().fill().spaceBottom(10);
        // add the next few buttons
        table.row();

        TextButton instructionsButton = getButton("Instructions");
        instructionsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.swordSound.play();
                game.setScreen(new InstructScreen(game));
            }
        });
        table.add(instructionsButton).uniform().fill().spaceBottom(10);
        table.row();

        TextButton suppliesButton = getButton("Supplies");
        suppliesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.swordSound.play();
                game.suppliesScreen.returnScreen = "menu";
                game.setScreen(game.suppliesScreen);
            }
        });
        table.add(suppliesButton).uniform().fill().spaceBottom(10);
        table.row();

        TextButton leaderBoard = getButton("Leaderboard");
        leaderBoard.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.swordSound.play();
                game.myRequestHandler.showLeaderboard();
            }
        });
        table.add(leaderBoard).uniform().fill().spaceBottom(10);
        table.row();

        if (!isAmazon) {
            TextButton achievements = getButton("Achievements");
            achievements.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.swordSound.play();
                    // When showAchievements returns false, the user is offered sign-in, with
                    // "achievement" passed as the reason.
                    if(!game.myRequestHandler.showAchievements())
                        showGPlusDialog("achievement");
                }
            });
            table.add(achievements).uniform().fill().spaceBottom(10);
            table.row();
        }

        // Catching the back key keeps it from leaving the app directly, so keyUp can turn it into
        // the promo dialog.
        Gdx.input.setCatchBackKey(true);

        // offer the sign-in dialog once
        if (!isAmazon && !prefs.getBoolean("ShownGPSignin", false)) {
            showGPlusDialog("");
            // The flag is written and flushed right after the prompt is shown, so the prompt
            // appears only on the first launch with these preferences, whatever the user picks.
            prefs.putBoolean("ShownGPSignin", true);
            prefs.flush();
        }
        //create the promo dialog
        dialogPromo = new DialogPromo(game.skin, stage, game.myRequestHandler, "Castle Wars", false){
            @Override
            protected void result (Object object) {
                super.result(object);
                // Choosing the "no" result in the promo dialog closes the application.
                if (object == "no") {
                    exit();
                }
            }
        };

    }

    /**
     * The method reads the stage width and the fields, not its arguments. For example, a 1280-wide
     * stage gets 600 by 100 cells and a 1.5 font scale. The scale is set on the skin's
     * default-font, so every widget in game.skin that uses that font changes too. Nothing here
     * resets a stage back to the smaller sizes.
     */
    private void setButtonFont(int minWidth, int minHeight) {
        if (stage.getWidth() > 1024) {
            this.minWidth = 600;
            this.minHeight = 100;
            game.skin.getFont("default-font").getData().setScale(1.5f);
        }
    }

    @Override
    public void show() {
        // hide() clears the input processor, so showing the screen again must register the
        // multiplexer again.
        Gdx.input.setInputProcessor(mInputMultiplexer);
    }

    /**
     * Daily bonus is disabled; never awards anything.
     * @return always false
     */
    private boolean awardDailyBonus() {
        return false;
    }

    /**
     * The table is created and attached to the stage only on the first call. setFillParent makes
     * it span the stage, which centers the button column.
     */
    protected Table getTable() {
        if (table == null) {
            table = new Table(game.skin);
            table.setFillParent(true);
            stage.addActor(table);
        }
        return table;
    }

    public TextButton getButton(String text) {

        return new TextButton(text, game.skin, "default");

    }

    @Override
    public void render(float delta) {
        // Actions such as dialog slides and fades advance here, before the frame is cleared and
        // drawn.
        stage.act(delta);

        // Clear the screen
        Gdx.gl.glClearColor(0f, 0f, 0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.draw();
    }

    @Override
    public void resize(int width, int height) {

        this.width = width;
        this.height = height;
        stage.getViewport().update(width, height, true);
        // Integer division puts the camera on whole pixels; a width of 1081 gives an x of 540.
        stage.getCamera().position.set(width/2, height/2, 0);
        stage.getCamera().update();
        backgroundImg.setColor(1,1,1,.95f);
        backgroundImg.setFillParent(true);

        setButtonFont(minWidth, minHeight);
        if (table != null) {
            // This applies the current minimums to every button cell again, so a stage that grows
            // past 1024 pixels gets larger buttons, not just the first one.
            for (Actor actor : table.getChildren()) {
                if (actor instanceof TextButton)
                    table.getCell(actor).minSize(minWidth, minHeight);
            }
        }
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Releases all resources of this object.
     */
    @Override
    public void dispose() {
        textureAtlas.dispose();
        stage.dispose();
    }

    public void showGPlusDialog(final String reason) {

        // Each call builds a new dialog and stores it in the field. Any result plays the sound and
        // clears the field. Only "Yes" starts sign-in, passing along the reason.
        dialog = new castleDialog("Sign into Google Game Services", game.skin, "dialog", stage)
        {
            @Override
            protected void result (Object object) {
                String choice = object.toString();
                game.swordSound.play();
                dialog = null;
                if (choice == "Yes") {
                    game.myRequestHandler.signInGplus(reason);
                }
            }
        };

        // The first argument is the label and the second is the object that result receives.
        dialog.button("Yes", "Yes");
        dialog.button("No", "No");

        dialog.show();

    }

    private void exit() {
        Gdx.app.exit();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Returning false passes the event on to the stage, the next processor in the multiplexer.
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Returning true consumes the key so the stage never receives it.
        if ((keycode == Input.Keys.BACK) || (keycode == Input.Keys.ESCAPE)) {
            dialogPromo.show(stage);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}

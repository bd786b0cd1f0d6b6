package com.zalnobex.castlewar;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zalnobex.castlewar.desktop.DesktopRequestHandler;
import com.zalnobex.castlewar.model.Cannon;
import com.zalnobex.castlewar.model.CannonBall;
import com.zalnobex.castlewar.model.GameObject;
import com.zalnobex.castlewar.model.GameWorld;
import com.zalnobex.castlewar.model.Supplies;
import com.zalnobex.castlewar.view.WorldRenderer;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;

/**
 * Runs the real game under the headless backend with a mock GL that compiles every shader; the
 * platform is the desktop stand-in, whose calls are read back from the log.
 */
public abstract class GameTestBase {
	/**
	 * Static and shared by every test; restart clears it so each test reads only its own calls.
	 */
	protected static final List<String> log = new ArrayList<String>();
	protected CastleWarGame game;

	static {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// A negative rate keeps the backend from rendering on its own, so the only frames are
		// those frames() renders.
		config.updatesPerSecond = -1;
		// Preferences kept apart from the desktop game's.
		config.preferencesDirectory = ".prefs-castlewar-test/";
		// An empty listener: the backend only provides Gdx.app and files; each test builds its own
		// game.
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		// Fixed size and delta: the same 800 by 480 as the desktop window, and frames(30) is one
		// second of game time.
		Gdx.graphics = new MockGraphics() {
			@Override
			public int getWidth() {
				return 800;
			}

			@Override
			public int getHeight() {
				return 480;
			}

			@Override
			public float getDeltaTime() {
				return 1 / 30f;
			}
		};
		// Keeps the processor the screen sets, so press() can send keys to it.
		Gdx.input = new MockInput() {
			InputProcessor processor;

			@Override
			public void setInputProcessor(InputProcessor processor) {
				this.processor = processor;
			}

			@Override
			public InputProcessor getInputProcessor() {
				return processor;
			}
		};
		GL20 gl = mock(GL20.class);
		// Nonzero handles and a status of 1 written into the IntBuffer make every shader compile
		// and link.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		Gdx.gl = Gdx.gl20 = gl;
		// The desktop handler's calls arrive here as log lines; debug output is dropped.
		Gdx.app.setApplicationLogger(new ApplicationLogger() {
			public void log(String tag, String message) {
				log.add(tag + ": " + message);
			}

			public void log(String tag, String message, Throwable exception) {
				log(tag, message);
			}

			public void error(String tag, String message) {
				log(tag, message);
			}

			public void error(String tag, String message, Throwable exception) {
				log(tag, message);
			}

			public void debug(String tag, String message) {
			}

			public void debug(String tag, String message, Throwable exception) {
			}
		});
	}

	@Before
	public void startGame() {
		// Supplies.prefs outlives each test's game, so it is emptied first.
		Supplies.prefs.clear();
		Supplies.prefs.flush();
		restart();
	}

	/** Starts the game again, as the player does, on what the preferences hold now. */
	protected void restart() {
		if (game != null)
			game.dispose();
		game = new CastleWarGame(new DesktopRequestHandler());
		game.create();
		// Cleared after create, so setup logging never matches.
		log.clear();
	}

	@After
	public void disposeGame() {
		game.dispose();
		game = null;
	}

	/** Single Player from the menu, then long enough for the first reload. */
	protected void play() {
		game.setScreen(game.gameScreen);
		frames(35);
	}

	/** The screen point of a point of the game world, in world units. */
	protected Vector2 screen(float x, float y) {
		// ppuX and ppuY are pixels per world unit; the stage then maps to screen coordinates, y
		// down.
		return world().stage.stageToScreenCoordinates(new Vector2(x * WorldRenderer.ppuX, y * WorldRenderer.ppuY));
	}

	/** The shooter fires (reloaded at once) and its balls are put on the target, falling into it. */
	protected List<CannonBall> shootOnto(Cannon shooter, GameObject target) {
		// Reloaded at once so fire does not return null; a dead shooter still returns null and the
		// copy below throws.
		shooter.reload = shooter.reloadMax;
		List<CannonBall> balls = new ArrayList<CannonBall>(shooter.fire(world(), 5));
		for (CannonBall ball : balls) {
			// 0.3 above the target and 5 faster downward than it moves, so they meet within a few
			// frames.
			ball.body.setTransform(target.body.getPosition().x, target.body.getPosition().y + 0.3f, 0);
			ball.body.setLinearVelocity(target.body.getLinearVelocity().cpy().add(0, -5));
		}
		return balls;
	}

	/** Puts the object just above the target, falling onto it. */
	protected void dropOnto(GameObject object, GameObject target) {
		object.body.setTransform(target.body.getPosition().x, target.body.getPosition().y + 1.5f, 0);
		object.body.setLinearVelocity(0, -10);
	}

	protected GameWorld world() {
		return game.gameScreen.getWorld();
	}

	/** Renders n frames of 1/30 s. */
	protected void frames(int n) {
		for (int i = 0; i < n; i++)
			game.render();
	}

	protected boolean logged(String text) {
		for (String line : log)
			if (line.contains(text))
				return true;
		return false;
	}

	/** A key pressed and let go, each sent where the input goes at that moment. */
	protected void press(int keycode) {
		Gdx.input.getInputProcessor().keyDown(keycode);
		Gdx.input.getInputProcessor().keyUp(keycode);
	}

	/** A touch down and up on the middle of the actor, as a player taps it. */
	protected void tap(Stage stage, Actor actor) {
		Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		// Pointer 0 and the left button.
		stage.touchDown((int) p.x, (int) p.y, 0, 0);
		stage.touchUp((int) p.x, (int) p.y, 0, 0);
	}

	/** The text button with this text anywhere on the stage, after a frame laid it out. */
	protected TextButton button(Stage stage, String text) {
		TextButton found = find(stage.getRoot(), text);
		if (found == null)
			throw new AssertionError("no button " + text);
		return found;
	}

	/** All the text that the stage's labels show. */
	protected String text(Stage stage) {
		StringBuilder text = new StringBuilder();
		// getActors lists only the top level; collect goes down into groups.
		for (Actor actor : stage.getActors())
			collect(actor, text);
		return text.toString();
	}

	private void collect(Actor actor, StringBuilder text) {
		if (actor instanceof Label)
			text.append(((Label) actor).getText()).append('\n');
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren())
				collect(child, text);
	}

	private TextButton find(Group group, String text) {
		for (Actor actor : group.getChildren()) {
			// Only visible buttons match, so buttons of hidden dialogs are passed over; the first
			// in child order wins.
			if (actor instanceof TextButton && actor.isVisible() && text.equals(((TextButton) actor).getText().toString()))
				return (TextButton) actor;
			if (actor instanceof Group) {
				TextButton found = find((Group) actor, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	protected void tapButton(Stage stage, String text) {
		tap(stage, button(stage, text));
	}

	/** A click straight on the button's listeners, for buttons scrolled out of sight. */
	protected void click(Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
			// A touch down then up at the same point is what a ClickListener counts as a click.
			InputEvent event = new InputEvent();
			event.setType(type);
			event.setStage(actor.getStage());
			event.setStageX(p.x);
			event.setStageY(p.y);
			actor.fire(event);
		}
	}
}

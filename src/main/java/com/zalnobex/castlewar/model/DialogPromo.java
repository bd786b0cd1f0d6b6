/*
 * Shows a dialog that offers other apps, each as a label, an icon and a Yes button. The
 * constructor lays it out, starts a slide-and-fade entrance, flags the named app as unused and
 * loads every item into a weighted random picker. Each show makes the dialog visible and calls
 * chooseItems, which clears the content and draws distinct items sized for the screen. Yes opens
 * the store page for the button's name, logs an analytics event through the handler and hides; No
 * and Back reach result, where No is logged and Back hides.
 */
package com.zalnobex.castlewar.model;

import com.zalnobex.castlewar.IActivityRequestHandler;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

public class DialogPromo extends Dialog {

	/**
	 * A higher weight makes an item more likely on each draw; Arrays.asList gives a fixed-size
	 * list, so items are only flagged through use, never removed.
	 */
	List<PromoItem> promoItems = Arrays.asList(
			new PromoItem("Sea Evolution", "promo_sea_evolution_icon128x128", 9)
			,new PromoItem("Mine Cart Run", "promo_mine_cart_run_icon128x128", 8)
			,new PromoItem("Matchstick Mania", "promo_matchstick_mania_icon128x128", 10)
			,new PromoItem("Kids Jigsaw Game", "promo_kids_jigsaw_game_icon128x128", 3)
			,new PromoItem("Cannon Golf", "promo_cannongolf_icon_128x128", 8)
			,new PromoItem("Panda Jump", "promo_panda_jump_icon128x128", 9)
			,new PromoItem("Kids Easter Game", "promo_easter_puzzle_game_icon_128x128", 3)
			,new PromoItem("Kids Puzzle Game", "promo_kids_puzzle_game_icon128x128", 3)
			,new PromoItem("Hangman", "promo_hangman_icon128x128", 3)
			,new PromoItem("Preschool Games", "promo_preschool_games128x128", 1)
			);

	/**
	 * How many apps one showing offers; chooseItems resets it to 2 on narrow screens and raises it
	 * to 3 on tall ones.
	 */
	private int numItems = 2;


	private int numPerRow = 1;

	public boolean closeOnBackPress = true;
	/**
	 * Shared by every Yes button; the button's name holds the app name, which is both the store
	 * key and the analytics value, and the one map is cleared and reused per click.
	 */
	ClickListener btnListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			TextButton btn = (TextButton) event.getListenerActor();
			handler.showStore(btn.getName());

			// ANALYTICS
			map.clear();
			map.put("App Name", btn.getName());
			handler.flurry("Dialog Promo - Yes", map);

			DialogPromo.this.hide();
		}
	};

	//	The skin
	private Skin skin;
	
	//	The stage
	Stage stage;
	
	//	Callback into the platform activity
	private IActivityRequestHandler handler;
	Table contentTable;

	// ANALYTICS
	private Map<String, String> map;
	
	// Starting Constructor **************************************
	public DialogPromo(Skin skin, Stage stage, IActivityRequestHandler handler, String filterName, boolean closeOnBackPress) {
		super("Checkout another of our free apps?", skin, "promo");
		
		this.skin = skin;
		this.stage = stage;
		this.handler = handler;

		pad(60, 30, 30, 50);
		contentTable = getContentTable();

		//	Initialize the dialog view.
		init();
		
		// Remove the game from the list
		filterList(filterName);
		
		// ANALYTICS
		map = new HashMap<String, String>();

		// Build the weighted random selection
		randomItems = new RandomCollection<PromoItem>();
		for (PromoItem item : promoItems) {
		    randomItems.add(item.weight, item);
		}
		
		// Ensure Unqiuness. We don't want to display the same game more than once.
		chosenItems = new HashMap<String, String>();

        // Stays hidden until show makes it visible and picks the items.
        setVisible(false);

		this.closeOnBackPress = closeOnBackPress;
		if (closeOnBackPress) {
			// Escape and the back key close the dialog through result("back").
			key(Keys.ESCAPE, "back");
			key(Keys.BACK, "back");
		}
	}

	public DialogPromo(Skin skin, Stage stage, IActivityRequestHandler handler, String filterName) {
		this(skin, stage, handler, filterName, true);
	}

	// Weighted random selection, so games with a higher weight are shown more often.
	private RandomCollection<PromoItem> randomItems;
	private Map<String, String> chosenItems;
	
	public void chooseItems() {

		// Choose new items
		contentTable.clear();

        int btnWidth = 60;
        int rightPadding = 4;
    	// A width of 800 or less keeps two narrow buttons; otherwise a height above 600 switches
    	// to three items with 128-wide buttons, and a wide but short screen keeps the current
    	// values.
    	if (Gdx.graphics.getWidth() <= 800) numItems = 2; // small phone
    	 // Tablets
    	else if (Gdx.graphics.getHeight() > 600) {
    		numPerRow = 1;
    		numItems = 3;
    		btnWidth = 128;
    		rightPadding = 20;
    	}

		chosenItems.clear();
		
		int i =0;
		// Draws that hit an already chosen or filtered item don't advance i, so the loop keeps
		// drawing until numItems distinct usable items are found and relies on that many being
		// available.
		while(i < numItems && i < promoItems.size()) {

			PromoItem item = randomItems.next();
			if (!chosenItems.containsKey(item.name)) {
				if (item.use) { // Skip items filtered out of the list

					// Remember the chosen item
					chosenItems.put(item.name, item.name);

					// Setup icons
					contentTable.add(new Label(item.name.replace(" ", "\n"), skin, "promo")).pad(1, 1, 1, 1);

					Image image = new Image(skin.getDrawable(item.imageName));
					contentTable.add(image).size(128);

					// Setup buttons
					final TextButton tb = new TextButton("Yes!", skin, "promo");
					tb.setName(item.name);
					tb.addListener(btnListener);

					contentTable.add(tb).size(btnWidth, 96).padRight(rightPadding);

					i++;

					// With numPerRow at 1 each item gets its own row of label, icon and button.
					if (i % numPerRow == 0) {
						contentTable.row().expandX();
					}
				}
			}
		}

		// Add the dialog buttons once
		if (getButtonTable().getChildren().size == 0) {
			button("No", "no", skin.get("promo", TextButton.TextButtonStyle.class));
			button("Back", "back", skin.get("promo", TextButton.TextButtonStyle.class));
			getButtonTable().setSize(120, 50);
			getButtonTable().pad(3);
		}
	}
	
	/**
	 * Gives each dialog button a fixed 90 by 54 cell; setObject links the button to the value that
	 * result receives.
	 */
	@Override
	public Dialog button(String text, Object object, TextButton.TextButtonStyle buttonStyle) {
		TextButton button = new TextButton(text, buttonStyle);
		getButtonTable().add(button).size(90, 54);
		setObject(button, object);
		return this;
	}

	@Override
	protected void result(Object object) {
		super.result(object);
		// The values passed to button and key are these same string literals, so the reference
		// checks match them.
		if (object == "no") handler.flurry("Promo Dialog - No", null);
		if (object == "back") {
			hide();
		}
	}
	
	/**
	 * Flags every item whose name equals the given one so chooseItems skips it; a null name
	 * matches nothing.
	 */
	private void filterList(String name) {
		for (PromoItem item : promoItems) {
			if (item.name.equals(name)) {
				item.use = false;
			}
		}
	}

	private void init() {
		// debug() turns on scene2d's table debug outlines.
		debug();
        setKeepWithinStage(false);
		pack();
		setZIndex(100);
		
		// Start at the top
		setPosition((stage.getWidth() - this.getWidth()) /2,1000f);
	    getColor().a = 0.3f;

        this.addAction(Actions.parallel(Actions.moveTo((stage.getWidth() - this.getWidth()) /2,
	        (stage.getHeight() - this.getHeight()) /2, 1f, Interpolation.swing),
			Actions.fadeIn(1f)
		));
		setName("PromoDialog");
	}
	

    @Override
    public Dialog show (Stage stage) {
        // Items are chosen again on every show, so each showing can offer a different set.
        setVisible(true);
		chooseItems();
        return super.show(stage);
    }

    @Override
    public void hide () {
        super.hide();
        setVisible(false);
    }

	/**
	 * Weighted picker: each add stores the item under the running total of weights, and next draws
	 * a uniform number below the total and takes the first key at or above it.
	 */
	public class RandomCollection<E> {
	    private final NavigableMap<Double, E> map = new TreeMap<Double, E>();
	    private double total = 0;
	    List<E> list = null;
	 
	    private final Random random;
	 
	    public RandomCollection(Random r) {
	        random = r;
	    }
	 
	    public RandomCollection() {
	        this(new Random());
	    }
	 
	    public void add(double weight, E result) {
	        // Items with zero or negative weight are left out of the map and are never drawn.
	        if (weight <= 0) return;
	        total += weight;
	        map.put(total, result);
	    }
	 
	    /**
	     * With weights 9, 8 and 10 the keys are 9, 17 and 27; a draw of 12.4 has ceiling 17, so
	     * the second item is returned.
	     */
	    public E next() {
	        double value = random.nextDouble() * total;
	        return map.ceilingEntry(value).getValue();
	    }
		public List<E> next(int num) {
			if (list == null){
				list = new ArrayList<E>();
			}
			return list;
		}
	}
}

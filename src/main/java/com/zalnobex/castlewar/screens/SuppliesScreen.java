/*
 * Runs a libGDX shop screen where the player spends the shared GameWorld.Coins on ammo types and
 * on levels of cannon attributes. The constructor builds a stage holding a background, a header
 * (back button, get-coins button, coin and rank label) and a scrolling table with one block per
 * SupplyItem. Ammo items get a single buy/sell SupplyButton, and level items get a remove/add
 * pair; every one of these is kept in buyButtons. A click runs SupplyButton.click, which changes
 * Supplies and the coin count, then calls updateUIState to refresh all buttons and labels, then
 * saves. show loads Supplies before refreshing, and hide saves and detaches input.
 */
package com.zalnobex.castlewar.screens;

import com.zalnobex.castlewar.CastleWarGame;
import com.zalnobex.castlewar.model.Cannon;
import com.zalnobex.castlewar.model.GameWorld;
import com.zalnobex.castlewar.model.Supplies;
import com.zalnobex.castlewar.model.SupplyItem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.List;

public class SuppliesScreen implements Screen {

    private TextureAtlas textureAtlas;
    private Table table;
    float ppuX;
	float ppuY;
    
	private int width;
	private int height;
	
	/**
	 * Selects which action a SupplyButton performs in click and which caption updateText gives it.
	 */
	public enum buttonTypeEnum{
		inc,
		dec,
		buy
	}

	/**
	 * The world field initializer runs right after the TextButton constructor, so the outer game
	 * and its gameScreen must already be set when any button is created.
	 */
	class SupplyButton extends TextButton {
		String text;
		final GameWorld world = game.gameScreen.getWorld();
		SupplyItem item;
		buttonTypeEnum buttonType;

		public SupplyButton(SupplyItem item, buttonTypeEnum buttonType, Skin skin) {
			super("", skin);
			this.item = item;
			this.buttonType = buttonType;
			updateText();
		}

		/**
		 * The sound plays only for an enabled button, but the branches below run either way and
		 * make their own checks. The inc and dec early returns leave coins untouched and skip both
		 * the UI refresh and the save.
		 */
		public void click(SupplyItem supplyItem) {
			if (!isDisabled())
				game.swordSound.play();

			if (buttonType == buttonTypeEnum.buy) {
				if (isBuying()) {
					// Coins drop only when Supplies.buy reports success; a successful sell refunds
					// the full price.
					if (Supplies.buy(world, supplyItem, GameWorld.Coins))
						GameWorld.Coins -= supplyItem.Price;
				} else {
					if (Supplies.sell(world, supplyItem))
						GameWorld.Coins += supplyItem.Price;
				}
			} else if (this.buttonType == buttonTypeEnum.inc) {
				// Example: with 4 coins and a price of 5, or with the level already at
				// MaxSupplyLevel, nothing changes.
				if (this.item.supplyLevel.level == Supplies.MaxSupplyLevel || GameWorld.Coins < this.item.Price)
					return;
				Supplies.LevelInc(world, supplyItem);
				GameWorld.Coins -= supplyItem.Price;
			} else if (this.buttonType == buttonTypeEnum.dec) {
				// Level 1 is the floor, and removing a level refunds its price.
				if (this.item.supplyLevel.level == 1)
					return;
				Supplies.LevelDec(world, supplyItem);
				GameWorld.Coins += supplyItem.Price;
			}

			// The refresh comes before the save, so the visible state matches what is persisted.
			updateUIState();
			Supplies.save(game.gameScreen.getWorld());
		}

		/**
		 * Buy buttons read "Buy" or "Sell" depending on isBuying, which is why updateUIState calls
		 * this after each change.
		 */
		public void updateText() {
			if (this.buttonType == buttonTypeEnum.buy)
				text = isBuying() ? "Buy" : "Sell";
			else if (this.buttonType == buttonTypeEnum.dec)
				text = "Remove";
			else if (this.buttonType == buttonTypeEnum.inc)
				text = "Add";
			setText(text);
		}

		/**
		 * Level items always count as buying. An ammo item counts as buying while its
		 * AvailableAmmo entry is false, meaning it is not yet owned.
		 */
		public boolean isBuying() {
			return this.item.ammo != null ? !Supplies.AvailableAmmo.get(this.item.ammo) : true;
		}

		/**
		 * For an ammo button in the buying state, it is disabled when coins are short or
		 * isRankLower(rankNeeded) returns false. For level buttons it first re-enables, then
		 * disables dec at level 1 and inc at MaxSupplyLevel, and otherwise disables inc when coins
		 * are below the price.
		 */
		public void disable(float Coins, GameWorld gameWorld) {
			if (this.item.ammo != null) {
				if (isBuying())
					setDisabled(Coins < item.Price|| !GameWorld.ranks.isRankLower(item.rankNeeded));
				
			} else {
				this.setVisible(true);
				this.setDisabled(false);

				if (this.buttonType == buttonTypeEnum.dec && this.item.supplyLevel.level == 1)
					this.setDisabled(true);
				else if (this.buttonType == buttonTypeEnum.inc
						&& this.item.supplyLevel.level == Supplies.MaxSupplyLevel)
					this.setDisabled(true);
				else if (this.buttonType == buttonTypeEnum.inc)
					this.setDisabled(Coins < item.Price);
			}
		}
	}

	Stage stage;
    /**
     * Holds every SupplyButton (buy, dec and inc), so that updateUIState can refresh all of them.
     */
    List<SupplyButton> buyButtons;
    List<SupplyItem> supplyItems;

    CastleWarGame game;

    private TextureAtlas.AtlasRegion background;

	/**
	 * backScreen goes to the game screen when this holds "gameworld", and to the menu screen in
	 * any other case.
	 */
	public String returnScreen;
	
	Table container;
	public Label coinLabel;
    
    public SuppliesScreen(final CastleWarGame game) {
		buyButtons = new ArrayList<SupplyButton>();
		supplyItems = new ArrayList<SupplyItem>();
        this.game = game;
		this.stage = new Stage(new ScreenViewport());
		textureAtlas = new TextureAtlas(Gdx.files.internal("supplies.pack"));
		background = textureAtlas.findRegion("castlewall");
		Image backgroundImg = new Image(background);
		backgroundImg.setColor(1,1,1,0.55f);
		backgroundImg.setFillParent(true);
		this.stage.addActor(backgroundImg);
		
		supplyItems.add(new SupplyItem("Speed", Supplies.SpeedLevel, null, textureAtlas.findRegion("AddCannonLevel"), "Speed Level",
				"Increase speed of cannon", 5, false));
		supplyItems.add(new SupplyItem("Armour", Supplies.ArmourLevel, null, textureAtlas.findRegion("AddCannonLevel"), "Armor Level",
						"Increase armor of cannon", 5, false));
		supplyItems.add(new SupplyItem("Shot", null, Cannon.AmmoEnum.Shot, textureAtlas.findRegion("shot"), "Shot Cannonballs",
						"Shoot many small cannon balls,\n causing wide spread destruction", 10, false));
		supplyItems.add(new SupplyItem("Exploding", null, Cannon.AmmoEnum.ExplodingCannonBall,
						textureAtlas.findRegion("explodingCannonBall"), "Exploding Cannonball", "Cannonballs explode on impact", 15, false));
		supplyItems.add(new SupplyItem("ExplodingShot", null, Cannon.AmmoEnum.ExplodingShot,
						textureAtlas.findRegion("explodingShot"), "Exploding Shot Cannonballs", "Shot Cannonballs, explode on impact\n causing wide spread damage", 20, false, "Corporal"));
		supplyItems.add(new SupplyItem("FireCannonBall", null, Cannon.AmmoEnum.FireCannonBall,
						textureAtlas.findRegion("FireCannonBall"), "Fire Cannonball", "A ball of fire, causes massive destruction", 40, false, "Sergeant"));
		supplyItems.add(new SupplyItem("BouncingBall", null, Cannon.AmmoEnum.BouncingBall,
						textureAtlas.findRegion("bouncingBallOff"), "Bouncing Ball", "Bouncing cannon ball of destruction!", 80, false, "Staff Sergeant"));
		supplyItems.add(new SupplyItem("BigBall", null, Cannon.AmmoEnum.BigBall,
						textureAtlas.findRegion("bigBallOff"), "Big Mayhem", "Large cannon ball , that inflicts\n mayhem in one explosive shot!", 150, false, "Master Sergeant"));
    	
	    // Input is routed to the stage here and again in show, because hide clears the input
	    // processor.
	    Gdx.input.setInputProcessor(this.stage);
	    Gdx.input.setCatchBackKey(true);
	    
	    container = new Table();
	    container.setFillParent(true);
		this.stage.addActor(container);
		
        
		table = new Table(game.skin);
		table.debug();
		
		// Wraps the item table so that all items can be scrolled and flicked through.
		ScrollPane scroll = new ScrollPane(table);
		scroll.setFlickScroll(true);		
		
		Table headerButtons = new Table();
		headerButtons.debug();

		TextButton backButton = new TextButton("Back", game.skin);
		backButton.addListener(new ClickListener() {
				@Override
                public void clicked(InputEvent event, float x, float y) {
                	backScreen(game);
                }
		});
		
	     TextButton moreCoinsButton = new TextButton("Get Coins", game.skin);
	     moreCoinsButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						game.swordSound.play();
						game.myRequestHandler.showOfferWall();
					}
				});
	     
	   
		headerButtons.add(backButton).align(Align.left).uniform().pad(10).fill();
		headerButtons.add(moreCoinsButton).align(Align.right).uniform().pad(10).fill();
		
		// Rebuilt in updateUIState whenever coins or rank may have changed.
		coinLabel = new Label(GameWorld.Coins + " Coins, " + GameWorld.ranks.CurrentRank.Name, game.skin);
		
		headerButtons.row();
		headerButtons.add(coinLabel).expand().align(Align.center);
		container.add(headerButtons);
		container.row();

		container.add(scroll).expand().fill();
		
		for (final SupplyItem supplyItem : supplyItems) {
			// Each item takes stacked rows: image, title, description, price with rank, and then
			// its buttons.
			this.table.row();
			this.table.add(new Image(supplyItem.Image));
			this.table.row();
			Label titleLabel = new Label(supplyItem.Title, game.skin);
			// The name lets updateUIState look this label up later to append the current level.
			titleLabel.setName("Title" + supplyItem.Name);
			this.table.add(titleLabel);
			this.table.row();
			this.table.add(new Label(supplyItem.Description, game.skin)).uniform();
			this.table.row();
			this.table.add(new Label(supplyItem.Price + " Coins, Rank: " + supplyItem.rankNeeded, game.skin)).uniform();
			this.table.row().padBottom(30);
			
			// ammo items get a single buy/sell button, level items get remove/add buttons
			if (supplyItem.ammo != null ) {
				final SupplyButton buyButton = new SupplyButton(supplyItem, buttonTypeEnum.buy,game.skin);
				buyButtons.add(buyButton);
				buyButton.addListener(new ClickListener() {
								@Override
								public void clicked(InputEvent event, float x, float y) {
									buyButton.click(supplyItem);
								}
							});
				this.table.add(buyButton).uniform();
			} else if (supplyItem.supplyLevel != null ) {
				final SupplyButton decButton = new SupplyButton(supplyItem, buttonTypeEnum.dec,game.skin);
				final SupplyButton incButton = new SupplyButton(supplyItem, buttonTypeEnum.inc,game.skin);
				
				incButton.addListener(new ClickListener() {
								@Override
								public void clicked(InputEvent event, float x, float y) {
									incButton.click(supplyItem);
								}
							});
				
				decButton.addListener(new ClickListener() {
								@Override
								public void clicked(InputEvent event, float x, float y) {
									decButton.click(supplyItem);
								}
							});
				Table buttonTable = new Table();
				buttonTable.debug();
				buttonTable.row();
				buttonTable.add(decButton).center().padRight(10);
				buttonTable.add(incButton).center();
				this.table.add(buttonTable);
				
				
				buyButtons.add(decButton);
				buyButtons.add(incButton);
			}
		}
    	

		// Gives the buttons correct captions and disabled flags before the screen is first shown.
		updateUIState();
		container.row();
		
    	
 
        // The Android back key, caught through setCatchBackKey, takes the same path as the Back
        // button.
        this.stage.addListener(new InputListener() {
			@Override
            public boolean keyDown (InputEvent event, int keycode) {
            	boolean handled = false;

                if (keycode == Keys.BACK) {
                	backScreen(game);
                	handled = true;
                }
                return handled;
            }
        });
    }
    
	private void backScreen(final CastleWarGame game) {
		game.swordSound.play();
		if (returnScreen == "gameworld" )
			game.setScreen(game.gameScreen);
		else
			game.setScreen(game.menuScreen);
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
		// The UI is refreshed after Supplies.load, so the buttons and labels show the loaded state.
		Supplies.load(this.game.gameScreen.getWorld());
		updateUIState();
		game.myRequestHandler.showAds(true);
		game.myRequestHandler.flurry("SuppliesScreen", null);
	}


	/**
	 * Example: a Speed item whose supplyLevel.level is 1 gets the title "Speed Level 2".
	 */
	public void updateUIState() {
		for (SupplyButton button : buyButtons) {
			button.disable(GameWorld.Coins,game.gameScreen.getWorld());
			button.updateText();
		}
		
		for (SupplyItem item : supplyItems) {
			if (item.supplyLevel != null) { 
				Label label = table.findActor("Title" + item.Name);
				if (label != null)
					label.setText(item.Title + " " + (item.supplyLevel.level + 1));
			}
		}
		
		coinLabel.setText(GameWorld.Coins + " Coins, " + GameWorld.ranks.CurrentRank.Name);
	}
	
	/**
	 * The constructor already assigns table, so this normally returns it; a new fill-parent table
	 * is built and added to the stage only when it is null.
	 */
	protected Table getTable() {
		if (table == null) {
			table = new Table(this.game.skin);
			table.setFillParent(true);
			this.stage.addActor(table);
		}
		return table;
	}
	
	@Override
	public void render(float delta) {
		stage.act(delta);
        Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		this.stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		this.stage.getViewport().update(width, height, true);
		// Centers the camera on the new size, using integer division of the pixel dimensions.
		this.stage.getCamera().position.set(width / 2, height / 2, 0);
		container.setWidth(width);
		container.setHeight(height);
		
		// Integer division: width 800 gives 26, height 480 gives 16. The padding below is then 52
		// at the top and 32 at the bottom, with 5 on each side.
		ppuX = width / 30;
		ppuY = height / 30;
		
		container.pad(ppuX *2, 5, ppuY *2, 5);
	}

	@Override
	public void hide() {
		 // Saves on leaving, so changes also persist through paths that skip click's save.
		 Gdx.input.setInputProcessor(null);
		 Supplies.save(game.gameScreen.getWorld());
		 game.myRequestHandler.showAds(false);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		// Re-syncs the buttons with coins that may have changed while the app was paused, for
		// example through the offer wall.
		updateUIState();
	}

	@Override
	public void dispose() {
		// Frees the atlas that backs every Image region on this screen, so the screen cannot be
		// shown again afterward.
		textureAtlas.dispose();
		this.stage.dispose();
	}

}

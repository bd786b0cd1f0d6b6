package com.zalnobex.castlewar.model;

import com.zalnobex.castlewar.CastleWarGame;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/*
 * A button that picks the ammo of the player's cannon.
 */
public class AmmoButton extends ImageButton {
	Cannon.AmmoEnum ammo;
	Cannon cannon;

	public AmmoButton(Skin skin, String styleName, final Cannon.AmmoEnum ammo, final Cannon cannon, final CastleWarGame game) {
		super(skin, styleName);
		this.ammo = ammo;
		this.cannon = cannon;

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The sound plays even when this ammo is already chosen.
				game.swordSound.play();
				cannon.setAmmo(ammo);
				// Every ammo button re-reads the cannon, so the one checked before unchecks.
				game.gameScreen.getWorld().AmmoButtonsUpdate();
			}
		});
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The stage's own listener fires the cannon on every touch that reaches it; it
				// refuses the right button, as for the pause button. The click above already has its touch.
				event.setButton(Buttons.RIGHT);
				return false;
			}
		});
	}

	/**
	 * Shows the button only for owned ammo, checked when it is the cannon's ammo.
	 */
	public void update() {
		// Hidden actors take no touches, so unowned ammo can't be picked.
		setVisible(Supplies.AvailableAmmo.get(ammo));
		setChecked(cannon.getAmmo() == ammo);
	}
}

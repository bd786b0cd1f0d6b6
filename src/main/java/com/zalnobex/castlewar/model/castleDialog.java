/*
 * Makes a dialog that starts horizontally centered at y = 1000 with 30% opacity, then over one
 * second slides to the center of the given stage with a swing easing while fading in. The
 * no-argument show() runs this setup and adds the dialog to that stage.
 */
package com.zalnobex.castlewar.model;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Takes care of factoring out common actions with dialogs
 */

public class castleDialog extends Dialog{

    Stage stage;
    public castleDialog(String title, Skin skin, String windowStyleName, Stage stage) {
        super(title, skin, windowStyleName);
        this.stage = stage;
    }

    public void setupDialog() {
        this.debug();
        this.setKeepWithinStage(false);
        this.pack();
        // Keep-within-stage is turned off so this start point can lie above the stage. The x is
        // the same as the target x, so the dialog only moves vertically.
        this.setPosition((stage.getWidth()-getWidth())/2f, 1000);
        this.getColor().a = .3f;
        this.addAction
                ( Actions.parallel(Actions.moveTo((stage.getWidth()-getWidth())/2f, (stage.getHeight()-getHeight())/2f, 1f, Interpolation.swing),
                        Actions.fadeIn(1f)));
        stage.addActor(this);
    }

    public void show () {
        setupDialog();
    }
}

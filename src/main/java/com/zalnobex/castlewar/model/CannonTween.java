/*
 * Lets the tween engine read and write a cannon's angle: getValues copies the angle into the first
 * slot and reports one value, and setValues writes it back through setAngle.
 */
package com.zalnobex.castlewar.model;

import aurelienribon.tweenengine.TweenAccessor;

/*
 * The class for the Cannon Rotation (tween) animation
 */
public class CannonTween implements TweenAccessor<Cannon> {
	public static final int ANGLE = 1;

	@Override
	public int getValues(Cannon target, int tween, float[] values) {
	 	switch (tween) {
          case ANGLE: 
            values[0] = target.angle; 
            return 1;
          default: assert false; 
            return -1;
		}
	}

	@Override
	public void setValues(Cannon target, int tween, float[] values) {
        switch (tween) {
            case ANGLE: target.setAngle(values[0]); break;
            default: break;
		}
	}

}

/*
 * Creates a static Box2D box and deactivates the cannonballs and arrows that touch it; a bouncing
 * cannonball stays active until its third hit.
 */
package com.zalnobex.castlewar.model;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class StaticBody extends GameObject {

	public StaticBody(float x, float y, float width, float height,
			World world) {
		super(x, y, width, height, 0, world);
		bodyDef.position.set(x, y);
		bodyDef.type = BodyDef.BodyType.StaticBody;

		PolygonShape groundBox = new PolygonShape();
		// setAsBox takes half extents, so this box measures 2*width by 2*height, unlike Rock.
		groundBox.setAsBox(width, height);
		FixtureDef fd = new FixtureDef();
		fd.shape = groundBox;
		fd.density = 4.5f;
		this.body = world.createBody(bodyDef);
		this.body.setUserData(this);
		this.body.createFixture(fd);
		groundBox.dispose();
	}

	@Override
	protected void onCollision(GameObject obj) {
		if (obj != null) {
			if (obj instanceof CannonBall) {
				super.onCollision(obj);
				
				CannonBall ball = (CannonBall) obj;
				if (ball.doesBounce) {
					ball.groundHitCount++;
					// groundHitCount is stored on the ball, so the ball's third and later hits on
					// any StaticBody make it inactive.
					if (ball.groundHitCount > 2)
						ball.active = false;
				} else
					obj.active = false;
			} else if (obj instanceof Arrow) {
				obj.active = false;
			}
		}
	}

}

/*
 * Creates a static Box2D tower body whose fixtures come from the castletower.json outline read by
 * BodyEditorLoader and scaled to width.
 */
package com.zalnobex.castlewar.model;

import aurelienribon.bodyeditor.BodyEditorLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class Tower extends GameObject {

	
	public Tower(float x, float y, float width, float height, float damage, World world) {
		super(x, y, width, height, damage, world);


		BodyEditorLoader loader = new BodyEditorLoader(Gdx.files.internal("castletower.json"));
		
		// Position and type are reset on the shared static bodyDef, which keeps the values left by
		// earlier constructors.
		bodyDef.position.set(x, y);
		bodyDef.type = BodyDef.BodyType.StaticBody;

		FixtureDef fd = new FixtureDef();
		fd.density = 400.5f;
		fd.restitution=0.0f;
		this.body = world.createBody(bodyDef);
		this.body.setUserData(this);
		loader.attachFixture(this.body, "castletower.png",fd, width);
	}

}

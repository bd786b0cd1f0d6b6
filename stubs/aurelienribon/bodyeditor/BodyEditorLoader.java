package aurelienribon.bodyeditor;

/*
 * STAND-IN for the Physics Body Editor loader, which no package registry serves. It reads the
 * editor's JSON (rigid bodies by name, each with polygons and circles in units of the body's
 * width) and attaches one fixture per polygon or circle to a body, scaled by the given scale.
 */

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class BodyEditorLoader {
	private final JsonValue rigidBodies;

	public BodyEditorLoader(FileHandle file) {
		rigidBodies = new JsonReader().parse(file).get("rigidBodies");
	}

	public void attachFixture(Body body, String name, FixtureDef fd, float scale) {
		JsonValue rigidBody = null;
		for (JsonValue candidate : rigidBodies)
			if (name.equals(candidate.getString("name")))
				rigidBody = candidate;
		if (rigidBody == null)
			throw new RuntimeException("Name '" + name + "' was not found.");

		JsonValue origin = rigidBody.get("origin");
		float ox = origin == null ? 0 : origin.getFloat("x");
		float oy = origin == null ? 0 : origin.getFloat("y");

		for (JsonValue polygon : rigidBody.get("polygons")) {
			Vector2[] vertices = new Vector2[polygon.size];
			int i = 0;
			for (JsonValue point : polygon)
				vertices[i++] = new Vector2((point.getFloat("x") - ox) * scale, (point.getFloat("y") - oy) * scale);
			PolygonShape shape = new PolygonShape();
			shape.set(vertices);
			attach(body, fd, shape);
		}

		JsonValue circles = rigidBody.get("circles");
		if (circles != null) {
			for (JsonValue circle : circles) {
				CircleShape shape = new CircleShape();
				shape.setPosition(new Vector2((circle.getFloat("cx") - ox) * scale, (circle.getFloat("cy") - oy) * scale));
				shape.setRadius(circle.getFloat("r") * scale);
				attach(body, fd, shape);
			}
		}
	}

	private void attach(Body body, FixtureDef fd, Shape shape) {
		fd.shape = shape;
		body.createFixture(fd);
		shape.dispose();
	}
}

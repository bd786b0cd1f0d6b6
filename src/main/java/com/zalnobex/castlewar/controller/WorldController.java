/*
 * Turns touches on the world's stage into aiming and firing of the player cannon, and advances
 * every game object each frame. The constructor registers one input listener: a press aims, a drag
 * held for at least 200 ms re-aims and shows a trajectory preview, and the release fires.
 * update(delta) runs in a fixed order over state shared through GameWorld and its static score:
 * cannon balls first, then enemy AI tweens, then copying physics bodies into game objects, then
 * cannon damage and end-of-level checks, then removal of dead objects, then spawning, score easing
 * and finally the tween manager.
 */
package com.zalnobex.castlewar.controller;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quad;

import com.zalnobex.castlewar.model.Arrow;
import com.zalnobex.castlewar.model.Boulder;
import com.zalnobex.castlewar.model.Brick;
import com.zalnobex.castlewar.model.Cannon;
import com.zalnobex.castlewar.model.CannonBall;
import com.zalnobex.castlewar.model.CannonFire;
import com.zalnobex.castlewar.model.CannonTween;
import com.zalnobex.castlewar.model.GameObject;
import com.zalnobex.castlewar.model.GameWorld;
import com.zalnobex.castlewar.model.HealthBar;
import com.zalnobex.castlewar.model.Powerup;
import com.zalnobex.castlewar.model.Rock;
import com.zalnobex.castlewar.view.WorldRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class WorldController {
    private GameWorld world;
    private Cannon playerCannon, enemyCannon;
    /**
     * Reused by touchDown and touchDragged to hold the touch point after conversion from pixels to
     * world units.
     */
    private Vector2 touchPos;

    private Random rnd;
    /**
     * Multiplying degrees by this gives radians, e.g. 90 * π/180 ≈ 1.5708.
     */
    public static float TO_RADIANS = (1 / 180.0f) * (float) Math.PI;

    public WorldController(GameWorld world) {
        this.world = world;
        this.playerCannon = world.getPlayerCannon();
        this.enemyCannon = world.getEnemyCannon();
        touchPos = new Vector2();
        rnd = new Random();

        world.stage.addListener(new InputListener() {
            float angle;
            // Speed returned by playerCannon.init for the latest aim point, set on press and drag;
            // touchUp fires with it.
            float ballSpeed;
            // Time of the last accepted press, in milliseconds, which touchDragged measures
            // against.
            long touchTimeMS;

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Back or Escape returns to the menu; returning true marks the key handled, and
                // other keys fall through to the default.
                if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
                    world.BackMenu();
                    return true;
                }
                return super.keyDown(event, keycode);
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                return super.keyUp(event, keycode);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (!world.showingDialog) {
                    long timeSince = System.currentTimeMillis() - touchTimeMS;

                    // Drags within 200 ms of the press are dropped, e.g. a press at 1000 ms
                    // ignores a drag at 1150 ms but re-aims on one at 1250 ms.
                    if (timeSince < 200) return;

                    // Stage coordinates are pixels; dividing by ppuX and ppuY gives world units,
                    // as in touchDown.
                    touchPos.set(x / WorldRenderer.ppuX, y / WorldRenderer.ppuY);
                    ballSpeed = playerCannon.init(touchPos);
                    // Ammo whose name contains "Shot" gets no preview; for other ammo the balls
                    // from CannonFire.Fire with the current settings serve only to seed the
                    // preview's initial velocity from the first one, guarded against a null or
                    // empty result.
                    if (!playerCannon.getAmmo().name().contains("Shot")) {
                        world.trajPath.Display = true;
                        ArrayList<CannonBall> cannonBalls = CannonFire.Fire(world, playerCannon.getAmmo(), ballSpeed, playerCannon.getBallSizeMultiplier(), playerCannon.getParticleEffect(), playerCannon.angle, playerCannon.CannonEnd().x, playerCannon.CannonEnd().y, playerCannon.getAmmoNum(), playerCannon.getDamage());
                        if (cannonBalls != null && cannonBalls.size() > 0) {
                            world.trajPath.projectileEquation.getInitialVelocity(world, cannonBalls.get(0), playerCannon.CannonEnd().x, playerCannon.CannonEnd().y);
                        }
                    } else {
                        world.trajPath.Display = false;
                    }
                }
            }

            // Returning false for the right button or while a dialog is shown makes the stage send
            // this gesture's touchUp and touchDragged elsewhere, so such presses never fire.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button != Buttons.RIGHT) {
                    if (world.showingDialog) return false;
                    touchPos.set(x / WorldRenderer.ppuX, y / WorldRenderer.ppuY);
                    ballSpeed = playerCannon.init(touchPos);
                } else {
                    return false;
                }
                // The press time is recorded only for accepted presses.
                touchTimeMS = System.currentTimeMillis();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Fires with the speed from the last press or drag, then hides the preview.
                fireCannon(playerCannon, ballSpeed);
                world.trajPath.Display = false;
            }
        });
    }

    /**
     * Returns null with no effects when cannon.fire yields null; otherwise it aims the shoot
     * effect, launches each ball, plays the firing sound and places the effect at the muzzle.
     */
    private ArrayList<CannonBall> fireCannon(final Cannon cannon, float force) {
        ArrayList<CannonBall> cannonBalls = cannon.fire(world, force);
        if (cannonBalls != null) {


            Array<ParticleEmitter> emitters = world.shootEffect.getEmitters();
            for (int i = 0; i < emitters.size; i++) {
                ParticleEmitter.ScaledNumericValue val = emitters.get(i).getAngle();
                // The emitter angle spans 10 degrees either side of the barrel, e.g. a cannon
                // angle of 30 gives 20 to 40.
                float h1 = cannon.angle - 10f;
                float h2 = cannon.angle + 10f;

                val.setHigh(h1, h2);
                val.setLow(h1);
            }

            for (CannonBall ball : cannonBalls) {
                // Each ball's stored velocity is applied as an impulse at its position, waking its
                // body.
                ball.body.applyLinearImpulse(ball.velocity, ball.position, true);
                Gdx.app.log("box2s", "Cannon ball Start impulse velocity " + ball.body.getLinearVelocity().x + " " + ball.body.getLinearVelocity().y);
            }

            // Index 0 is the firing sound; update plays index 1 when a ball explodes.
            world.CannonSounds.get(0).play(0.5f);


            // CannonEnd is in world units, so it is scaled by ppu back to pixels for the effect.
            world.shootEffect.setPosition(cannon.CannonEnd().x * WorldRenderer.ppuX, cannon.CannonEnd().y * WorldRenderer.ppuY);
            world.shootEffect.start();

            return cannonBalls;
        } else
            return null;
    }

    public void update(float delta) {
        // Returning here also freezes tweens, since tweenManager.update runs last.
        if (world.Paused) return;

        int i;
        /*** Update Cannon Balls ***/
        i = world.cannonBalls.size() - 1;
        // Walking backwards keeps remove(i) from shifting a later ball into an index the loop has
        // not reached.
        for (; i >= 0; i--) {
            CannonBall ball = world.cannonBalls.get(i);
            ball.Update(delta);


            if (ball.exploded) {
                ball.active = false;
                // The explosions list is emptied before each new ball explosion is created.
                world.explosions.clear();
                world.createCannonBallExplosion(ball);
                world.CannonSounds.get(1).play();
            }


            // A ball is retired once x leaves 0 to CAMERA_WIDTH or y leaves -CAMERA_HEIGHT to
            // CAMERA_HEIGHT.
            if (ball.position.x > GameWorld.CAMERA_WIDTH || ball.position.x < 0 || ball.position.y < -GameWorld.CAMERA_HEIGHT || ball.position.y > GameWorld.CAMERA_HEIGHT)
                ball.active = false;

            // A sleeping body has come to rest, so the ball is retired.
            if (ball.body != null && !ball.body.isAwake())
                ball.active = false;

            // Only one bonus is awarded per frame, by priority ball, arrow, boulder; each field is
            // cleared when scored so it counts once, and others wait for later frames.
            if (ball.hitByBall != null) {
                GameWorld.score += 50;
                ball.hitByBall = null;
                world.createBonusLabel(ball.collisionPos, "+50");
            } else if (ball.hitByArrow != null) {
                GameWorld.score += 10;
                ball.hitByArrow = null;
                world.createBonusLabel(ball.collisionPos, "+10");
            } else if (ball.hitByBoulder != null) {
                GameWorld.score += 15;
                // The boulder is only marked dead here; the boulder pass later in this update
                // removes it.
                ball.hitByBoulder.alive = false;
                ball.hitByBoulder = null;
                world.createBonusLabel(ball.collisionPos, "+15");
            }


            if (!ball.active) {
                world.cannonBalls.remove(i);
                world.world.destroyBody(ball.body);

                if (ball.particleEffect != null) {
                    // The effect goes back to the pool it came from, chosen by whether its first
                    // emitter is named "fire".
                    if ("fire".equals(ball.particleEffect.getEmitters().get(0).getName()))
                        Cannon.ballFirePool.free(ball.particleEffect);
                    else
                        Cannon.ballEffectPool.free(ball.particleEffect);

                    ParticleEmitter emitter = ball.particleEffect.getEmitters().get(0);//flush all old positions.
                    // Four steps of 250 each.
                    emitter.update(250);
                    emitter.update(250);
                    emitter.update(250);
                    emitter.update(250);
                }

                // Clearing the body after destroyBody leaves a null that the awake check above
                // skips.
                ball.body = null;
            }
        }


        /*** Cannon AI Shooting Mechanism ***/
        for (final Cannon enemyCannon : world.cannons.getEnemies()) {
            // The turn starts when reload reaches reloadMax minus moveTime, so the rotation ends
            // near full reload, e.g. reloadMax 5 and moveTime 1 start the turn at reload 4.
            if (enemyCannon.reload >= enemyCannon.reloadMax - enemyCannon.moveTime && !enemyCannon.isMoving && !world.showingDialog && enemyCannon.alive) {
                enemyCannon.isMoving = true;

                // Eases the cannon's angle to a random target over moveTime with a quadratic
                // ease-in.
                Tween.to(enemyCannon, CannonTween.ANGLE, enemyCannon.moveTime).target(world.cannons.getRandomAngle()).ease(Quad.IN).start(world.tweenManager)
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                // COMPLETE is the tween's completion event, so the cannon fires only
                                // once the rotation has finished; isMoving stays true until then,
                                // which keeps the AI loop from starting a second tween on the same
                                // cannon.
                                if (type == TweenCallback.COMPLETE) {//after cannon finishes moving, fire
                                    // nextInt(5) gives 0 to 4, so enemy speeds are whole numbers
                                    // from 4 to 8.
                                    float ballSpeed = new Random().nextInt(5) + 4;
                                    fireCannon(enemyCannon, ballSpeed);
                                    enemyCannon.isMoving = false;
                                }
                            }
                        });
            }
        }


        /*** Update all Bodies ***/
        Array<Body> bodies = new Array<Body>();
        world.world.getBodies(bodies);
        Iterator<Body> bi = bodies.iterator();

        while (bi.hasNext()) {
            Body b = bi.next();
            GameObject e = (GameObject) b.getUserData();
            // Only awake bodies carrying a GameObject are synced; the body centre becomes a
            // lower-left corner, e.g. centre (10, 5) with bounds 2 by 1 gives position (9, 4.5),
            // and the angle goes from radians to degrees.
            if (b.isAwake() && e != null) {
                e.velocity = b.getLinearVelocity();
                e.position.set(b.getPosition().x - e.bounds.width / 2f, b.getPosition().y - e.bounds.height / 2f);
                e.angle = b.getAngle() * MathUtils.radiansToDegrees;
            }
        }

        /*** Update Cannon ***/
        for (Cannon cannon : world.cannons) {

            cannon.update(delta);
            // The reload sound is for the player only, and clearing the flag plays it once per
            // reload.
            if (cannon.justReloaded && !cannon.isEnemy) {
                cannon.justReloaded = false;
                world.cannonReloadSound.play(0.4f);
            }

            // Each hit is handled once, for living cannons only, and isHit is cleared at the end.
            if (cannon.isHit && cannon.alive) {
                cannon.setDamage();
                if (cannon.getHitBy() instanceof Boulder) {
                    // Boulder damage is reduced by armour, e.g. damage 30 against armour 10
                    // removes 20 health; the boulder is then marked dead for the boulder pass.
                    cannon.setHealth(cannon.getHealth() - (cannon.getHitBy().damage - cannon.armour));
                    cannon.getHitBy().alive = false;
                }
                for (HealthBar healthBar : world.healthBars) {
                    if (healthBar.cannon.equals(cannon)) {
                        healthBar.setHit();
                    }
                }

                // Hitting an enemy scores 20, shown as a label at the cannon.
                if (cannon.isEnemy) {
                    GameWorld.score += 20;
                    world.createBonusLabel(cannon.position, "+20");
                }

                if (cannon.getHealth() <= 0) {
                    // Once an end of level dialog exists, the hit is cleared and this cannon is
                    // skipped, so the level is not ended a second time.
                    if (world.dialog != null) {
                        cannon.isHit = false;
                        continue;
                    }
                    // A destroyed cannon becomes dynamic and is thrown up by an impulse of (0,
                    // 100) at its centre, with a larger blast (50f, 20) than a non-lethal hit's
                    // (10f, 10) and a screen shake restarted from zero.
                    cannon.alive = false;
                    cannon.body.setType(BodyDef.BodyType.DynamicBody);

                    world.createBlast(cannon.getHitBy().position.x, cannon.getHitBy().position.y, 50f, 20);
                    cannon.body.applyLinearImpulse(new Vector2(0, 100), cannon.body.getWorldCenter(), true);
                    world.cannonExplodeSound.play(1f);
                    world.shake = true;
                    world.shakeTime = 0;

                    // The level ends only when the destroyed cannon is an enemy and every enemy is
                    // dead; the player's death shows the game over dialog, and an enemy dying
                    // while others live shows none.
                    if (cannon.isEnemy && world.cannons.numEnemies() == world.cannons.numDeadEnemies()) { // completed level
                        world.showEndOfLevelDialog("Completed Level " + world.Level, false);
                    } else if (!cannon.isEnemy) { // you died
                        world.showEndOfLevelDialog("Game over", true);
                    }
                } else {
                    // Non-lethal hits play a thud for arrows and a hit sound for anything else.
                    if (cannon.getHitBy() instanceof Arrow) {
                        world.arrowThudSound.play(0.4f);
                    } else {
                        world.cannonHitSound.play(0.4f);
                    }
                    world.createBlast(cannon.getHitBy().position.x, cannon.getHitBy().position.y, 10f, 10);
                }
                cannon.isHit = false;
                Gdx.app.log("", "Collision !");
            }
        }

        /*** Update Particles ***/
        i = world.particles.size() - 1;
        for (; i >= 0; i--) {
            Body b = world.particles.get(i);
            // Particle bodies are destroyed once they fall asleep, walking backwards for the same
            // reason as the ball loop.
            if (!b.isAwake()) {
                world.particles.remove(i);
                world.world.destroyBody(b);
            }
        }


        /*** Update Healthbars ***/
        for (HealthBar healthBar : world.healthBars) {
            healthBar.update(delta);
        }


        /*** Update Bricks (Blocks) ***/
        i = world.bricks.size() - 1;
        for (; i >= 0; i--) {
            Brick brick = world.bricks.get(i);
            if (!brick.alive) {
                // Dead objects are removed by reference inside the backward index loop; bricks
                // blast at their position, while rocks, arrows and boulders blast at their
                // collision point.
                world.bricks.remove(brick);
                world.world.destroyBody(brick.body);
                world.createBlast(brick.position.x, brick.position.y, 5f, 4);
            }
        }


        /*** Update Rocks (Clubs) ***/
        i = world.rocks.size() - 1;
        for (; i >= 0; i--) {
            Rock rock = world.rocks.get(i);
            if (!rock.alive) {
                world.rocks.remove(rock);
                world.world.destroyBody(rock.body);
                world.createBlast(rock.collisionPos.x, rock.collisionPos.y, 5f, 4);
            }
        }


        /*** Update Arrows ***/
        i = world.arrows.size() - 1;
        for (; i >= 0; i--) {
            Arrow arrow = world.arrows.get(i);
            if (!arrow.alive) {
                world.arrows.remove(arrow);
                world.world.destroyBody(arrow.body);
                if (arrow.particleEffect != null) {
                    // An arrow's effect goes back to the arrow pool.
                    world.arrowParticlePool.free(arrow.particleEffect);
                }
                world.createBlast(arrow.collisionPos.x, arrow.collisionPos.y, 5f, 4);

            }
        }


        /*** Update Boulders ***/
        i = world.boulders.size() - 1;
        for (; i >= 0; i--) {
            Boulder boulder = world.boulders.get(i);
            if (!boulder.alive) {
                world.boulders.remove(boulder);
                world.world.destroyBody(boulder.body);
                world.createBlast(boulder.collisionPos.x, boulder.collisionPos.y, 20f, 10);

            }
        }


        /*** Update Power-ups ***/
        i = world.powerups.size() - 1;
        for (; i >= 0; i--) {
            Powerup powerup = world.powerups.get(i);
            // use is called on every frame that isHit is set; nothing here clears it.
            if (powerup.isHit) {
                world.powerupSound.play(0.7f);
                powerup.use(world);
            }
            if (!powerup.alive) {
                world.powerups.remove(powerup);
                world.world.destroyBody(powerup.body);
                world.createBlast(powerup.position.x, powerup.position.y, 20f, 10);
            }
        }


        /*** Add New Objects ***/
        if (!world.showingDialog) { // pause adding new objects while a dialog is shown

            // Spawning pauses while a dialog is shown.
            world.addRandomBricks(delta);
            world.addRandomArrows(delta);
            world.addRandomBoulder(delta);
            world.addRandomClubs(delta);
            world.addPowerup(delta);

        }

        /*** Update Score ***/
        if (world.displayScore < GameWorld.score)
            world.displayScore = Math.min(world.displayScore + 2, GameWorld.score);


        // Advancing tweens last lets AI turns started this frame progress at once, and their
        // completion callbacks, and so enemy firing, run from here.
        world.tweenManager.update(delta);
    }

    public void zoomPressed() {
        // Shifts the camera 25 units along x rather than changing its zoom; update() recomputes
        // its matrices so the shift takes effect.
        world.cam.translate(25f, 0f);
        world.cam.update();
    }

    public void zoomReleased() {

    }
}

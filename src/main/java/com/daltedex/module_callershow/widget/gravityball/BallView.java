/*
 * Drives a JBox2D world that is measured in metres from a pool ViewGroup measured in pixels, at 50
 * px per metre. onStart waits until the pool is laid out, then builds four static walls just
 * outside the pool and one dynamic circle for each child tagged circle_tag. Each body is stored
 * back on its view under circle_body. mFrame then steps the world once per animation frame and
 * copies each body's position and angle onto its view, until onStop clears mRunning. Gravity
 * changes, impulses and cleanBalls all reach the bodies through those view tags.
 */
package com.daltedex.module_callershow.widget.gravityball;

import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_callershow.R;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import java.util.Random;

/**
 * The physics of a ball pool: each child view tagged circle_tag is a ball of a JBox2D world walled by
 * the pool's edges; every frame steps the world and moves the views to their balls.
 */
public class BallView {
    /**
     * Example: a pool 1000 px wide is 20 m wide in the world, and a ball 100 px wide has a radius
     * of 1 m.
     */
    private static final float PX_PER_METER = 50f;
    /**
     * Each frame advances the world by a fixed sixtieth of a second, whatever the real frame time,
     * so the simulation speed follows the display's frame rate.
     */
    private static final float STEP = 1f / 60f;

    private final ViewGroup mPool;
    private final Random mRandom = new Random();
    private World mWorld;
    private boolean mRunning;

    /**
     * Reposts itself while running. The flag and the null check end the loop after onStop or
     * cleanBalls, even when one frame is already queued.
     */
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mWorld == null) {
                return;
            }
            // Steps with 8 velocity iterations and 3 position iterations, the last two arguments
            // of JBox2D's World.step.
            mWorld.step(STEP, 8, 3);
            for (int i = 0; i < mPool.getChildCount(); i++) {
                View child = mPool.getChildAt(i);
                Object body = child.getTag(R.id.circle_body);
                if (body instanceof Body) {
                    Vec2 position = ((Body) body).getPosition();
                    // The body position is the circle's centre, so half the view size is
                    // subtracted to get the top-left corner. Example: a body at (4, 2) m and a 100
                    // px view give x = 200 - 50 = 150 and y = 100 - 50 = 50.
                    child.setX(position.x * PX_PER_METER - child.getWidth() / 2f);
                    child.setY(position.y * PX_PER_METER - child.getHeight() / 2f);
                    child.setRotation((float) Math.toDegrees(((Body) body).getAngle()));
                }
            }
            mPool.postOnAnimation(this);
        }
    };

    BallView(ViewGroup pool) {
        mPool = pool;
    }

    /** Builds the world for the pool's current size and balls, and starts stepping it. */
    public void onStart() {
        // Before layout the pool's size is 0, so the start is retried on a later turn of the main
        // loop. A retry that still sees width 0 gives up. Once the width is set, onStart checks
        // both sizes again and may post once more.
        if (mPool.getWidth() == 0 || mPool.getHeight() == 0) {
            mPool.post(new Runnable() {
                @Override
                public void run() {
                    if (mPool.getWidth() > 0) {
                        onStart();
                    }
                }
            });
            return;
        }
        // Positive y gravity pulls the balls toward larger y, which is the bottom of the screen in
        // view coordinates.
        mWorld = new World(new Vec2(0, 10f));
        float w = mPool.getWidth() / PX_PER_METER;
        float h = mPool.getHeight() / PX_PER_METER;
        // Each wall is a box 1 m thick, centred half a metre beyond one edge: the top at y -0.5,
        // the bottom at h + 0.5, the left and right at x -0.5 and w + 0.5. This puts each wall's
        // inner face on the pool's edge.
        addWall(w / 2, -0.5f, w / 2, 0.5f);
        addWall(w / 2, h + 0.5f, w / 2, 0.5f);
        addWall(-0.5f, h / 2, 0.5f, h / 2);
        addWall(w + 0.5f, h / 2, 0.5f, h / 2);
        for (int i = 0; i < mPool.getChildCount(); i++) {
            View child = mPool.getChildAt(i);
            // Only children tagged with Boolean.TRUE become balls; other children are neither
            // moved nor removed by this class.
            if (Boolean.TRUE.equals(child.getTag(R.id.circle_tag))) {
                child.setTag(R.id.circle_body, addBall(child));
            }
        }
        mRunning = true;
        // Removing first means a repeated onStart cannot leave two frame loops queued at once.
        mPool.removeCallbacks(mFrame);
        mPool.postOnAnimation(mFrame);
    }

    public void onStop() {
        mRunning = false;
        mPool.removeCallbacks(mFrame);
    }

    public void setWorldGravity(Vec2 gravity) {
        if (mWorld != null) {
            mWorld.setGravity(gravity);
            // Resting bodies fall asleep and would ignore the new gravity, so every dynamic body
            // is woken to respond to it at once.
            for (Body b = mWorld.getBodyList(); b != null; b = b.getNext()) {
                if (b.getType() == BodyType.DYNAMIC) {
                    b.setAwake(true);
                }
            }
        }
    }

    /** Throws every ball in a random direction. */
    public void rockBallByImpulse() {
        for (int i = 0; i < mPool.getChildCount(); i++) {
            Object body = mPool.getChildAt(i).getTag(R.id.circle_body);
            if (body instanceof Body) {
                Body ball = (Body) body;
                // Each axis gets an integer from -20 to 19. The impulse acts at the ball's centre,
                // so it moves the ball without spinning it.
                ball.applyLinearImpulse(new Vec2(mRandom.nextInt(40) - 20, mRandom.nextInt(40) - 20), ball.getPosition());
            }
        }
    }

    /** Takes every ball out of the pool. */
    public void cleanBalls() {
        onStop();
        // Walks backwards so that removing a view does not shift the indices still to be visited.
        for (int i = mPool.getChildCount() - 1; i >= 0; i--) {
            if (Boolean.TRUE.equals(mPool.getChildAt(i).getTag(R.id.circle_tag))) {
                mPool.removeViewAt(i);
            }
        }
        // The world is dropped; the next onStart builds a new one from whatever children the pool
        // has then.
        mWorld = null;
    }

    private void addWall(float x, float y, float halfWidth, float halfHeight) {
        BodyDef def = new BodyDef();
        def.type = BodyType.STATIC;
        def.position.set(x, y);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(halfWidth, halfHeight);
        // A density of 0 suits a static body, which never moves.
        mWorld.createBody(def).createFixture(shape, 0);
    }

    private Body addBall(View child) {
        BodyDef def = new BodyDef();
        def.type = BodyType.DYNAMIC;
        // Starts the ball near the top of the pool. x is the pool's centre plus -50 to 49 px; y is
        // half the view's layout height plus 0 to 49 px. The view's layout params are read instead
        // of its measured size, which may still be 0 before layout.
        def.position.set((mPool.getWidth() / 2f + mRandom.nextInt(100) - 50) / PX_PER_METER,
                (child.getLayoutParams().height / 2f + mRandom.nextInt(50)) / PX_PER_METER);
        CircleShape shape = new CircleShape();
        // The radius comes from the layout width, so a wider-than-tall view collides as a circle
        // as wide as the view.
        shape.m_radius = child.getLayoutParams().width / 2f / PX_PER_METER;
        FixtureDef fixture = new FixtureDef();
        fixture.shape = shape;
        fixture.density = 1f;
        fixture.friction = 0.3f;
        fixture.restitution = 0.5f;
        Body body = mWorld.createBody(def);
        body.createFixture(fixture);
        return body;
    }
}

/*
 * A tappable golden egg that bounces inside a region of the camera view and plays a break
 * animation when tapped; a spine event on track index 15 replaces the gameplay screen with the
 * overlay screen. The constructor reads the speed and region limits from the map entity's
 * properties. Each physics step moves the egg by its velocity and reflects it off the region
 * edges, counting the bounces. After more than collectLimit bounces the egg is marked collected,
 * and it is then no longer drawn or hit-tested.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class PowerUpGoldenEgg extends GameObject implements AdEventListener {

    public static final int goldenEggId = PlatformService.stringToId("goldenEgg");
    public static final int goldenEggBreakId = PlatformService.stringToId("goldenEggBreak");

    public float leftLimit = 0;
    public float rightLimit = 1;
    public float topLimit = 0;
    public float bottomLimit = 1;

    public int collectLimit = 10;

    public int bounceCount = 0;

    public PowerUpGoldenEgg(EntityMapInfo eme) {
        super(114, eme);

        SkeletonResources resources = new SkeletonResources("Images/GameObjects/goldenEggPowerUp", 0.2f);
        animation = new SkeletonAnimation(this,resources);
        collision = collider = new CollisionSpineAABB(animation.spineSkeleton.skeleton, this);

        // The egg starts at half the screen width and at a y equal to screenHeight; the velocities
        // default to 2 and -2 per step when the properties are absent.
        position.x = GameManager.screenWidth / 2.0F;
        position.y = GameManager.screenHeight;
        velocity.x = Float.parseFloat(eme.properties.get("velocityX", "2"));
        velocity.y = Float.parseFloat(eme.properties.get("velocityY", "-2"));

        animation.setAnimation(goldenEggId, false, -1);

        // The limits are fractions of the camera view, so the defaults of 0 and 1 make the region
        // the whole view.
        leftLimit = Float.parseFloat(eme.properties.get("moveInScreenLeftLimit", "0"));
        rightLimit = Float.parseFloat(eme.properties.get("moveInScreenRightLimit", "1"));
        topLimit = Float.parseFloat(eme.properties.get("moveInScreenTopLimit", "0"));
        bottomLimit = Float.parseFloat(eme.properties.get("moveInScreenBottomLimit", "1"));

        isUpdatable = true;
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdFailed() {
    }

    @Override
    public void onScreenAdded() {

    }

    @Override
    public void handleSpineEvent(int trackIndex, float time, String eventName) {
        if (trackIndex == 15) {
            ViewGameplay.replaceScreen(ViewGameplay.overlayScreen);

        }
    }

    @Override
    public boolean onClick(float x, float y) {
        // A click both tests the point and starts the break, because containsPoint changes the
        // animation on a hit.
        return containsPoint(x, y);
    }

    @Override
    public boolean containsPoint(float x, float y) {
        if (collected) return false;
        // The bounds are strict, so a point exactly on the collider edge misses. A hit starts the
        // break animation only when it is not already current.
        if (x > collider.getLeft() && x < collider.getRight()
                && y > collider.getTop() && y < collider.getBottom()) {
            if (animation.currentAnimation != goldenEggBreakId)
                animation.setAnimation(goldenEggBreakId, false, 1);
            return true;
        }
        return false;
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        if (!collected) {
            SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
        }
    }

    @Override
    public void updatePhysics() {
        // The check uses bounces from earlier steps, so with collectLimit 10 the egg is collected
        // on the step after its eleventh bounce.
        if (bounceCount > collectLimit) {
            if (!collected) {
                collected = true;
                setEnabled(true);
            }

        }

        animation.update();
        collider.update();

        // Velocity is in units per physics step; no deltaTime is applied.
        position.x += velocity.x;
        position.y += velocity.y;

        // bottom is also measured from the camera top. For example, a camera top of 0, a height of
        // 600, a topLimit of 0.1 and a bottomLimit of 0.9 give a top of 60 and a bottom of 540.
        float top = CameraController.getTop() + (CameraController.getHeight() * topLimit);
        float left = CameraController.getLeft() + (CameraController.getWidth() * leftLimit);
        float bottom = CameraController.getTop() + (CameraController.getHeight() * bottomLimit);
        float right = CameraController.getLeft() + (CameraController.getWidth() * rightLimit);

        // The edges are taken one step ahead (position plus velocity), so the egg reverses on the
        // step before it would cross; maxY holds the upper edge and minY the lower.
        maxX = position.x + velocity.x + collider.getWidth() / 2.0F;
        minX = position.x + velocity.x - collider.getWidth() / 2.0F;
        maxY = position.y + velocity.y - collider.getHeight() / 2.0F;
        minY = position.y + velocity.y + collider.getHeight() / 2.0F;
        // Only the edge the egg is moving toward is tested, so after a reversal it is not flipped
        // back while it is still beyond that edge.
        if (velocity.x > 0) {
            if (maxX > right ) {
                bounceCount++;
                velocity.x = -velocity.x;
            }
        } else if (velocity.x < 0) {
            if ( minX < left ) {
                bounceCount++;
                velocity.x = -velocity.x;
            }
        }

        if (velocity.y < 0) {
            if ( maxY < top) {
                bounceCount++;
                velocity.y = -velocity.y;
            }
        } else if (velocity.y > 0) {
            if (minY > bottom) {
                bounceCount++;
                velocity.y = -velocity.y;
            }
        }
    }

    @Override
    public void resetVelocity() {

    }

    @Override
    public void onStateChanged(int anInt) {
    }



    public boolean isUpdatable;
    public boolean collected;
}

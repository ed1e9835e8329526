/*
 * Drives two bullet trails from two hand-built entities so that their look can be tuned with keys.
 * One entity stays pinned at (400, 400), and on each render it rebuilds a shared polygon collider
 * as a quad around a beam from its position. The other entity bounces up and down the screen's
 * vertical centre line. The constructor loads the bitmap cache and initialises the trail pool
 * before taking trails from it, and a Spine effect supplies the bones given to both trails. update
 * moves both entities and advances the second trail, paint draws the entities and the collider,
 * and keyReleased changes alpha, trail type and bounce speed.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.bullets.BitmapTrail;
import com.taltavik.newgameproject.bullets.BulletTrailMetaData;
import com.taltavik.newgameproject.bullets.BulletTrailPool;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class ViewTrailTest extends GameView
{
    public SkeletonAnimation animation;
    public BitmapTrail firstTrail,secondTrail;
    public Timer shortTimer = new Timer(0.01f);
    public Timer longTimer = new Timer(1.0f);
    public Collision laserCollider;

    public Entity bouncingEntity, laserEntity;
    /**
     * Starts above the wrap limit of 5, so the first press of key 170 takes it to 8 and then wraps
     * it to 2. Later presses cycle 3, 4, 5, 2.
     */
    public int trailType = 7;

    public ViewTrailTest()
    {
        new ArrayList<>();
        new ArrayList<>();
        BitmapCacher.load(false);

        // The laser entity's render writes indices 0 to 3 of this collider's points, so its
        // polygon needs at least four.
        laserCollider = new CollisionPoly("laserCollider", new float[]{400, 400, 1}, new float[4][2], 0, 400, 0, 400,null);
        bouncingEntity = new Entity()
        {
            // Sign of the vertical step, flipped between 1 and -1 whenever the entity goes past
            // the top or bottom of the screen.
            public float direction = 1;

            @Override
            public void onCreated() {

            }

            @Override
            public void render(PolygonSpriteBatch polygonSpriteBatch, Point point) {
            }

            @Override
            public void onUpdateEnd() {

            }

            @Override
            public void updatePhysics() {
                position.x = GameManager.screenWidth/2;
                // The step size is velocity.y, which keys 158 and 170 raise and lower by 1.
                position.y += velocity.y * direction;
                // Reverse when leaving the screen vertically
                if(position.y > GameManager.screenHeight || position.y < 0)
                    direction *= -1;
            }

            @Override
            public void onAnimationEvent(int animEventId) {

            }

            @Override
            public void onMessage(int messageID, float value, String stringValue) {

            }
        };

        laserEntity = new Entity()
        {
            public float direction = 0;

            @Override
            public void onCreated() {

            }

            @Override
            public void render(PolygonSpriteBatch polygonSpriteBatch, Point point) {
                // Marks the beam's start, then its end point: the point 800 units to the right,
                // rotated about the entity's position by an angle of 0.
                Bitmap.paintPoint(polygonSpriteBatch,position.x,position.y);

                float x = Utility.rotatePointX(position.x,position.y,position.x + 800,position.y,0);
                float y = Utility.rotatePointY(position.x,position.y,position.x + 800,position.y,0);
                Bitmap.paintPoint(polygonSpriteBatch,x,y);

                // For an end point level with the start the ratio is 0, so angle is 0,
                // centreToLeft is 0 and centreToTop is 8.
                float angle = Utility.atan((position.y-y)/(position.x - x));

                float width = 8;
                float centreToLeft = width * Utility.sin(angle);
                float centreToTop = width * Utility.cos(angle);

                float originX = position.x;
                float originY = position.y;

                float dx = x - originX;
                float dy = y - originY;

                // Both are always 0, because the quad's points are stored relative to the origin;
                // the absolute origin goes into the collider's position below.
                float originXRelative= originX - originX;
                float originYRelative= originY - originY;

                // Rebuild the collider as a quad around the beam
                CollisionPoly ca = laserCollider.collisionPoly;

                Point[] cPoints = ca.points;

                float centreToLeftTop = centreToLeft;
                float centreToLeftBottom = centreToLeft;

                float centreToTopLeft = centreToTop;
                float centreToTopRight = centreToTop;

                // Winding runs start-top, start-bottom, end-bottom, end-top. In the level case
                // this gives (0, 8), (0, -8), (dx, dy - 8) and (dx, dy + 8), a band 16 units tall.
                cPoints[0].x = originXRelative - centreToLeftTop;
                cPoints[0].y = originYRelative + centreToTopLeft;

                cPoints[1].x = originXRelative + centreToLeftBottom;
                cPoints[1].y = originYRelative - centreToTopRight;

                cPoints[2].x = dx + centreToLeftBottom;
                cPoints[2].y = dy - centreToTopRight;

                cPoints[3].x = dx - centreToLeftTop;
                cPoints[3].y = dy + centreToTopLeft;

                float[] cPosition = ca.position;
                cPosition[0] = position.x;
                cPosition[1] = position.y;

            }

            @Override
            public void onUpdateEnd() {

            }

            @Override
            public void updatePhysics() {
                direction += 2;

                // Pins the beam's start to (400, 400) on every step.
                position.x = 400;
                position.y = 400;
            }

            @Override
            public void onAnimationEvent(int animEventId) {

            }

            @Override
            public void onMessage(int messageID, float value, String stringValue) {

            }
        };


        // Must run before the getTrail calls below.
        BulletTrailPool.init();

        animation = new SkeletonAnimation(null, BitmapCacher.vfxSkeleton);
        // Plays the effect animation once without looping; the two bones looked up next come from
        // its skeleton.
        animation.setAnimation(PlatformService.stringToId("playerBullet22"),false,-1);
        bullet1Bone = animation.spineSkeleton.skeleton.findBone("bullet1");
        bullet2Bone = animation.spineSkeleton.skeleton.findBone("bullet2");

        // The first trail follows the laser entity and the second follows the bouncing one, each
        // with type 16 and one of the effect bones.
        firstTrail = BulletTrailPool.getTrail(new BulletTrailMetaData("fireTrail",laserEntity,16,0,bullet1Bone),laserEntity);
        secondTrail = BulletTrailPool.getTrail(new BulletTrailMetaData("fireTrail",bouncingEntity,16,0,bullet2Bone),bouncingEntity);
        longTimer.start();
        shortTimer.start();
    }

    public Bone bullet1Bone, bullet2Bone;

    @Override
    public void paintOverlay(PolygonSpriteBatch polygonSpriteBatch)
    { }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, float deltaTime)
    {
        // The laser entity renders before the collider is painted, because its render rebuilds the
        // collider's quad for this frame.
        laserEntity.render(polygonSpriteBatch, Point.ZERO);
        bouncingEntity.render(polygonSpriteBatch, Point.ZERO);
        laserCollider.paint(polygonSpriteBatch, Point.ZERO);
    }

    @Override
    public void update()
    {
        laserEntity.updatePhysics();
        bouncingEntity.updatePhysics();
        // Only the second trail is advanced each frame.
        secondTrail.update();
    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void keyPressed(int key, int flags)
    {

    }

    @Override
    public void keyTyped(int key, int flags)
    {

    }

    @Override
    public void deallocate()
    {

    }

    @Override
    public void render(ShapeRenderer renderer)
    {

    }

    @Override
    public void onStringResult(int id, String result)
    {

    }

    @Override
    public void onArrayResult(int id, int code, String[] results)
    {

    }

    @Override
    public void pointerPressed(int x, int y, int pointerId)
    {

    }

    @Override
    public void pointerDragged(int x, int y, int pointerId)
    {

    }

    @Override
    public void pointerReleased(int x, int y, int pointerId)
    {

    }

    @Override
    public void keyReleased(int key, int flags)
    {
        if(key == 158)
        {
            // Steps alpha by 0.1 and wraps it to 0.1 once it passes 1: for example, 0.95 becomes
            // 1.05 and then 0.1. The bounce speed rises by 1.
            firstTrail.alpha += 0.1;
            if(firstTrail.alpha > 1) firstTrail.alpha = 0.1f;
            bouncingEntity.velocity.y += 1;
        }

        if(key == 170)
        {
            // Takes a fresh trail from the pool with the next type and no bone, and carries the
            // previous alpha over to it. The bounce speed drops by 1.
            float savedAlpha = firstTrail.alpha;
            trailType++;
            if(trailType > 5) trailType = 2;
            firstTrail = BulletTrailPool.getTrail(new BulletTrailMetaData("fireTrail",laserEntity,trailType,0,null),laserEntity);
            firstTrail.alpha = savedAlpha;
            bouncingEntity.velocity.y -= 1;
        }

        if(key == 159) {
            // A fine alpha step up that wraps to 0 past 1; key 160 steps down and clamps at 0.
            secondTrail.alpha += 0.01;
            if(secondTrail.alpha > 1) secondTrail.alpha = 0.0f;
        }

        if(key == 160) {
            secondTrail.alpha -= 0.01;
            if(secondTrail.alpha < 0) secondTrail.alpha = 0.0f;
        }
    }
}

/*
 * Draws a beam between two game objects for a limited lifetime and, when deallocated, applies an
 * effect to both ends. setup() supplies the endpoints, animation, impact effect, lifetime and
 * target type. Each updatePhysics() then keeps impact effects on both ends and advances the beam
 * animation. It ends the bolt once its timer finishes, an endpoint is missing or both endpoints
 * have no HP left. render() stretches one frame of the animation from the start object to the end
 * object, and deallocate2() removes the impact effects before damaging the endpoints or sending
 * them an event.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;

public class LightningBolt extends GameObject {

    /**
     * Set to 255 by the constructor and setup(), then lowered by alphaDecrement on each physics
     * update and clamped at 0.
     */
    public int alpha = 0;
    /**
     * Once set, this bolt stops rendering and updating until setup() clears it again.
     */
    public boolean isHitFinished;
    public GameObject startObject;
    public GameObject endObject;
    public Entity startVfx;
    public Entity endVfx;
    public VFXData impactVfxData;
    /**
     * Passed in by setup(); the event sent to EnemyCustomAnim endpoints on deallocation is 6 minus
     * this value.
     */
    public int targetType;
    /**
     * Re-entry guard so release() runs its body once even if super.release() calls back into it.
     */
    public boolean isUpdating = false;

    public Timer lifeTimer = new Timer(0.5f);
    /**
     * Fixed at construction from the initial lifetime; later setup() calls change the lifetime but
     * not this step.
     */
    public final float alphaDecrement;


    public LightningBolt(){
        super(863);
        ID = 863;

        // Set before loadLaserAnimations() so that loading runs with packing turned off.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        BitmapCacher.loadLaserAnimations();

        if(multiplier != 0){
            multiplier = multiplier;
        } else {
            multiplier = 1f;
        }

        this.animation = BitmapCacher.laserAnimations.get("thunder2");
        this.impactVfxData = VFXData.parseAdditive("impact_blue1");

        collision = new CollisionAABB(this);
        collision.setTag("ignoreCollisions");
        matchXYAndMirroringWithAnimation = false;
        isHitFinished = false;

        lifeTimer.start();
        // Example: if getTime() returns the 0.5 given to the timer above, the step is 510, so
        // alpha reaches 0 on the first update.
        alphaDecrement = 255f / lifeTimer.getTime();
        alpha = 255;


    }

    /**
     * Spawns an impact effect at each endpoint the first time through, parented to this bolt, and
     * on later calls moves the existing effects to follow the endpoints. When an effect completes,
     * the completion callbacks clear its reference, so the next call spawns a fresh one.
     */
    public void updateVfxPositions(){
        if(startObject == null || endObject == null) return;

        if(startVfx == null){
            startVfx = VFXData.spawn(this.impactVfxData, this.startObject.position.x, this.startObject.position.y, false, -1, 0f,this.getScaleY(),  false, this, false, null);

        }else{
            startVfx.position.x = this.startObject.position.x;
            startVfx.position.y = this.startObject.position.y;
        }

        if(endVfx == null){
            endVfx = VFXData.spawn(this.impactVfxData, this.endObject.position.x, this.endObject.position.y, false, -1, 0f,this.getScaleY(),  false, this, false, null);
        }else{
            endVfx.position.x = this.endObject.position.x;
            endVfx.position.y = this.endObject.position.y;
        }
    }

    @Override
    public void deallocate2() {
        if(this.startVfx != null) {
            startVfx.setRemove(true);
            startVfx = null;
        }

        if(this.endVfx != null) {
            endVfx.setRemove(true);
            endVfx = null;
        }

        // The start object is left alone if it is a Player, while the end object has no such
        // exemption. Example: targetType 2 sends event 4 to an EnemyCustomAnim, and any other
        // endpoint takes 999 damage.
        if(this.startObject == null || this.startObject instanceof  Player){

        } else if(this.startObject instanceof EnemyCustomAnim){
            this.startObject.onExternalEvent(this, 6 - targetType);
        } else{
            this.startObject.takeDamage(this, 999.0f);
        }

        if(this.endObject == null) return;
        if(this.endObject  instanceof EnemyCustomAnim){
            this.endObject.onExternalEvent(this, 6 - targetType);
        } else{
            this.endObject.takeDamage(this, 999.0f);
        }
    }

    @Override
    public void onAdditiveVFXComplete(AdditiveVFX vfx, int tag) {
        super.onAdditiveVFXComplete(vfx, tag);
        // Dropping the reference lets updateVfxPositions() spawn a replacement on the next update
        // while the bolt is still alive.
        if(vfx.equals(startVfx)){
            startVfx.setRemove(true);
            startVfx = null;
        }else if(vfx.equals(endVfx)){
            endVfx.setRemove(true);
            endVfx = null;
        }
    }

    @Override
    public void onAnimationEnd(int animID) {

    }

    @Override
    public void render(PolygonSpriteBatch polyBatch, Point cameraPos) {
        // The blend functions are read before drawing and restored afterwards, so the batch ends
        // in the state it started with.
        int srcFunc = polyBatch.getBlendSrcFunc();
        int dstFunc = polyBatch.getBlendDstFunc();
        if(isHitFinished) return;

        Point p1 = this.startObject.position;
        Point p2 = this.endObject.position;

        Bitmap bimap = this.animation.frames[this.animation.currentAnimation][this.animation.currentFrame].image;

        // Half the bitmap height; the y coordinate below is shifted by the same half height so the
        // strip's thickness is centred on p1.
        int originX = bimap.getHeight()/2;
        // Divided by scaleX because the region is scaled when drawn. Example: at distance 300 and
        // scaleX 2, 150 source pixels are taken and drawn 300 long.
        float regionLength = Utility.distance(p1,p2)*(1/getScaleX());

        Bitmap.drawRegion(polyBatch,bimap, p1.x,p1.y - bimap.getHeight()/2.0f, 0,-1,(int)regionLength,bimap.getHeight(),0.0f,originX, Utility.angle(p1,p2),getScaleX(),getScaleY(),cameraPos,255,255,255,255);

        polyBatch.setBlendFunction(srcFunc, dstFunc);

    }

    @Override
    public void onEvent(int eventID, float frame, String eventName) {

    }

    @Override
    public void onScreenEnter() {

    }

    @Override
    public boolean isInView(Rect cameraBounds) {
        // Always true, so the camera bounds never cull the bolt.
        return true;
    }

    @Override
    public void renderDebug(PolygonSpriteBatch polyBatch, Point cameraPosition) {
        if(isHitFinished) return;
        drawBounds(polyBatch, cameraPosition);
    }

    @Override
    public void updatePhysics() {

        // Expiry only marks the bolt for removal; isHitFinished stays false, so the animation
        // still advances this frame.
        if(lifeTimer.isFinished()) {
            lifeTimer.stop();
            setRemove(true);
        }

         if (this.startObject == null || this.endObject == null) {
            isHitFinished = true;
            setRemove(true);
        } else if (this.startObject.currentHP <= 0 &&  this.endObject.currentHP <= 0) {
            isHitFinished = true;
            setRemove(true);
        }

        if (isHitFinished) return;
        updateVfxPositions();

        this.animation.update();
        alpha -= alphaDecrement;
        if(alpha < 0) alpha = 0;

    }

    @Override
    public void onPostUpdate() {

    }

    /**
     * Prepares a constructed or reused bolt for a new shot. The constructor leaves both endpoints
     * null, so without this call the first updatePhysics() ends the bolt. setRemove(false) undoes
     * a removal flag left from an earlier use.
     */
    public void setup(GameObject startObject, GameObject endObject, String animationName, VFXData impactEffect, float lifeTime, int targetType) {
        alpha = 255;
        isHitFinished = false;
        setRemove(false);

        this.animation = BitmapCacher.laserAnimations.get(animationName);
        this.impactVfxData = impactEffect;

        lifeTimer.setTime(lifeTime);
        lifeTimer.start();

        this.startObject = startObject;
        this.endObject = endObject;

        this.targetType = targetType;
    }

    @Override
    public void onVFXComplete(VFX vfx, int tag) {
        super.onVFXComplete(vfx, tag);
        if(vfx.equals(startVfx)){
            startVfx.setRemove(true);
            startVfx = null;
        }else if(vfx.equals(endVfx)){
            endVfx.setRemove(true);
            endVfx = null;
        }
    }



    @Override
    public void release() {

        if(isUpdating) {
            return;
        } else{
            isUpdating = true;
        }

        super.release();

        isUpdating = false;

    }



    public float multiplier;
    public boolean matchXYAndMirroringWithAnimation;
}

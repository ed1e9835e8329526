/*
 * One player's avatar in a voting round: a Spine skeleton that eases toward a target bone, drawn
 * over two bitmaps with a radial countdown and a name label. The owner places it with snapPosition
 * or setBone and points it with setTarget or moveTo. It calls start or enter to begin the
 * countdown, then update and draw each frame, and stop when the round ends. holdTimer drives the
 * countdown ring. blinkTimer is started only for other players and at a random moment pauses the
 * countdown and switches the skeleton to its tick animation. rollOutcome decides a random vote.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class VoteNWinCharacter implements AnimationEventListener
{
    public Timer holdTimer;
    public Timer blinkTimer;

    public Bone target;
    public float followSmoothing = 0.1f;

    public SpineSkeleton skeleton;
    public Point position;

    public static int animationId = PlatformService.stringToId("animation");
    public static int tickId = PlatformService.stringToId("tick");

    public Bitmap foregroundBitmap;
    public Bitmap backgroundBitmap;

    public Bone nameBone;

    public float scale;
    public String playerName;

    @Override
    public void animationEvent(int event) {

    }

    @Override
    public void animationStateComplete(int event, int loopCount) {

    }

    @Override
    public void animationMessage(int eventValue, float time, String name) {

    }

    public final boolean isLocalPlayer;

    public VoteNWinCharacter(SkeletonResources spineResource,int avtar,Bitmap bg,Bitmap fg,boolean isLocal,String playerName)
    {
        skeleton = new SpineSkeleton(this, spineResource);
        position = new Point();

        isLocalPlayer = isLocal;
        skeleton.setAnimation(animationId, true);

        // The local player always shows the attachment "1" in the "avtar" slot; others show their
        // avtar number as text.
        skeleton.skeleton.setAttachment("avtar", String.valueOf(isLocalPlayer ? 1 : avtar));
        foregroundBitmap = fg;
        backgroundBitmap = bg;

        // start replaces the blink delay of 1 for other players.
        holdTimer = new Timer(20);
        blinkTimer = new Timer(1);

        this.nameBone = skeleton.skeleton.findBone("name");
        this.playerName = playerName;


        this.scale= 1f;
    }

    public void snapPosition(Bone bone){
        position.x = bone.getWorldX();
        position.y = bone.getWorldY();
        target = bone;
    }

    public void setTarget(Bone bone){
        this.target=bone;
    }

    public void start() {
        scale = 1;
        skeleton.setAnimation(animationId, true);

        holdTimer.start();
        // Resumes the countdown in case an earlier blink left it paused.
        holdTimer.resume();
        if(!isLocalPlayer){
            // Picks the blink moment between 30% and 60% of the countdown, which is 6 to 12 if
            // getDuration returns the 20 given in the constructor.
            float random = PlatformService.randomFloat(holdTimer.getDuration() *0.3f, holdTimer.getDuration()*0.6f);
            blinkTimer.setDuration(random);
            blinkTimer.start();
        }
    }

    public void update()
    {
        // After 15 seconds have elapsed, the finish check switches to the overload that takes 0.5.
        // In either case the countdown stops once the check passes.
        if(holdTimer.getElapsedSeconds() > 15 ? holdTimer.hasFinished(0.5f) : holdTimer.hasFinished())
            holdTimer.stop();

        if(blinkTimer.hasFinished()) {
            blinkTimer.stop();
            holdTimer.pause();
            skeleton.setAnimation(tickId, true);
        }

        // Applying scale every frame is what lets enlarge and start's reset take effect.
        skeleton.skeleton.getRootBone().setScale(scale);
        // Requires target to be set first. x eases by 0.06 of the gap per frame and y by 0.1, so a
        // gap of 100 on each axis closes by 6 horizontally and 10 vertically on the first step.
        position.x = Utility.lerp(position.x,target.getWorldX(), followSmoothing * 0.6f);
        position.y = Utility.lerp(position.y,target.getWorldY(), followSmoothing);

        skeleton.skeleton.setX(position.x);
        skeleton.skeleton.setY(position.y);
        skeleton.update();
    }

    public void draw(PolygonSpriteBatch polygonSpriteBatch)
    {
        Bitmap.paint(polygonSpriteBatch,backgroundBitmap,position.x - backgroundBitmap.getWidth()/2, position.y - backgroundBitmap.getHeight()/2);
        Bitmap.paint(polygonSpriteBatch,foregroundBitmap,position.x - foregroundBitmap.getWidth()/2, position.y - foregroundBitmap.getHeight()/2);
        drawTimerCircle(polygonSpriteBatch, backgroundBitmap, foregroundBitmap, holdTimer);

        SpineSkeleton.paint(polygonSpriteBatch,skeleton.skeleton);
        // The label sits at the name bone's world position and takes its x scale; the local player
        // sees "YOU" instead of a name.
        if(isLocalPlayer)
            Game.font.drawString(polygonSpriteBatch, "YOU", this.nameBone.getWorldX(), this.nameBone.getWorldY(),  this.nameBone.getScaleX());
        else
            Game.font.drawString(polygonSpriteBatch, this.playerName, this.nameBone.getWorldX(), this.nameBone.getWorldY(),  this.nameBone.getScaleX());
    }

    public final void drawTimerCircle(PolygonSpriteBatch polygonSpriteBatch, Bitmap backgroundBitmap, Bitmap foregroundBitmap, Timer holdTimer){
        int angle = 360;
        int alpha = 255;

        // Circle radial timer
        float baseX = position.x;
        float baseY = position.y;

        // With 5 of 20 elapsed, percentage is 0.25 and rotAngle is 270, so the angle passed to
        // paintRadial falls from 360 toward 0 as the countdown runs.
        float percentage = holdTimer.getElapsedTime()/holdTimer.getDuration();
        float rotAngle = angle - (percentage * angle);

        Bitmap.paint(polygonSpriteBatch, backgroundBitmap, baseX - backgroundBitmap.getWidth() /2, baseY - backgroundBitmap.getHeight()/2,
                -1,-1, -1F, -1F, alpha, alpha, alpha, alpha, backgroundBitmap.getWidth()/2 , backgroundBitmap.getHeight()/2, 0f,
                1f , 1f);


        Bitmap.paintRadial(polygonSpriteBatch, foregroundBitmap, (int)(baseX-foregroundBitmap.getWidth() /2), (int)(baseY - foregroundBitmap.getHeight()/2 ), rotAngle,
                90, 1, 1, alpha, alpha - 60, alpha, alpha);
    }

    public void stop(){
        holdTimer.stop();
        blinkTimer.stop();
    }

    public void enter() {
        start();
    }

    public void setBone(Bone bone) {
        snapPosition(bone);
    }

    public void moveTo(Bone bone) {
        setTarget(bone);
    }

    /**
     * The vote is over: the timers stop and the character walks to its new place.
     */
    public void startMove() {
        stop();
    }

    public void stopVoting() {
        stop();
    }

    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        draw(polygonSpriteBatch);
    }

    public boolean decideVote(boolean win) {
        return rollOutcome(win);
    }

    public boolean rollOutcome(boolean win){
        // When win is true, the result is true for values above 4; when win is false, it is the
        // reverse. A roll of 5 gives true for a win and false for a loss.
        int value = PlatformService.randomInt(1, 11);
        if(win)
            return value > 4 ? true : false;
        else
            return value > 4 ? false : true;

    }

    public void enlarge(){
        // Takes effect on the next update and lasts until start resets scale to 1.
        scale = 1.3f;
    }
}

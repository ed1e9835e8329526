/*
 * A Spine-animated GUI button that can be hit-tested, and whose animation states advance one
 * another as each one-shot animation ends. create wires the skeleton, a collision shape built from
 * it, the animation ids and the listener, then starts state 0. Each update advances the skeleton
 * and collision unless a start delay is still running. A hit starts state 2; when that animation
 * completes, onEvent returns the button to looping state 1 and tells the listener it was clicked.
 * Level-map buttons also show stars and a level number read from bones in the same skeleton.
 */
package com.taltavik.gamemanager;

import b.c.a.n;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class GUIObjectAnimated extends GUIObject implements AnimationEventListener {
    /**
     * Bit set read by update only while attachSlot is set: bit 4 copies the slot's scale onto the
     * root bone, bit 8 its rotation, and bit 0x10 is tested separately; 0 copies nothing.
     */
    public short flags;
    /**
     * Exactly four ids, indexed by animation state 0 to 3, with -999 wherever no animation name
     * was given.
     */
    public int[] animationIds;

    public int animationState;
    public SpineSkeleton skeleton;

    public CollisionSpine collision;

    /**
     * Id last passed to playAnimation; while it is -999, update neither advances the skeleton nor
     * refreshes the collision shape.
     */
    public int currentTrack;

    /**
     * While positive, render and update do nothing; update counts it down by about one 60 fps
     * frame per call.
     */
    public float delayTimer = 0;
    public Bone levelNumberSlot;

    public Bone textSlot;
    /**
     * Re-entry guard: a dispose call reached while another one is still running returns at once.
     */
    public boolean disposing = false;

    public Bone attachSlot;
    public String imageName;
    public GUIObjectAnimated(int id) {
        super(id);
        flags = 0;
    }

    /**
     * The skeleton is advanced and the collision updated before setPosition, because setPosition
     * reads the collision bounds. animations must have at least four entries; null entries become
     * -999. x and y are truncated to int, so 10.7 places the button at 10.
     */
    public static GUIObjectAnimated create(int id, SpineSkeleton skeleton, float x, float y, String[] animations, GUIObjectEventListener listener) {
        GUIObjectAnimated button = new GUIObjectAnimated(id);
        button.skeleton = skeleton;
        button.collision = new CollisionSpine(skeleton.skeleton);
        button.skeleton.updateFrame();
        button.collision.update();

        skeleton.setListener(button);

        button.loadAnimationIds(animations);

        button.setAnimationState(0);

        button.listener = listener;

        button.setPosition((int) x, (int) y);

        button.update();
        // Spine's findBone returns null when the skeleton has no such bone; drawLevelNumber checks
        // for that null.
        button.levelNumberSlot = skeleton.skeleton.findBone("levelNumber");
        button.textSlot = skeleton.skeleton.findBone("text");
        return button;
    }


    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch) {
        if (delayTimer > 0) { return; }
        SpineSkeleton.render(polygonSpriteBatch, skeleton.skeleton);
        collision.paint(polygonSpriteBatch, Point.ZERO);
        if (imageName != null) {
            Bitmap.drawString(polygonSpriteBatch, imageName, boundsX, getY());
        }
    }

    @Override
    public void deallocate() {
        collision = null;
        skeleton = null;
    }

    @Override
    public void dispose() {
        if (disposing) { return; }
        // Fields are released in turn, and then super.dispose runs while the guard is still set.
        disposing = true;
        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;

        if (collision != null) {
            collision.deallocate();
        }
        collision = null;
        attachSlot = null;
        animationIds = null;
        super.dispose();
        // Cleared at the end so a later dispose call is not blocked; by then the skeleton and
        // collision are null, so it skips their disposal.
        disposing = false;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public float getX() {
        return posX;
    }

    @Override
    public float getY() {
        return posY;
    }

    @Override
    public void update() {

        // The call that brings the timer to zero or below still returns early, so animation
        // resumes on the next call.
        if (delayTimer > 0) {
            // one frame at 60 fps
            delayTimer -= 16.6666F;
            return;
        }

        // flag bits pick which parts of the attached slot's transform are copied
        if (flags != 0 && attachSlot != null) {
            // The bits are tested independently, so flags 12 copies both scale and rotation.
            if ((flags & 4) != 0) {
                skeleton.skeleton.getRootBone().setScale(attachSlot.getScaleX(), attachSlot.getScaleY());
            }

            if ((flags & 8) != 0) {
                skeleton.skeleton.getRootBone().setRotation(attachSlot.getRotation());
            }

            if ((flags & 0x10) != 0) {
                skeleton.skeleton.a(((n) attachSlot.getSkeleton()).c());
            }
        }

        // -999 marks a missing animation
        if (currentTrack != -999) {
            skeleton.updateFrame();
            collision.update();
        }
    }


    public void showStars(){
        // Levels are indexed from zero, so button id 1 reads level 0. A star count outside 1 to 3
        // attaches nothing.
        int stars = LevelInfo.getLevel(getId()-1).getStars();
        if(stars==1){
            skeleton.skeleton.setAttachment("Star1","Star");
        }else if(stars==2){
            skeleton.skeleton.setAttachment("Star1","Star");
            skeleton.skeleton.setAttachment("Star2","Star");
        }else if(stars==3){
            skeleton.skeleton.setAttachment("Star1","Star");
            skeleton.skeleton.setAttachment("Star2","Star");
            skeleton.skeleton.setAttachment("Star3","Star");
        }
    }

    @Override
    public boolean hitTest(int x, int y) {
        boolean touched = collision.isInside(x, y);
        // Only a hit changes state. The click itself reaches the listener later, through onEvent,
        // once the state 2 animation completes.
        if (touched) {
            setAnimationState(2);

            Game.playSound157();
        }
        return touched;
    }

    public void setAnimationState(int animationState) {
        this.animationState = animationState;
        // Only state 1 loops. A value outside 0 to 3 is stored, but no animation is played.
        switch (this.animationState) {
            case 0:
                playAnimation(animationIds[0], false);
                break;
            case 1:
                playAnimation(animationIds[1], true);
                break;
            case 2:
                playAnimation(animationIds[2], false);
                break;
            case 3:
                playAnimation(animationIds[3], false);
                break;
        }
    }

    @Override
    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
        skeleton.skeleton.setPosition(x, y);
        collision.update();
        boundsX = (int) collision.getBoundsX();
        boundsY = (int) collision.getBoundsY();
        boundsWidth = (int) collision.getBoundsWidth();
        boundsHeight = (int) collision.getBoundsHeight();
    }

    public int[] loadAnimationIds(String[] animations) {
        // Reads indices 0 to 3 only, so a shorter array throws and a longer one has its extra
        // names ignored.
        animationIds = new int[]{
                (animations[0] != null ? PlatformService.getAnimationId(animations[0]) : -999),
                (animations[1] != null ? PlatformService.getAnimationId(animations[1]) : -999),
                (animations[2] != null ? PlatformService.getAnimationId(animations[2]) : -999),
                (animations[3] != null ? PlatformService.getAnimationId(animations[3]) : -999),
        };

        return animationIds;
    }

    @Override
    public void onAnimationTrackEvent(int trackId, int animationId) {

    }

    /**
     * The end of an animation that plays once moves the state on; a looping one does not end.
     */
    @Override
    public void onAnimationComplete(int animationId) {
        // Only the loop flag of track 0 is checked, whatever track completed.
        if (!skeleton.state.getCurrent(0).getLoop()) onEvent(animationId);
    }

    @Override
    public void onEvent(int eventId) {
        // Ids are compared in state order, so when two states share an id, the lower state wins.
        if (eventId == animationIds[0]) {
            setAnimationState(1);
        } else if (eventId == animationIds[1]) {
            // state 1 loops, nothing to do
        } else if (eventId == animationIds[2]) {
            // The state returns to 1 before the hook and the listener run, so a listener that sets
            // another state is not overwritten afterwards.
            setAnimationState(1);
            onAnimationDone();
            if (listener != null) {
                listener.guiObjectClicked(this);
            }
        } else if (eventId == animationIds[3]) {
            if (listener != null) {
                listener.guiObjectAnimationFinished(this);
            }
        }
    }

    @Override
    public void onAnimationEvent(int trackId, float time, String eventName) {

    }


    public void onAnimationDone() {

    }


    public final void playAnimation(int animationId, boolean loop) {
        // Without an animation, the skeleton is reset to its setup pose, and recording -999 also
        // stops update from advancing it.
        if (animationId == -999) {
            skeleton.skeleton.setToSetupPose();
        } else {
            skeleton.setAnimation(animationId, loop);
        }
        currentTrack = animationId;
    }


    @Override
    public void renderOverlay(PolygonSpriteBatch polygonSpriteBatch) {
    }

    @Override
    public void refresh() {
    }

    public void renderWithFont(PolygonSpriteBatch polygonSpriteBatch, GameFont font) {
        if (delayTimer > 0) {
            return;
        }

        SpineSkeleton.render(polygonSpriteBatch, skeleton.skeleton);
        collision.paint(polygonSpriteBatch, Point.ZERO);

        if (imageName != null) {
            Bitmap.drawString(polygonSpriteBatch, imageName, boundsX, getY());

        }
    }

    public void drawLevelNumber(PolygonSpriteBatch g,GameFont gameFont, int completedLevel){
        int levelNumber = getId();
        // The number is drawn only when the slot exists and the id is not above completedLevel.
        // The slot's getScaleX() value is passed as the text scale.
        if(levelNumberSlot!= null && levelNumber <= completedLevel) {
            drawText(g,levelNumber + "",levelNumberSlot.getWorldX(),levelNumberSlot.getWorldY(),gameFont, levelNumberSlot.getScaleX(),255,255,255);
        }
    }

    public final void drawText(PolygonSpriteBatch g,String text,float x,float y,GameFont font,float scale,int r,int gr,int b){
        // The text is shifted left by width divided by 1.7, not by half its width. For a width of
        // 34 at scale 1, xOffset is 20. y is shifted by half the line height.
        float xOffset = font.measureWidth(text)/1.7f;
        float yOffset = font.getLineHeight()/2.0f;

        xOffset*=scale;
        yOffset*=scale;


        font.drawScaledTinted(text,g,x-xOffset,y - yOffset,r,gr,b,255,scale);
    }

    @Override
    public void updateBounds() {
        // The collision bounds are truncated to int, for example 12.9 becomes 12.
        collision.update();
        boundsX = (int) collision.getBoundsX();
        boundsY = (int) collision.getBoundsY();
        boundsWidth = (int) collision.getBoundsWidth();
        boundsHeight = (int) collision.getBoundsHeight();
    }

    public float getTop() {
        return boundsY;
    }

    /**
     * The button with its image name, as the level map shows it.
     */
    public void paintLabel(PolygonSpriteBatch g, GameFont font) {
        renderWithFont(g, font);
    }

    /**
     * The level number, on buttons up to the current level.
     */
    public void paintLevelState(PolygonSpriteBatch g, GameFont font, Level currentLevel) {
        // With no current level, the limit is 0, so only buttons whose id is 0 or below would show
        // a number.
        drawLevelNumber(g, font, currentLevel != null ? currentLevel.number : 0);
    }
}

/*
 * Shows every non-hidden live event as a Spine slab in a vertically scrolling list on one tab of
 * the live-events view. onActivate builds the slabs from LiveEventManager.events, groups them as
 * running, then upcoming, then ended, and stacks them on Y. Each update damps and applies the drag
 * velocity, recentres the slabs on the tab's horizontal offset and advances their skeletons. A
 * press records one touch id, and drags on that touch scroll the list. A release after at most 10
 * pixels of drag toggles the slab under the pointer, and the click animation's completion then
 * opens the event's leaderboard or info screen or, for an unavailable event, slides in an info
 * panel.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicConfig.CookingChefLiveEvent;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenEventSlabs extends Screen {
        /**
         * Null until the first onActivate, and update, render, closeOpenInfoPanels and onReleased
         * return early while it is null. The list order is the display order, top first, as left
         * by sortSlabs.
         */
        public ArrayList<EventSlab> slabs;
        /**
         * Top bone of the first slab and bottom bone of the last, set by layoutSlabs and read by
         * updateScroll to stop the list at either end; while either is null, updateScroll only
         * damps the velocity.
         */
        public Bone firstSlabTop;
        public Bone lastSlabBottom;

        /**
         * -999 means no tracked press; onPressed stores the pressing pointer, and only that
         * pointer's drags scroll the list.
         */
        public int touchId;
        public int lastTouchY;
        /**
         * Sum of the absolute smoothed velocity since the last press, truncated to int at each
         * drag event; above 10 the release counts as a scroll, not a tap.
         */
        public int dragDistance;

        /**
         * Pixels added to every slab's Y per update, where a positive value moves slabs toward
         * larger Y. Drags blend it toward the latest finger movement, and updateScroll lerps it
         * toward 0 by scrollDamping each frame.
         */
        public float scrollVelocity;
        public float scrollDamping = 0.1f;
        /**
         * Recomputed in updateScroll: with screen height 1000 and screenOffsetY 0, the top limit
         * is 280 and the bottom limit is 700. Render draws both as red lines in debug mode.
         */
        public float scrollTopLimit;
        public float scrollBottomLimit;


        /**
         * Animation ids passed to setAnimation and matched against currentAnimation and the ids
         * given to onAnimationComplete.
         */
        public static final int idleAnim = PlatformService.convertStringToInt("idle");
        public static final int clickAnim = PlatformService.convertStringToInt("click");
        public static final int infoIdleAnim = PlatformService.convertStringToInt("infoIdle");
        public static final int infoEnterAnim = PlatformService.convertStringToInt("infoEnter");
        public static final int infoExitAnim = PlatformService.convertStringToInt("infoExit");

        public ViewLiveEvents liveEventsView;
        public Bitmap background;

        public ScreenEventSlabs(int id, GameView view, String name)
        {
            // The cast requires the owning view to be a ViewLiveEvents; any other GameView makes
            // construction fail with ClassCastException.
            super(id, view, name);
            liveEventsView = (ViewLiveEvents)view;

            background = new Bitmap("Images/GUI/TabbedView/bgCut.png");
        }

    @Override
    public void onActivate() {
        // Clears tabLocked on the tabbed view that owns the shared tab controller each time this
        // screen activates.
        liveEventsView.tabController.owner.tabLocked = false;

        // Slabs and their skeletons are rebuilt from scratch on every activation, so a
        // reactivation picks up events added, hidden or changed since the last one.
        slabs = new ArrayList<EventSlab>();

        ArrayList<CookingChefLiveEvent> events = LiveEventManager.events;

        // With no event list, the slab list stays empty and layoutSlabs sets no bones.
        if(events != null) {
            for (Iterator<CookingChefLiveEvent> it = events.iterator(); it.hasNext(); ) {
                CookingChefLiveEvent event = it.next();

                if(!event.info.hidden) {
                    slabs.add(new EventSlab(event));
                }
            }
        }

        // Sorting must come first because layoutSlabs stacks slabs in list order and takes the
        // scroll bones from the first and last entries.
        sortSlabs();
        layoutSlabs();

        // Drops any tracked press, so drags that began before activation are ignored.
        touchId = -999;
    }

    @Override
    public void onDeactivate() {
        // Only panels that have finished opening are closed, as closeOpenInfoPanels checks
        // isInfoIdle.
        closeOpenInfoPanels();
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Static forwarders that EventSlab calls with ScreenEventSlabs.this to reach the enclosing
     * screen.
     */
    public static void closeInfoPanels(ScreenEventSlabs screenEventSlabs) {
            screenEventSlabs.closeOpenInfoPanels();
        }

    public static void openSlabFor(ScreenEventSlabs screenEventSlabs, EventSlab slab) {
            screenEventSlabs.openSlab(slab);
        }

        @Override
        public void update() {
            if(slabs == null)
                return;

            // Scrolling runs before the X update, so both axes are set before the skeletons are
            // advanced below.
            updateScroll();

            //move all slabs over by screen scroll amount.
            for (int i = 0; i < slabs.size(); i++) {
                EventSlab eventSlab = slabs.get(i);
                // X follows the tab slide each frame: with screen width 800, a screenOffset of 0
                // gives 400 and an offset of -0.5 gives 0, so the slabs leave with their tab.
                eventSlab.setX(GameManager.screenWidth / 2 + parentView.screenOffset * GameManager.screenWidth);
            }

            // Updating after positions are set lets bones and collision shapes use this frame's X
            // and Y.
            for(int i = 0; i < slabs.size(); i++) {
                slabs.get(i).update();
            }
        }


        public final void updateScroll() {
            //Tween scrollVelocity to 0
            scrollVelocity = Utility.lerp(scrollVelocity, 0, scrollDamping);


            if(firstSlabTop == null || lastSlabBottom == null)
                return;

            float target = scrollVelocity;

            float firstSlabTopY = firstSlabTop.getWorldY();
            float lastSlabBottomY = lastSlabBottom.getWorldY();

            // Both limits move toward the screen centre by screenOffsetY.
            scrollTopLimit = (float)(GameManager.screenHeight * 0.28 + GameManager.screenOffsetY);
            scrollBottomLimit = (float)(GameManager.screenHeight * 0.7 - GameManager.screenOffsetY);


            //check boundaries
            if(target >= 0.0f) { //scrolling down towards top slab
                if(firstSlabTopY + target >= scrollTopLimit) {
                    scrollVelocity = 0.0f;
                    return;
                }
            } else if(target <= 0.0f) {// scrolling up towards bottom slab
                // Same rule at the other end: the last slab's bottom bone may not be moved to or
                // below the bottom limit in Y.
                if(lastSlabBottomY + target <= scrollBottomLimit) {
                    scrollVelocity = 0.0f;
                    return;
                }

            }

            //If velocity is 0 then there's no need to actually move the slabs. Nothing scrolling
            if(scrollVelocity == 0.0f)
                return;

            //Finally do movement
            scrollSlabs(target);
        }

    public final void closeOpenInfoPanels() {
        if(slabs == null)
            return;

        for(int i = 0; i < slabs.size(); i++) {
            EventSlab eventSlab = slabs.get(i);
            // isInfoIdle is true only after the enter animation has finished, so a panel that is
            // still entering is left open.
            if (eventSlab.isInfoIdle()) {
                eventSlab.closeInfo();
            }
        }
    }

    @Override
    public void onKeyEvent(int x, int y) {
    }

    @Override
    public void onKeyPressed(int keyCode) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void loadResources() {
    }

        /**
         * Position Slabs on Y. Horizontal position is computed per-frame.
         */
        public final void layoutSlabs() {
            // The first slab's Y is 35% of screen height; each later slab is placed relative to
            // the one above it.
            float padding = GameManager.screenHeight * 0.35f;

            for(int i = 0; i < slabs.size(); i++) {
                EventSlab slab = slabs.get(i);

                //get its height
                float height = slab.bottomBone.getWorldY() - slab.topBone.getWorldY();

                //figure out where it goes. Top slab just gets padding, else we do some Maths.
                if(i == 0) {
                    slab.setY(padding);
                    slab.mainSkeleton.update();
                } else {
                    // Leaves a gap of 100 below the previous slab's bottom bone and adds half this
                    // slab's height: a previous bottom of 600 and a height of 200 give Y 800. The
                    // update after setY refreshes this slab's bottom bone for the next iteration.
                    float prevY = slabs.get(i - 1).bottomBone.getWorldY();
                    slab.setY(prevY + 100.0f + height / 2.0f);
                    slab.mainSkeleton.update();
                }

                //first skeleton added get's top bone for scrolling.
                if(i == 0)
                    firstSlabTop = slab.topBone;

                //last skeleton added gets bottom bone.
                if(i == slabs.size() - 1)
                    lastSlabBottom = slab.bottomBone;
            }
        }

        public final void sortSlabs() {
            // Sort slabs so that currently open slabs (i.e. started and not ended) are on top, unopened slabs next, then finished slabs at the bottom.
            ArrayList<EventSlab> startedAndOpen = new ArrayList<EventSlab>();
            ArrayList<EventSlab> notStarted = new ArrayList<EventSlab>();
            ArrayList<EventSlab> ended = new ArrayList<EventSlab>();


            // Ended is tested first, so an event that has ended counts as ended whatever
            // hasStarted returns. Each group keeps the order of LiveEventManager.events.
            for(int i = 0; i < slabs.size(); i++) {
                EventSlab slab = slabs.get(i);

                if(EventSlab.getEvent(slab).hasEnded()) {
                    ended.add(slab);
                } else if (!EventSlab.getEvent(slab).hasStarted()) {
                    notStarted.add(slab);
                } else {
                    startedAndOpen.add(slab);
                }

            }

            // Refills the same list object, so the slabs field keeps its reference.
            slabs.clear();

            for(int i = 0; i < startedAndOpen.size(); i++) {
                EventSlab slab = startedAndOpen.get(i);
                slabs.add(slab);
            }

            for(int i = 0; i < notStarted.size(); i++) {
                EventSlab slab = notStarted.get(i);
                slabs.add(slab);
            }

            for(int i = 0; i < ended.size(); i++) {
                EventSlab slab = ended.get(i);
                slabs.add(slab);
            }

        }

        @Override
        public void render(PolygonSpriteBatch g) {
            // Draw order is the tab background, each slab's body and status text, the bgCut
            // bitmap, then the open info panels. The panels therefore sit above the bitmap, and
            // the slab bodies sit below it.
            liveEventsView.drawBackground(g);

             if(slabs == null)
                 return;

             for(int i = 0; i < slabs.size(); i++) {
                 EventSlab slab = slabs.get(i);

                 slab.drawStatus(g);

                 if(Debug.showDebugInfo) {
                     // In debug mode, each slab is labelled with its 1-based position at the
                     // slab's origin.
                     Bitmap.drawString(g, ""+(i+1), EventSlab.getPosition(slab).x, EventSlab.getPosition(slab).y);
                 }

            }

            //draw background texture
            Bitmap.drawBitmap(g, background, GameManager.screenWidth / 2 - background.getWidth() / 2 + parentView.screenOffset * GameManager.screenWidth, GameManager.screenHeight / 2 - background.getHeight() / 2 + GameManager.screenOffsetY );


            //draw slabs
            for(int i = 0; i < slabs.size(); i++) {
                slabs.get(i).draw(g);
            }

                    // Debug view of the two scroll bones and of the limits computed by the last
                    // updateScroll.
                    if(Debug.showDebugInfo && firstSlabTop != null && lastSlabBottom != null) {
                        Bitmap.drawPoint(g, firstSlabTop.getWorldX(), firstSlabTop.getWorldY());
                        Bitmap.drawPoint(g, lastSlabBottom.getWorldX(), lastSlabBottom.getWorldY());
                        Bitmap.fillRect(g, 0.0f + parentView.screenOffset * GameManager.screenWidth, scrollTopLimit, GameManager.screenWidth, 2.0f, 255, 0,0,255);
                        Bitmap.fillRect(g, 0.0f + parentView.screenOffset * GameManager.screenWidth, scrollBottomLimit, GameManager.screenWidth, 2.0f, 255, 0,0,255);
                    }

        }

    public final void openSlab(EventSlab slab) {
        // Unavailable events do nothing here; for them, the click animation opens the info panel
        // instead.
        if(!EventSlab.getEvent(slab).isAvailable()) return;

        // The event is selected on the tabbed view before the switch. The next screen is the
        // leaderboard when the event has a leaderboardUrl, otherwise the info screen with its
        // first entry cleared.
        TabbedViewBase.setLiveEvent(EventSlab.getEvent(slab), false, false);
        if(EventSlab.getEvent(slab).info.leaderboardUrl != null) {
            liveEventsView.setNextScreen(liveEventsView.leaderboardScreen);
        } else {
            liveEventsView.infoScreen.clearFirstEntry();
            liveEventsView.setNextScreen(liveEventsView.infoScreen);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onKeyReleased(int keyCode) {
    }

    @Override
    public void onExternalEvent(int gameKey, int repeatCount, String[] args) {
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch g) {
    }

    @Override
    public void onNamedEvent(int id, String eventName) {
    }

    @Override
    public void deallocate() {
    }

        @Override
        public void onButtonClicked(String buttonName) {

        }

        @Override
        public void onReleased(int touchId, int x, int y) {
            // Releasing the tracked touch ends the drag, and more than 10 pixels of accumulated
            // drag suppresses the tap. A release from any other touch still goes on to the hit
            // test.
            if(this.touchId == touchId) {
                this.touchId = -999;
                if(dragDistance > 10) return; //don't do a click if there was more than 10 pixels of drag on release.
            }

            if(slabs == null)
                return;

            // Only the first slab in list order that reports a hit is toggled.
            for(int i = 0; i < slabs.size(); i++) {
                if(slabs.get(i).hitTest(x,y)) {
                    slabs.get(i).toggle();
                    return;
                }
            }

        }

    @Override
    public void onDragged(int touchId, int x, int y) {
        if(this.touchId != touchId) return; //if we didn't press this touch then don't care if it is dragging!

        // Each drag event blends the velocity halfway toward the finger's Y movement since the
        // last event, which smooths jitter; updateScroll applies the result on the next frame.
        float dy = y - lastTouchY;
        scrollVelocity = Utility.lerp(scrollVelocity, dy, 0.5f);
        lastTouchY = y;

        dragDistance += (int)Math.abs(scrollVelocity);

        if(scrollVelocity > 100.0f) return;
    }

    public final void scrollSlabs(float velocity) {
            //update slabs with current velocity
            for(int i = 0; i < slabs.size(); i++) {
                EventSlab eventSlab = slabs.get(i);
                // Only Y moves here, since X is reset on every update from the tab offset.
                eventSlab.setY(EventSlab.getPosition(eventSlab).y + velocity);
            }
    }

        @Override
        public void onPressed(int touchId, int x, int y) {
            // A new press takes over tracking and halts any remaining inertia.
            this.touchId = touchId;
            lastTouchY = y;
            dragDistance = 0;
            scrollVelocity = 0;
        }

        /**
         * List entry for one event: a main skeleton with its status line and play button, plus an
         * info-panel skeleton positioned on the play bone. The click and panel flow is a small
         * state machine driven by onAnimationComplete.
         */
        public class EventSlab implements AnimationEventListener {
        public CookingChefLiveEvent event;

        public SpineSkeleton mainSkeleton;
        public CollisionSpine mainCollision;

        public SpineSkeleton infoSkeleton;
        public CollisionSpine infoCollision;

        /**
         * True from the click on an unavailable event until the exit animation completes, so the
         * panel keeps drawing while it closes.
         */
        public boolean infoOpen;

        /**
         * Layout anchors: info places the description text, time places the status line, top and
         * bottom drive stacking and the scroll limits, and play positions the info panel.
         */
        public Bone infoBone;
        public Bone timeBone;
        public Bone topBone;
        public Bone bottomBone;
        public Bone playBone;

        /**
         * Mirrors the main skeleton's position and is kept in step by setX and setY.
         */
        public Point position;

        public EventSlab(CookingChefLiveEvent event) {
            this.event = event;
            // The event's eventSlab asset path names the main skeleton, and the infoPanel
            // subfolder of that path holds the panel; both load at scale 0.7.
            String skeletonPath = event.info.assets.get("eventSlab");

            Debug.log("CREATING EVENT SLAB " + event);

            mainSkeleton = new SpineSkeleton(this, new SkeletonResources(skeletonPath, 0.7f));
            mainSkeleton.setAnimation(idleAnim, true);
            mainCollision = new CollisionSpine(mainSkeleton.skeleton);

            infoSkeleton = new SpineSkeleton(this, new SkeletonResources(skeletonPath+"/infoPanel", 0.7f));
            infoCollision = new CollisionSpine(infoSkeleton.skeleton);

            infoBone = infoSkeleton.skeleton.findBone("info");

            timeBone = mainSkeleton.skeleton.findBone("time");

            topBone = mainSkeleton.skeleton.findBone("top");
            bottomBone = mainSkeleton.skeleton.findBone("bottom");
            // Poses the skeleton once, so the top and bottom bones have world positions before
            // layoutSlabs measures them.
            mainSkeleton.update();

            position = new Point();

            playBone = mainSkeleton.skeleton.findBone("play");

            // An unavailable event shows the info attachment in the play slot. An ended event
            // clears the slot, and this wins when both conditions hold because it runs second.
            if(!this.event.isAvailable()) {
                //set play button to have another skin if the slab is not available.
                mainSkeleton.skeleton.setAttachment("play", "info");
            }

            if(this.event.hasEnded()) {
                mainSkeleton.skeleton.setAttachment("play", null);
            }
        }

        /**
         * Static accessors used by the enclosing screen.
         */
        public static Point getPosition(EventSlab ths) {
            return ths.position;
        }

        public static CookingChefLiveEvent getEvent(EventSlab ths) {
            return ths.event;
        }

        public void draw(PolygonSpriteBatch g) {
            // The panel draws only while open, and its description appears only once the looping
            // idle animation plays, not during enter or exit.
            if(infoOpen) {
                SpineSkeleton.render(g, infoSkeleton.skeleton);
                infoCollision.paint(g, Point.ZERO);

                if(infoSkeleton.currentAnimation == infoIdleAnim) {
                    drawDescription(g);
                }
            }
        }

        public void update() {
            //update position
            mainSkeleton.update();
            mainCollision.update();

            // The main skeleton is updated first, so the play bone's world position is current
            // when the panel is moved onto it.
            infoSkeleton.skeleton.setPosition(playBone.getWorldX(), playBone.getWorldY());

            infoSkeleton.update();
            infoCollision.update();
        }

        public void setX(float x) {
            position.x = x;
            mainSkeleton.skeleton.setX(x);
        }

        public void setY(float y) {
            position.y = y;
            mainSkeleton.skeleton.setY(y);
        }

        /**
         * Ended takes priority over the level lock; an accessible started event shows the time remaining
         * until endTime.
         */
        public void drawStatus(PolygonSpriteBatch g) {
            // The body and collision shapes draw at zero offset; their placement comes from setX
            // and setY.
            SpineSkeleton.renderWithOffset(g, mainSkeleton.skeleton, Point.ZERO);
            mainCollision.paint(g, Point.ZERO);

            if(event.hasEnded()) {
                Game.fontSet2.drawString(g, "Event Ended", timeBone.getWorldX(), timeBone.getWorldY(), timeBone.getScaleX());
            } else if(!event.isLevelAccessible()) {
                // A started event whose level is not yet accessible also lands here, so the unlock
                // text replaces the countdown.
                Game.fontSet2.drawString(g, "Unlocks At Level "+event.info.lastUnlockedLevel, timeBone.getWorldX(), timeBone.getWorldY(), timeBone.getScaleX());
            } else if(event.isLevelAccessible() && event.hasStarted()) {
                //show end time
                String endTime = Time.formatTime(event.info.endTime - PlatformService.getCurrentTime());
                Game.fontSet2.drawString(g, "Ends In: " + endTime, timeBone.getWorldX(), timeBone.getWorldY(), timeBone.getScaleX());
            } else if (!event.hasStarted()) {
                //show start time
                String startTime = Time.formatTime(event.info.startTime - PlatformService.getCurrentTime());
                Game.fontSet2.drawString(g, "Starts In: " + startTime, timeBone.getWorldX(), timeBone.getWorldY(), timeBone.getScaleX());
            }

            if(Debug.showDebugInfo) {
                String devText = "id: " + event.info.eventId;
                // Debug mode prints the event id at the slab origin offset by -300 in X and -100
                // in Y.
                Bitmap.drawString(g, devText, position.x - 300.0f , position.y - 100.0f);
            }
        }

        public final void drawDescription(PolygonSpriteBatch g) {
            GameFont font = Game.fontSet1;

            // Text follows the info bone's X scale, so lineHeight and the 10-pixel margin scale
            // with the panel.
            float scale = infoBone.getScaleX();
            float lineHeight = font.lineHeight * scale;
            float margin = 10.0f * scale;
            float x = infoBone.getWorldX();

            int numLines = event.info.infoPanelMessage.length;

            float totalHeight;
            //calculate Y start position for text
            float y = infoBone.getWorldY();

            // Centres the block on the info bone. With a line step of 50, three lines start 50
            // before it (lines at -50, 0 and 50), and four lines start 75 before it (-75, -25, 25
            // and 75). With no lines, nothing is drawn.
            if(numLines % 2 == 0) {
                totalHeight = ((lineHeight + margin) * (numLines/2 -1) + (lineHeight+margin)/2);
                y = y - totalHeight;
            } else {
                totalHeight = (lineHeight + margin) * (numLines/2);
                y = y - totalHeight;
            }


            for(int i = 0; i < event.info.infoPanelMessage.length; i++) {
                String line = event.info.infoPanelMessage[i];
                font.drawString(g, line, x, y, scale);
                y += lineHeight + margin;
            }
        }

        public void toggle() {
            // While the panel is open, a tap closes it. Otherwise, fully open panels on all slabs
            // are closed and the click animation plays; onAnimationComplete performs the action
            // when it finishes.
            if(infoOpen) {
                closeInfo();
            } else {
                closeInfoPanels(ScreenEventSlabs.this);
                mainSkeleton.setAnimation(clickAnim, false);
            }
        }

        public boolean isInfoIdle() {
            return infoOpen && infoSkeleton.currentAnimation == infoIdleAnim;
        }

        public boolean hitTest(float x, float y) {
            if(infoOpen) {
                // With the panel open, only its closeBox counts as a hit, so taps on the slab body
                // are ignored until the panel closes.
                if(infoCollision.getCollisionName(x,y).equals("closeBox")) return true;
            } else {
                if(mainCollision.getCollisionName(x,y).equals("boundingbox")) return true;
            }
            return false;
        }

        public void closeInfo() {
            // infoOpen stays true until onAnimationComplete sees the exit animation finish.
            infoSkeleton.setAnimation(infoExitAnim, false);
        }

        @Override
        public void onAnimationComplete(int animationId) {
            // When exit ends, the panel is hidden. When enter ends, the idle loop starts, which
            // enables the description and closing. When the click ends, the panel opens for an
            // unavailable event or the event is selected, and the slab returns to its idle loop.
            if(animationId == infoExitAnim) {
                infoOpen = false;
            } else if(animationId == infoEnterAnim) {
                infoSkeleton.setAnimation(infoIdleAnim, true);
            } else if (animationId == clickAnim) {
                if(!event.isAvailable()) {
                    infoOpen = true;
                    infoSkeleton.setAnimation(infoEnterAnim, false);
                } else {
                    openSlabFor(ScreenEventSlabs.this, this);
                }

                mainSkeleton.setAnimation(idleAnim, true);
            }
        }

        @Override
        public void onAnimationEvent(int trackIndex, float time, String event) {

        }

        @Override
        public void onAnimationStateChanged(int trackIndex, int loopCount) {

        }
    }
}

/*
 * Shows a vertical, scrollable column of shop panels over a background, with one Spine panel for
 * each client in DynamicConfigClient.clientsByKey. onShow rebuilds the panels and calls
 * layoutSlabs, which stacks them and records the first panel's top bone and the last panel's
 * bottom bone as scroll anchors. Each onUpdate eases the shared scrollOffset and moves every panel
 * by it unless an anchor would pass its limit, then places and refreshes the panels. Drags feed
 * scrollOffset. A release that barely moved plays the click animation on the first panel hit,
 * which reports through onSlabFinished and then returns to idle.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ViewShopDynamic extends GameView implements AnimationEventListener {
    /**
     * Animation ids shared by every slab: idle loops, click plays once, and onAnimationComplete
     * matches on clickAnimId.
     */
    public static final int idleAnimId = PlatformService.toId("idle");
    public static final int clickAnimId = PlatformService.toId("click");

    /**
     * Rebuilt on each onShow with one slab per non-null client. It is already empty after onLoad,
     * so onUpdate and onRender have a list before the first show.
     */
    public ArrayList<DynamicProductSlab> productSlabs;

    // Start/End anchors for scrolling
    public Bone topAnchor;
    public Bone bottomAnchor;

    /**
     * Pointer id of the touch currently driving the scroll, or -999 when there is none; drags from
     * any other id are ignored.
     */
    public int activeTouchId;
    public int lastTouchY;
    /**
     * Sum of the absolute smoothed offsets over one drag; above 10, the release counts as a scroll
     * and clicks no slab.
     */
    public int dragDistance;

    // Scroll offset
    public float scrollOffset;
    /**
     * Factor passed to Utility.lerp each update when easing scrollOffset back toward 0.
     */
    public float scrollDamping = 0.1f;

    // Scroll limits
    public float scrollMax;
    public float scrollMin;

    // Background
    public Bitmap bgCutBitmap;
    public Bitmap bgBitmap;

    @Override
    public void onLoad() {
        this.bgCutBitmap = new Bitmap("Images/GUI/TabbedView/bgCut.png");
        this.bgBitmap = new Bitmap("Images/GUI/TabbedView/bg.png");

        this.productSlabs = new ArrayList<>();
    }

    @Override
    public void onShow() {
        // Initialize product slabs from DynamicConfigClient
        this.productSlabs = new ArrayList<>();
        // Slab order follows the iteration order of the underlying map's key set, and every
        // non-null value is cast to DynamicIAPClient.
        if (DynamicConfigClient.clientsByKey != null && DynamicConfigClient.clientsByKey.size() > 0) {
            for (Object entry : DynamicConfigClient.clientsByKey.map.keySet()) {
                Object client = DynamicConfigClient.clientsByKey.get(entry);
                if (client != null) productSlabs.add(new DynamicProductSlab((DynamicIAPClient) client));
            }
        }

        // layoutSlabs needs the filled list, because it places each slab from the previous one and
        // sets the scroll anchors.
        initScroll();
        layoutSlabs();

        // Clears any touch id left from before the view was shown, so a drag carrying an old id
        // does not scroll.
        activeTouchId = -999;
    }

    @Override
    public void onUpdate() {
        if (productSlabs == null) return;

        // Scrolling runs first so the Y changes are in place before the skeletons and collisions
        // are refreshed below.
        updateScrollPhysics();

        // Update positions based on camera percent
        for (int i = 0; i < productSlabs.size(); i++) {
            DynamicProductSlab slab = productSlabs.get(i);
            // X is the screen centre shifted by screenOffset screen widths; e.g. screenWidth 800
            // and screenOffset 0.5 give 400 + 400 = 800.
            slab.setX((GameManager.screenWidth / 2) + (GameManager.screenWidth * this.screenOffset));
        }

        for (int i = 0; i < productSlabs.size(); i++) {
            DynamicProductSlab slab = productSlabs.get(i);
            // Refreshing after the position changes keeps the collision shapes used by hitTest
            // where the slabs are drawn.
            slab.refresh();
        }
    }

    @Override
    public void onRenderOverlay(PolygonSpriteBatch polygonSpriteBatch, float y) {

    }

    @Override
    public void onRender(PolygonSpriteBatch polygonSpriteBatch) {

        drawBackground(polygonSpriteBatch);

        if (productSlabs == null) return;

        for (int i = 0; i < productSlabs.size(); i++) {
            DynamicProductSlab slab = productSlabs.get(i);
            slab.render(polygonSpriteBatch);

            if (Debug.debugDraw) {
                Bitmap.drawText(polygonSpriteBatch, "" + (i + 1), slab.position.x, slab.position.y);
            }
        }

        // bgcut gfx
        Bitmap.draw(polygonSpriteBatch, this.bgCutBitmap, (GameManager.screenWidth / 2) - (this.bgCutBitmap.getWidth() / 2) + (GameManager.screenWidth * this.screenOffset), (GameManager.screenHeight / 2) - (this.bgCutBitmap.getHeight() / 2) + GameManager.screenOffsetY);

        // Draws both anchor points, and draws the two scroll limits as full-width red lines
        // shifted by screenOffset like the slabs.
        if (Debug.debugDraw) {
            // Debug draw of scroll boundaries
            if (topAnchor != null && bottomAnchor != null) {
                // Visualize boundaries
                Bitmap.draw(polygonSpriteBatch, topAnchor.getWorldX(), topAnchor.getWorldY());
                Bitmap.draw(polygonSpriteBatch, bottomAnchor.getWorldX(), bottomAnchor.getWorldY());

                Bitmap.draw(polygonSpriteBatch, 0 + this.screenOffset * GameManager.screenWidth, scrollMax, GameManager.screenWidth, 2.0f, 255, 0, 0, 255);
                Bitmap.draw(polygonSpriteBatch, 0 + this.screenOffset * GameManager.screenWidth, scrollMin, GameManager.screenWidth, 2.0f, 255, 0, 0, 255);
            }
        }
    }

    public void drawBackground(PolygonSpriteBatch polygonSpriteBatch) {
        Bitmap.draw(polygonSpriteBatch, this.bgBitmap, (GameManager.screenWidth / 2) - (this.bgBitmap.getWidth() / 2) + (this.screenOffset * GameManager.screenWidth), (GameManager.screenHeight / 2) - (this.bgBitmap.getHeight() / 2) + GameManager.screenOffsetY);
    }

    @Override
    public void onPointerPressed(int id, int x, int y) {
        // A press starts a new gesture, and zeroing scrollOffset stops any motion still coasting
        // from the last one.
        activeTouchId = id;
        lastTouchY = y;

        dragDistance = 0;
        scrollOffset = 0;
    }


    @Override
    public void onPointerDragged(int id, int x, int y) {
        if (activeTouchId != id) {
            return;
        }

        // Convert vertical drag to scroll
        float deltaY = y - lastTouchY;
        // Smooths the raw finger movement through Utility.lerp at factor 0.5 instead of applying
        // deltaY directly.
        scrollOffset = Utility.lerp(scrollOffset, deltaY, 0.5f);
        lastTouchY = y;

        dragDistance += (int) Math.abs(scrollOffset);

        // Moves above 100 end here, after being added to dragDistance.
        if (scrollOffset > 100) return;
    }

    @Override
    public void onPointerReleased(int id, int x, int y) {
        // Only the touch that began the gesture can end it as a scroll; a release from another id
        // goes straight to hit-testing.
        if (this.activeTouchId == id) {
            this.activeTouchId = -999;
            if (dragDistance > 10) return;
        }

        if (productSlabs == null) return;

        for (int i = 0; i < productSlabs.size(); i++) {
            DynamicProductSlab slab = productSlabs.get(i);
            // Stops at the first slab hit, so where slabs overlap only the earlier one in the list
            // is clicked.
            if (slab.hitTest(x, y)) {
                slab.playClick();
                break;
            }
        }
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
    }

    public final void initScroll() {
    }

    public final void updateScrollPhysics() {
        // Runs every frame, dragging or not, so the offset keeps decaying.
        scrollOffset = Utility.lerp(scrollOffset, 0, scrollDamping);

        // Anchors are set only by layoutSlabs on a non-empty list; until then only the decay above
        // runs.
        if (topAnchor == null || bottomAnchor == null) return;

        float topY = topAnchor.getWorldY();
        float bottomY = bottomAnchor.getWorldY();
        float finalOffset = scrollOffset;

        // E.g. screenHeight 1000 and screenOffsetY 0 give scrollMax 220 and scrollMin 850.
        scrollMax = (float) (GameManager.screenHeight * 0.22 + GameManager.screenOffsetY);
        scrollMin = (float) (GameManager.screenHeight * 0.85 - GameManager.screenOffsetY);

        // A positive offset stops once the top anchor plus offset reaches scrollMax, and a
        // negative one stops once the bottom anchor plus offset reaches scrollMin. Zeroing also
        // drops the remaining motion. E.g. topY 210 with offset 15 gives 225 >= 220, so the column
        // stays where it is.
        if ((scrollOffset >= 0.0f && topY + finalOffset >= scrollMax) || (scrollOffset <= 0.0f && bottomY + finalOffset <= scrollMin)) {
            scrollOffset = 0.0f;
            return;
        }

        if (this.scrollOffset == 0.0f) return;

        scrollSlabs(scrollOffset);
    }

    public final void layoutSlabs() {
        // The first slab's Y is 35% of screen height, e.g. 350 for a height of 1000.
        float startY = GameManager.screenHeight * 0.35f;
        float paddingY = 50.0f; // fixed distance between slabs

        for (int i = 0; i < productSlabs.size(); i++) {
            DynamicProductSlab slab = productSlabs.get(i);

            // Height is a difference of two bones, so it does not depend on where the slab sits;
            // the constructor's skeleton update has already placed the bones.
            float slabHeight = slab.bottomBone.getWorldY() - slab.topBone.getWorldY();

            if (i == 0) {
                // First slab stays at reference point
                slab.setY(startY);
                slab.skeleton.update();
            } else {
                // Subsequent slabs use previous slab's bone positions plus fixed padding
                DynamicProductSlab prevSlab = productSlabs.get(i - 1);
                float prevBottom = prevSlab.bottomBone.getWorldY();

                // Position current slab based on previous slab's bottom bone + padding
                slab.setY(prevBottom + paddingY + (slabHeight / 2));
                slab.skeleton.update();
            }

            // The anchors end up as the first slab's top bone and the last slab's bottom bone,
            // both from the same slab when there is only one.
            if (i == 0) this.topAnchor = slab.topBone;
            if (i == productSlabs.size() - 1) this.bottomAnchor = slab.bottomBone;
        }
    }


    public final void scrollSlabs(float offset) {
        // Move all slabs together
        for (int i = 0; i < productSlabs.size(); i++) {
            DynamicProductSlab slab = productSlabs.get(i);
            // Every slab gets the same offset, so the spacing set by layoutSlabs is kept.
            slab.setY(slab.position.y + offset);
        }
    }

    @Override
    public void onPointerScroll(int id, int amount) {

    }

    /**
     * Called by a slab when its click animation completes, before the slab goes back to idle.
     */
    public final void onSlabFinished(DynamicProductSlab slab) {

    }

    @Override
    public void onAnimationComplete(int animId) {

    }

    @Override
    public void onSpineEvent(int trackIndex, float trackTime, String name) {

    }

    @Override
    public void onTrackChanged(int trackIndex, int loopCount) {

    }

    @Override
    public void onUserEvent(int animId, int eventId, String[] strings) {

    }

    @Override
    public void onNamedEvent(int trackIndex, String name) {

    }

    @Override
    public void onInputEvent(ShapeRenderer event) {

    }

    @Override
    public void onPointerHover(int mouseX, int mouseY) {
        
    }

    @Override
    public void onKeyInput(int keyCode, int value) {

    }

    /**
     * A non-static inner class, so a slab can call back into its view; each slab is also the
     * animation listener for its own skeleton.
     */
    public class DynamicProductSlab implements AnimationEventListener {
        public SpineSkeleton skeleton;
        public DynamicIAPClient product;
        public CollisionSpine collision;
        public Bone topBone;
        public Bone bottomBone;

        public Point position;

        public DynamicProductSlab(DynamicIAPClient product) {
            this.product = product;
            this.skeleton = new SpineSkeleton(this, new SkeletonResources("shopPanelDebug", 0.7f));
            skeleton.setAnimation(idleAnimId, true);

            // binding collision
            this.collision = new CollisionSpine(skeleton.skeletonModel);
            // Both bones must exist, because layoutSlabs and updateScrollPhysics read their world
            // Y.
            this.topBone = this.skeleton.skeletonModel.findBone("top");
            this.bottomBone = this.skeleton.skeletonModel.findBone("bottom");

            // Computes bone world positions now, so layoutSlabs can measure height before any
            // other update.
            this.skeleton.update();

            this.position = new Point();
        }

        public void setY(float y) {
            this.position.y = y;
            this.skeleton.skeletonModel.setY(y);
        }

        public void setX(float x) {
            this.position.x = x;
            this.skeleton.skeletonModel.setX(x);
        }

        public void refresh() {
            // The skeleton updates first so the collision shapes follow the bones' new positions.
            this.skeleton.update();
            this.collision.update();
        }

        public void render(PolygonSpriteBatch polygonSpriteBatch) {
            SpineSkeleton.render(polygonSpriteBatch, skeleton.skeletonModel, Point.temp);
            this.collision.render(polygonSpriteBatch, Point.temp);

            if (Debug.debugDraw && this.product.product != null) {
                Bitmap.drawText(polygonSpriteBatch, "id: " + this.product.product.productId, this.position.x - 300, this.position.y - 100);
            }
        }


        public boolean hitTest(float x, float y) {
            String hit = collision.getHitName(x, y);
            // Only a hit on the region named "boundingbox" counts, and the returned name is
            // dereferenced, so getHitName must return a non-null string.
            if (hit.equals("boundingbox")) {
                return true;
            }

            return false;
        }

        public void playClick() {
            // The animation does not loop, so onAnimationComplete fires and sends the slab back to
            // idle.
            this.skeleton.setAnimation(clickAnimId, false);
        }


        @Override
        public void onAnimationComplete(int animId) {
            if (animId == clickAnimId) {
                ViewShopDynamic.this.onSlabFinished(this);

                this.skeleton.setAnimation(idleAnimId, true);
            }
        }

        @Override
        public void onTrackChanged(int trackIndex, int loopCount) {

        }

        @Override
        public void onSpineEvent(int trackIndex, float trackTime, String name) {

        }
    }
}

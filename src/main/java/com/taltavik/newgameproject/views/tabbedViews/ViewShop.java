/*
 * Shop tab that lays out five animated shop cards on named bones of a placement skeleton and
 * scrolls them vertically by dragging. Drag input only records a smoothed velocity and the
 * distance moved. Each update shifts the main bone to the tab's page and moves it by that velocity
 * until the top or bottom limit is reached. A release is passed to the cards as a tap unless the
 * tracked pointer moved more than 10.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ViewShop extends GameView implements AnimationEventListener {


    /**
     * -999 means no pointer is being tracked.
     */
    public int activePointer=-999;
    public float scrollVelocity=0.0f;
    /**
     * Fraction by which the velocity is eased toward 0 on each unblocked update.
     */
    public float scrollDeceleration = 0.1f;
    public int lastY;
    /**
     * Sum of the absolute smoothed velocities since the last press; a release after more than 10
     * is treated as a scroll, not a tap.
     */
    public int dragDistance;
    /**
     * Cards are painted and updated in list order, so rookieItem, added last, draws over the
     * others.
     */
    public ArrayList<GUIShopObjectAnimated> shopItems = new ArrayList<>();
    public SpineSkeleton shopSkeleton;
    public SpineSkeleton cardSkeleton;
    public Bone topBone, bottomBone, mainBone;
    public GUIShopObjectAnimated removeAdsItem;
    public GUIShopObjectAnimated beginnerItem;
    public GUIShopObjectAnimated rookieItem;
    public GUIShopObjectAnimated expertItem;
    public GUIShopObjectAnimated godlikeItem;
    public Bitmap background;

    public ViewShop() {

        SkeletonResources boneMapResources = new SkeletonResources("Images/GUI/shop/bonePlacement_skeleton/", 1f);
        SkeletonResources cardResources = new SkeletonResources("Images/GUI/shop/shopCard_skeleton/", 0.7f);
        shopSkeleton = new SpineSkeleton(this, boneMapResources);
        cardSkeleton = new SpineSkeleton(this, cardResources);

        topBone = shopSkeleton.skeleton.findBone("top");
        bottomBone = shopSkeleton.skeleton.findBone("bottom");
        mainBone = shopSkeleton.skeleton.findBone("main");

        shopSkeleton.setAnimation(PlatformService.stringToId("idle"),true);
        // Each card is tied to a named bone of the placement skeleton and uses the card skeleton
        // resources.
        removeAdsItem = GUIShopObjectAnimated.create(0, cardResources, shopSkeleton.skeleton.findBone("noAds_bundle"),"removeAds");
        beginnerItem = GUIShopObjectAnimated.create(0, cardResources, shopSkeleton.skeleton.findBone("coinBeginner"),"beginnerPack");
        rookieItem= GUIShopObjectAnimated.create(0, cardResources, shopSkeleton.skeleton.findBone("coinRookie"),"rookiePack");
        expertItem= GUIShopObjectAnimated.create(0, cardResources, shopSkeleton.skeleton.findBone("coinExpert"),"expertPack");
        godlikeItem = GUIShopObjectAnimated.create(0, cardResources, shopSkeleton.skeleton.findBone("coinGodlike"),"godlikePack");

        expertItem.showPopular();
        godlikeItem.showBestValue();

        shopItems.add(removeAdsItem);
        shopItems.add(beginnerItem);
        shopItems.add(expertItem);
        shopItems.add(godlikeItem);
        shopItems.add(rookieItem);

        // Centres the placement skeleton; update later sets the main bone's X to the page offset.
        shopSkeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
        background = new Bitmap("Images/GUI/TabbedView/bg.png");
        backgroundCut = new Bitmap("Images/GUI/TabbedView/bgCut.png");
    }


    @Override
    public void paintBackground(PolygonSpriteBatch polygonBatch, float v) {

    }

    public Bitmap backgroundCut;

    @Override
    public void paint(PolygonSpriteBatch polygonBatch) {

        // Paint order is background, skeleton, cards, then backgroundCut over them at the same
        // position computed from background's size.
        Bitmap.drawBitmap(polygonBatch, background, GameManager.screenWidth / 2 - background.getWidth() / 2 + tabPosition * GameManager.screenWidth, GameManager.screenHeight / 2 - background.getHeight() / 2 + GameManager.verticalPadding);
        SpineSkeleton.draw(polygonBatch, shopSkeleton.skeleton);

        for (int i=0;i<shopItems.size();i++)
        {
            shopItems.get(i).paint(polygonBatch);
        }
        Bitmap.drawBitmap(polygonBatch, backgroundCut, GameManager.screenWidth / 2 - background.getWidth() / 2 + tabPosition * GameManager.screenWidth, GameManager.screenHeight / 2 - background.getHeight() / 2 + GameManager.verticalPadding);

    }

    @Override
    public void pointerPressed(int pId, int x, int y) {

        // The latest press takes over tracking and resets the drag measurement.
        activePointer = pId;
        lastY = y;
        dragDistance=0;
    }

    @Override
    public void pointerReleased(int pId, int x, int y) {
        // Only the tracked pointer can cancel the tap by having moved more than 10; releases from
        // other pointers always reach the cards.
        if (activePointer == pId) {
            activePointer = -999;
            if (dragDistance > 10)
                return;
        }

        for (int i=0;i<shopItems.size();i++)
        {
            shopItems.get(i).pointerReleased(x,y);
        }
    }


    @Override
    public void keyPressed(int x, int y) {

    }

    @Override
    public void keyReleased(int x, int y) {

    }

    @Override
    public void pointerDragged(int pId, int x, int y) {
        // Drags from pointers other than the tracked one are ignored.
        if (activePointer == pId) {
            onScroll(pId,y);
        }
    }

    public void onScroll(int lid, int y) {
        // Blends the new vertical delta into the velocity by half, which damps jitter between drag
        // events.
        scrollVelocity = Utility.lerp(scrollVelocity, y - lastY, 0.5f);
        lastY = y;
        dragDistance += (int) Math.abs(scrollVelocity);
        if (scrollVelocity > 100)
            return;
    }

    @Override
    public void keyTyped(int x, int y) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void update() {
        // The main bone's X is reset to the page offset every update, while its Y keeps the
        // scroll.
        mainBone.setX(tabPosition*GameManager.screenWidth);
        applyScrollVelocity();
        shopSkeleton.update();
        for (int i=0;i<shopItems.size();i++)
        {
            shopItems.get(i).update();
        }
    }

    public final void applyScrollVelocity() {

        // Negative velocity is ignored while bottomBone.getWorldY() is below 0.9 * screenHeight -
        // bottomInset, and positive velocity while topBone.getWorldY() is above 100. A blocked velocity is
        // kept, not decayed.
        if (scrollVelocity < 0.0f && bottomBone.getWorldY() < GameManager.screenHeight * 0.9f - GameGDX.bottomInset) {
            return;
        }
        if (scrollVelocity > 0.0f && topBone.getWorldY() > 100.0f ) {
            return;
        }

        // Moves the content by the velocity and then decays it, so the scroll coasts to a stop
        // after release.
        mainBone.setY(mainBone.getY() - scrollVelocity);
        scrollVelocity = Utility.lerp(scrollVelocity, 0.0f, scrollDeceleration);
    }
    @Override
    public void deallocate() {
        // Both skeletons are nulled after deallocation and the card list is emptied.
        if ( shopSkeleton != null)
            shopSkeleton.deallocate();
        shopSkeleton = null;
        if ( cardSkeleton != null )
            cardSkeleton.deallocate();
        cardSkeleton = null;
        for ( int i = 0 ; i < shopItems.size() ; i++ )
        {
            shopItems.get(i).deallocate();
        }
        shopItems.clear();
    }

    @Override
    public void animationStateComplete(int animId) {

    }

    @Override
    public void animationStateChanged(int previousAnimId, int animId) {

    }

    @Override
    public void drawShapes(ShapeRenderer shapes) {

    }

    @Override
    public void animationEvent(int eventValue, float time, String name) {

    }

    @Override
    public void onDialogResult(int id, int result, String[] values) {

    }

    @Override
    public void onTextResult(int id, String value)
    {

    }

    @Override
    public void onBackPressed() {

    }

}

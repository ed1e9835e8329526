/*
 * Draws one animated shop tile for the pack named by packId. create() loads its Spine skeleton and
 * collision boxes, places it at a parent bone, binds the label bones, starts the shared looping
 * animation and resolves the sticker and product attachments. Each update reloads price and stat
 * text from InformationCenter, advances the skeleton, reapplies the product attachment, follows
 * the anchor bone and chooses the sticker. paint renders the skeleton and centers each text label
 * on its bone. A release inside the tile plays the click animation, and only when that animation
 * completes does the tile go back to an idle loop and call InformationCenter.purchaseItem.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import b.c.a.u;
import b.c.a.z.b_2;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Shop Object used for booster bundles and ad removal bundle
 */
public class GUIShopObjectAnimated extends GUIObject implements AnimationEventListener {

    public static final int idle2Animation = PlatformService.getAnimationId("idle2");
    public static final int idleAnimation = PlatformService.getAnimationId("idle");

    /**
     * Static and mutable, so every instance shares it; it is declared after idleAnimation because
     * static fields initialize in textual order.
     */
    public static int currentAnimation = idleAnimation;
    public static final int clickAnimation = PlatformService.getAnimationId("click");

    public SpineSkeleton skeleton;
    public CollisionSpine collision;

    public u stickerSlot;
    public b_2 bestValueAttachment, popularAttachment;
    /**
     * In update, showBestValue wins over showPopular; when neither is set, the sticker slot
     * receives null.
     */
    public boolean showBestValue, showPopular;

    public String priceText;
    public String priceSuffix;
    /**
     * Holds InformationCenter.getItemCost for the pack; it is drawn ahead of priceSuffix on the
     * price bone.
     */
    public float discountAmount;

    public Bone headBone;
    public Bone priceBone;
    public Bone anchorBone;
    public Bone coinsBone, noBurnBone, doubleWaitBone, instantCookBone, doubleCoinsBone;
    /**
     * Stat labels start empty, so a stat missing from the pack data draws an empty string.
     */
    public String coinsText = "", noBurnText = "", doubleWaitText = "", instantCookText = "", doubleCoinsText = "";

    public String packId;

    public u productSlot;
    public b_2 productAttachment;
    /**
     * When true, a finished click goes to the idle2 loop instead of the shared currentAnimation.
     */
    public boolean isActive;

    //Get the coins text, money text from a slot - coins|100 , booster_noBurn|1, booster_doubleCoins|1,booster_instantCook|1,booster_doubleWaitTime|2

    public GUIShopObjectAnimated(int id) {
        super(id);
    }

    public static GUIShopObjectAnimated create(int id, SkeletonResources s, Bone parentBone, String packId) {
        GUIShopObjectAnimated shopObjectAnimated = new GUIShopObjectAnimated(id);

        // The tile is its own animation listener, so onAnimationComplete sees its click animation
        // end.
        shopObjectAnimated.skeleton = new SpineSkeleton(shopObjectAnimated, s);
        shopObjectAnimated.collision = new CollisionSpine(shopObjectAnimated.skeleton.skeleton);

        // One update right after creation, so the skeleton and its collision boxes are computed
        // before their first use below.
        shopObjectAnimated.skeleton.update();
        shopObjectAnimated.collision.update();

        shopObjectAnimated.skeleton.setParent(shopObjectAnimated);

        shopObjectAnimated.anchorBone = parentBone;
        // The object's position is truncated through an int cast, so a bone at (123.7, 45.2) gives
        // (123, 45); update later moves the skeleton to the anchor's unrounded position.
        shopObjectAnimated.setPosition((float) (int) parentBone.getWorldX(), (float) (int) parentBone.getWorldY());


        // paint reads all seven label bones, so they must be bound before it runs.
        bindBones(shopObjectAnimated);
        shopObjectAnimated.skeleton.setAnimation(currentAnimation, true);

        // loadPackInfo and findProductBundle both read packId, so it must be set first; a null
        // packId makes the String switch in findProductBundle throw NullPointerException.
        shopObjectAnimated.packId = packId;

        shopObjectAnimated.stickerSlot = shopObjectAnimated.skeleton.skeleton.findSlot("sticker");
        shopObjectAnimated.bestValueAttachment = shopObjectAnimated.skeleton.skeleton.getAttachment("sticker", "bestValue");
        shopObjectAnimated.popularAttachment = shopObjectAnimated.skeleton.skeleton.getAttachment("sticker", "popular");

        shopObjectAnimated.loadPackInfo();


        shopObjectAnimated.productSlot = shopObjectAnimated.skeleton.skeleton.findSlot("product");
        shopObjectAnimated.productAttachment = shopObjectAnimated.findProductBundle();

        // Calling update here applies the product and sticker attachments before the first paint.
        shopObjectAnimated.update();

        return shopObjectAnimated;
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch) {
        SpineSkeleton.render(spriteBatch, skeleton.skeleton);

        drawLabel(spriteBatch, "" + priceText, headBone, Game.fontShopSmall);

        // For example, a cost of 4.99 with suffix "$" draws "4.99$".
        drawLabel(spriteBatch, discountAmount + priceSuffix, priceBone, Game.fontShopLarge);

        drawLabel(spriteBatch, coinsText, coinsBone, Game.fontShopLarge);
        drawLabel(spriteBatch, noBurnText, noBurnBone, Game.fontShopLarge);
        drawLabel(spriteBatch, doubleWaitText, doubleWaitBone, Game.fontShopLarge);
        drawLabel(spriteBatch, instantCookText, instantCookBone, Game.fontShopLarge);
        drawLabel(spriteBatch, doubleCoinsText, doubleCoinsBone, Game.fontShopLarge);
    }

    @Override
    public void onAnimationStart(int x, int y) {
    }

    @Override
    public boolean pointerReleased(int x, int y) {
        if (collision.isInside(x, y)) {
            // The click animation restarts only when it isn't already playing, but the sound and
            // the consumed touch (true) happen on every release inside the tile.
            if (skeleton.currentAnimationId != clickAnimation) {
                skeleton.setAnimation(clickAnimation, false);
            }
            Game.playClickSound();
            return true;
        }
        return false;
    }

    @Override
    public void onAnimationComplete(int tracKindex) {
        // The id is compared with the click animation, so only its completion triggers the
        // purchase, with the same 100 and 2 arguments used for the price and cost lookups.
        if (tracKindex == clickAnimation) {

            if (isActive) skeleton.setAnimation(idle2Animation, true);
            else skeleton.setAnimation(currentAnimation, true);
            InformationCenter.purchaseItem(packId, 100, 2, 1);

        }
    }

    @Override
    public void onAnimationEvent(int eventValue, float time, String name) {
    }

    @Override
    public void deallocate() {
        // Parent cleanup runs first, then the skeleton and collision helper are released; the slot
        // and attachment references are dropped, so update must not run afterward.
        super.deallocate();
        if (skeleton != null) skeleton.deallocate();
        if (collision != null) collision.deallocate();

        stickerSlot = null;
        bestValueAttachment = null;
        popularAttachment = null;

        productSlot = null;
        productAttachment = null;

    }


    @Override
    public void update() {
        // Pack data is reread every frame, so price or stat changes in InformationCenter show up
        // without rebuilding the tile.
        loadPackInfo();

        skeleton.update();
        collision.update();

        productSlot.a(productAttachment);

        skeleton.skeleton.setPosition(anchorBone.getWorldX(), anchorBone.getWorldY());


        // showBestValue takes priority; the (b_2) cast selects the slot's b_2 overload of a when
        // passing null.
        if (showBestValue) stickerSlot.a(bestValueAttachment);
        else if (showPopular) stickerSlot.a(popularAttachment);
        else stickerSlot.a((b_2) null);
    }

    public final b_2 findProductBundle() {
        b_2 attachment = null;
        // default is listed first, but Java reaches it only when no case matches, so an unknown
        // packId returns null.
        switch (packId) {
            default:
                break;
            case "removeAds":
                attachment = skeleton.skeleton.getAttachment("product", "noAds_bundle");
                break;
            case "beginnerPack":
                attachment = skeleton.skeleton.getAttachment("product", "beginnerBundle");
                break;
            case "rookiePack":
                attachment = skeleton.skeleton.getAttachment("product", "rookieBundle");
                break;
            case "expertPack":
                attachment = skeleton.skeleton.getAttachment("product", "expertBundle");
                break;
            case "godlikePack":
                attachment = skeleton.skeleton.getAttachment("product", "godlikeBundle");
                break;
        }
        return attachment;
    }

    public final void loadPackInfo() {
        priceText = InformationCenter.getInformation(packId).getPriceText(100, 2);
        InformationCenter.getItemTag(packId);
        discountAmount = InformationCenter.getItemCost(packId, 100, 2);
        priceSuffix = InformationCenter.getCurrencySymbol(packId);

        // Stat text is a comma list of key|value pairs: "coins|100,booster_noBurn|1" gives
        // coinsText "100" and noBurnText "1".
        String data = InformationCenter.getItemStatText(0, packId);

        String[] out = Utility.split(data, ",");
        for (int i = 0; i < out.length; i++) {
            // Entries InformationCenter reports unavailable are skipped, and entries with fewer
            // than two parts or an unknown key are ignored. The text fields are only overwritten,
            // never reset, so a stat keeps its last value if it later drops out.
            if (InformationCenter.isUnavailable(out[i])) continue;
            String[] split = Utility.splitByString(out[i], "\\|");
            if (split.length >= 2) {
                switch (split[0]) {
                    case "coins":
                        coinsText = split[1];
                        break;
                    case "booster_noBurn":
                        noBurnText = split[1];
                        break;
                    case "booster_doubleWaitTime":
                        doubleWaitText = split[1];
                        break;
                    case "booster_instantCook":
                        instantCookText = split[1];
                        break;
                    case "booster_doubleCoins":
                        doubleCoinsText = split[1];
                        break;
                }
            }
        }
    }

    public final void drawLabel(PolygonSpriteBatch spriteBatch, String priceText, Bone bone, GameFont font) {
        float scale = bone.getScaleX();
        // Text is centered horizontally by its scaled width and vertically by half the unscaled
        // line height: a width of 80 at scale 0.5 on a bone at x 200 starts at 200 - 80 * 0.5 / 2
        // = 180.
        font.drawScaledTinted(priceText, spriteBatch, bone.getWorldX() - font.measureWidth(priceText) * scale / 2, bone.getWorldY() - font.getLineHeight() / 2, 255, 255, 255, 255, bone.getScaleX());
    }

    public static void bindBones(GUIShopObjectAnimated shopObjectAnimated) {
        // Spine's findBone returns null for a name the skeleton lacks, so drawLabel needs every
        // one of these names to exist.
        shopObjectAnimated.headBone = shopObjectAnimated.skeleton.skeleton.findBone("headbone");
        shopObjectAnimated.priceBone = shopObjectAnimated.skeleton.skeleton.findBone("pricebone");
        shopObjectAnimated.coinsBone = shopObjectAnimated.skeleton.skeleton.findBone("coins");
        shopObjectAnimated.noBurnBone = shopObjectAnimated.skeleton.skeleton.findBone("noBurn");
        shopObjectAnimated.doubleWaitBone = shopObjectAnimated.skeleton.skeleton.findBone("doubleWait_time");
        shopObjectAnimated.instantCookBone = shopObjectAnimated.skeleton.skeleton.findBone("instantCook");
        shopObjectAnimated.doubleCoinsBone = shopObjectAnimated.skeleton.skeleton.findBone("doubleCoins");
    }

    /**
     * These flags are only ever set, never cleared in this class; update reads them every frame.
     */
    public void showBestValue() {
        showBestValue = true;
    }

    public void showPopular() {
        showPopular = true;
    }

}

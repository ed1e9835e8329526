/*
 * Shows one Apparel as a tappable Spine button in the dress-up panel. load builds the display
 * image path, creates the button skeleton and collision, and sets attachments for hearts from
 * points, colour slots from tags shared with the theme, and the cost panel. A pointer-up on the
 * product box equips the item if it is owned or all items are unlocked, and otherwise tries to buy
 * it. A successful purchase spends coins and plays idle2, whose completion equips the item. Too
 * few coins makes this button the pending purchase, and onPurchaseSuccess retries. setPosition
 * only stores the point, and syncPosition moves the skeleton and collision there.
 */
package com.taltavik.newgameproject.dressUp;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.levels.DressUpTheme;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.DressUpModel;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ApparelButton implements AnimationEventListener, PendingItemListener {
    public static final int idleAnim  = PlatformService.stringToId("idle");
    public static final int idle2Anim = PlatformService.stringToId("idle2");
    public static final int pressAnim = PlatformService.stringToId("press");

    static {
        PlatformService.stringToId("idle");
        PlatformService.stringToId("buttonClick");
        PlatformService.stringToId("in");
        PlatformService.stringToId("out");
        PlatformService.stringToId("outIdle");
    }

    public SpineSkeleton skeleton;

    public Bone productBone;
    public Bone costBone;
    public CollisionSpine collision;
    public GameFont font;

    public Apparel apparel;
    public String displayName;
    public Bitmap displayImage;
    public float baseScale = 1.0f;

    public float currentScale;
    
    public Point position;
    public ApparelButton(Apparel apparel) {
        this.apparel = apparel;
        this.displayName = apparel.displayName;
        this.currentScale = 0.8f;
    }

    public void load(DressUpTheme theme) {
        // Replaces the file name with "displayImage". For example,
        // Images\Character\Apparel\tops\shirt.png becomes
        // Images\Character\Apparel\tops\displayImage.png. The first light path must exist and
        // contain ".png", or the replace throws.
        StringBuilder builder = new StringBuilder(apparel.images_light[0]);
        int width = builder.lastIndexOf(("\\"));
        int end = builder.lastIndexOf((".png"));
        builder.replace(width +1, end, "displayImage");
        this.displayImage = new Bitmap(builder.toString());

        // A missing display texture is fatal: the path is logged and the app exits.
        if(displayImage.texture == null) {
            Debug.error("APPAREL DISPLAY IMAGE NOT FOUND: " + builder.toString());
            PlatformService.exitApp();
        }

        // Spine:
        BitmapCacher.loadApparelSkeletons();
        skeleton = new SpineSkeleton(this, BitmapCacher.apparelButtonSkeleton);
        skeleton.setAnimation(idleAnim, true);

        productBone = skeleton.skeleton.findBone("product");
        costBone = skeleton.skeleton.findBone("cost");

        // The root scale of 0.8 matches the starting currentScale. The skeleton starts at x -999
        // until syncPosition places it.
        skeleton.skeleton.getRootBone().setScale(0.8f);
        skeleton.skeleton.setX(-999f);
        
        skeleton.update();

        collision = new CollisionSpine(skeleton.skeleton);

        font = PanelManager.getInstance().font;
        font.measureWidth(displayName);
        font.getLineHeight();
        
        position = new Point();
        
        // Apply color slots:
        applyColorSlots(theme);
        
        // Apply pricePanel:
        if(apparel.purchased){
            skeleton.skeleton.setAttachment("costPanel", null);
        } else {
            skeleton.skeleton.setAttachment("costPanel", "costPanel");
        }
    }
    
    /**
     * Points up to 10 give one heart, up to 20 two, and up to 30 three; above 30 no heart is set
     * here. Each matching theme/apparel tag pair fills the next "colorN" slot with the theme tag
     * colour's lowercased name. For example, theme tags [RED casual, BLUE party] and apparel tags
     * [party] set "color1" to "blue".
     */
    public final void applyColorSlots(DressUpTheme theme) {
        int points = this.apparel.points;
        if(points <= 10) {
            skeleton.skeleton.setAttachment("heart1", "heart");
        } else if(points <= 20) {
            skeleton.skeleton.setAttachment("heart1", "heart");
            skeleton.skeleton.setAttachment("heart2", "heart");
        } else if(points <= 30) {
            skeleton.skeleton.setAttachment("heart1", "heart");
            skeleton.skeleton.setAttachment("heart2", "heart");
            skeleton.skeleton.setAttachment("heart3", "heart");
        }
        
        int count = 0;
        TagData[] themeTags = theme.tags;
        TagData[] apparelTags = this.apparel.tags;
        for(int j = 0; j < themeTags.length; j++) {
            for(int k = 0; k < apparelTags.length; k++) {
                if(themeTags[j].name.equals(apparelTags[k].name)) {
                    count++;

                    skeleton.skeleton.setAttachment("color"+count, themeTags[j].color.name().toLowerCase());
                }
            }
        }
    }

    /**
     * The skeleton is moved and updated before the collision update so the boxes follow the new
     * bone transforms.
     */
    public void syncPosition() {
        skeleton.skeleton.setPosition(position.x, position.y);
        skeleton.update();
        collision.update();
    }

    /**
     * Null-checks each resource, so calling it twice is harmless.
     */
    public void deallocate() {
        if (skeleton != null) {
            skeleton.deallocate();
        }
        skeleton = null;
        if (collision != null) {
            collision.deallocate();
        }
        collision = null;
        if (displayImage != null) {
            displayImage.dispose();
        }
        displayImage = null;
    }

    @Override
    public String toString() {
        return apparel.toString();
    }

    /**
     * Clears the selector on every panel button first so that at most one shows it. An item
     * already in the model is handed to equipApparel. Otherwise it is applied, selected, given a
     * sound, and applyDefaultApparel is called with an empty type array.
     */
    public final void equipApparel() {
        for(int i = 0; i < PanelManager.apparelButtons.size(); i++) {
            PanelManager.apparelButtons.get(i).skeleton.skeleton.setAttachment("selector", null);
        }
        skeleton.setAnimation(pressAnim, false);

        DressUpModel dressUpModel = ViewGamePlayDressUp.instance.dressUpModel;
        Apparel selectedApparel = this.apparel;
        if(dressUpModel.apparels.contains(selectedApparel)) {
            dressUpModel.equipApparel(selectedApparel);
        } else {
            // Apply slot:
            skeleton.skeleton.setAttachment("selector", "selector");
            dressUpModel.applyApparel( this.apparel, true);
            //play SFX
            SoundManager.playSound(157, false);
            dressUpModel.applyDefaultApparel(new Apparel.Type[0]);
        }
    }

    public void onPointerUp(int fingerId, int x, int y) {
        String entityName = collision.getBoxAt(x, y);

        // Only the "productButton_box" hit reacts. Other boxes are ignored.
        if (entityName.equals("productButton_box")) {
            if (apparel.purchased || Game.allItemsUnlocked) {
                equipApparel();
            } else {
                purchaseApparel();
            }
        }
    }

    /**
     * Draws the item's internal name, not its price, and only in debug mode. Names wider than 200
     * move the text from 40 to 50 below the button.
     */
    public final void drawPriceText(PolygonSpriteBatch parent) {
        String name = apparel.name;
        float offset = 40;
        GameFont font = Game.fontSet1;
        if (font.measureWidth(name) > 200) {
            offset = 50;
        }
        font.drawCenteredX(parent, name, this.position.x, this.position.y + offset, 0.5f);
    }

    public final void purchaseApparel() {
        // If coins are enough: pay, record, mark purchased and play idle2, whose completion equips
        // the item. Otherwise this button is left as the pending purchase so onPurchaseSuccess can
        // retry.
        if (ScoreManager.getTotalCoins() >= apparel.cost) {
            SoundManager.playSound(153, false);
            ScoreManager.spendCoins(apparel.cost);
            // The sink label is "PVP" when LevelInfo.ready is set and the current level name
            // otherwise. The item key looks like "TOP_shirt".
            ScoreManager.reportCurrencySink(apparel.type + "_" + apparel.name, apparel.cost, LevelInfo.ready ? "PVP" : LevelInfo.getCurrentLevel().getName());

            apparel.markPurchased();
            skeleton.setAnimation(idle2Anim, false);
            skeleton.skeleton.setAttachment("costPanel", null);
        } else {
            SoundManager.playSound(152, false);
            // Registers this button so the shop can call onPurchaseSuccess once credits arrive.
            ShopManagerV2.setPendingPurchase("apparelButton", apparel.cost, this);
            ShopManagerV2.promptInsufficientCredits(0, apparel.cost);
        }
    }

    @Override
    public void onPurchaseSuccess(String itemId) {
        purchaseApparel();
    }

    public void render(PolygonSpriteBatch polygonBatch) {
        SpineSkeleton.draw(polygonBatch, skeleton.skeleton);
        // Centres the scaled image on the product bone. For example, width 100, scale 0.8 and bone
        // x 300 give a left edge of 260.
        Bitmap.drawBitmapScaled(polygonBatch, displayImage, productBone.getWorldX() - displayImage.getWidth() * currentScale/2, productBone.getWorldY() - displayImage.getHeight() * currentScale/2, currentScale);
        collision.paint(polygonBatch, Point.ZERO);
        // The label also stays during idle2, right after buying, until that animation completes
        // and equips the item.
        if(!apparel.purchased || skeleton.currentAnimation == idle2Anim){
            Bone bone = costBone;
            drawPriceLabel(bone, polygonBatch);
        }

        if(Debug.debugMode) {
            drawPriceText(polygonBatch);
        }
    }

    public final void drawPriceLabel(Bone bone, PolygonSpriteBatch polygonBatch) {
        if(!Game.allItemsUnlocked){
            // Uses the cost bone's scale as the text scale. When all items are unlocked the label
            // reads "~0".
            Game.fontSet3.drawCenteredX(polygonBatch, "~"+apparel.cost, bone.getWorldX(), bone.getWorldY(), bone.getScaleX());
        }else{
            Game.fontSet3.drawCenteredX(polygonBatch, "~"+0, bone.getWorldX(), bone.getWorldY(), bone.getScaleX());
        }
    }
    
    public void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
    }

    /**
     * Completing idle2 finishes a purchase by equipping, and completing press returns to the
     * looping idle animation.
     */
    @Override
    public void onAnimationComplete(int trackEntry) {
        if (trackEntry == idle2Anim) {
            equipApparel();
        } else if (trackEntry == pressAnim) {
            skeleton.setAnimation(idleAnim, true);
        }
    }

    @Override
    public void onAnimationEvent(int trackEntry, float time, String type) {

    }

    @Override
    public void onAnimationStateChange(int id, int slot) {}


}

/*
 * Shows a purchase offer as a Spine animation over a darkened screen and lets the player collapse
 * it to a small icon and bring it back. The constructor records itself in the static instance and
 * posts load() to the application thread, so the skeleton, bones, price text, font and icon button
 * exist only after that runnable has run. While the product state is SHOWING, update eases the
 * root-bone scale toward targetZoom and paint draws the overlay, skeleton, price and countdown; in
 * MINIMIZED only the icon is painted. handleTap moves the product between SHOWING, SHOWN and
 * MINIMIZED and passes purchase clicks to the product.
 */
package com.taltavik.newgameproject.dynamicConfig;

import b.c.a.o;
import b.c.a.q;
import b.c.a.r;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;

public class DynamicIAPClient implements AnimationEventListener {

    public DynamicIAPProduct product;
    public SpineSkeleton spine;
    public GUIObject minimizedButton;
    public CollisionSpine clickArea;
    /**
     * zoom is the scale currently applied to the root bone and starts at 0; targetZoom is
     * product.scale after load or restore and 0 after minimize, and update eases zoom toward it
     * only while SHOWING.
     */
    public float zoom, targetZoom;
    /**
     * titleBone is looked up by product.priceBone and anchors the price text, while priceBone is
     * looked up by product.timeBone and anchors the timer text.
     */
    public Bone titleBone, priceBone;
    public String priceText, timerText;
    /**
     * Written as a side effect of formatTimeLeft; paint reads it to decide whether the timer is
     * drawn.
     */
    public boolean timeUnlimited;
    /**
     * Holds product.priceFontScale and is passed as an argument to drawStringRotated for the price
     * text.
     */
    public float rotation;
    /**
     * Holds product.timeFontScale and scales both the drawn timer text and its centering offsets.
     */
    public float scale;
    public GameFont font;

    /**
     * Each new client overwrites this, so it refers to the most recently constructed one.
     */
    public static DynamicIAPClient instance;

    public DynamicIAPClient(DynamicIAPProduct product){
        instance = this;

        this.product = product;

        Gdx.app.postRunnable(new Runnable() { // Load the skeleton and button in a posted runnable
            @Override
            public void run() {
                try {
                    runSetup(DynamicIAPClient.this);
                    spine.updateFrame();
                    // The state becomes SHOWING only after load and a first frame update succeed;
                    // any exception is printed and leaves the state unchanged, so update and paint
                    // keep skipping the skeleton.
                    product.state = DynamicIAPProduct.State.SHOWING;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void runSetup(DynamicIAPClient instance){
        instance.load();
    }

    public static void reset(){

    }

    /**
     * The checks run in a fixed order: a tap on the skeleton's click area while SHOWING becomes a
     * purchase click, a tap on the icon while MINIMIZED restores the offer, and any other tap
     * while SHOWING with a nonzero target dismisses it. Because the click area is tested first, a
     * tap inside the offer never counts as a dismissal. Returns true only when one of these cases
     * consumed the tap.
     */
    public boolean handleTap(int x, int y){

        if(clickArea != null && clickArea.contains(x, y)){
            if(product.state == DynamicIAPProduct.State.SHOWING){
                product.setState(DynamicIAPProduct.State.SHOWN);
                product.handleClick();
                return true;
            }
        }

        if(minimizedButton!= null && minimizedButton.contains(x, y)){
            if(product.state == DynamicIAPProduct.State.MINIMIZED){
                stop();
                // update did not run while minimized, so zoom still holds the value it had when
                // minimized and eases back up toward product.scale from there.
                targetZoom = product.scale;
                product.state = DynamicIAPProduct.State.SHOWING;
                return true;
            }
        }

        // setState(SHOWN) is called first, and minimize then overwrites the state field with
        // MINIMIZED directly.
        if(targetZoom != 0 && product.state == DynamicIAPProduct.State.SHOWING){
            product.setState(DynamicIAPProduct.State.SHOWN);
            minimize();
            reset();
            return true;
        }

        return false;
    }

    /**
     * Setting MINIMIZED stops update at once, so the skeleton does not shrink toward 0; it simply
     * stops being painted and the icon takes its place.
     */
    public final void minimize(){
        targetZoom = 0;
        product.state = DynamicIAPProduct.State.MINIMIZED;
    }

    public void update(){
        if(product.state == DynamicIAPProduct.State.SHOWING) {
            // Eases zoom toward targetZoom with factor 0.1 each frame; clickArea is updated after
            // updateFrame so the hit area follows the newly scaled pose.
            zoom = Utility.lerp(zoom, targetZoom, 0.1f);
            spine.skeleton.getRootBone().setScale(zoom);
            spine.updateFrame();
            clickArea.update();
        }
    }

    public void paint(PolygonSpriteBatch g){
        try {
            if (product.state == DynamicIAPProduct.State.SHOWING) {

                // The full-screen fill with color 0,0,0 and alpha 210 is drawn before the
                // skeleton, so the offer appears on top of the dimmed game.
                Bitmap.fillRect(g, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 210);
                SpineSkeleton.paint(g, spine.skeleton);

                font.drawStringRotated(g, priceText, titleBone.getWorldX(), titleBone.getWorldY(), rotation, -titleBone.getWorldRotationX());

                //draw timer here
                if(priceBone != null) {
                    // formatTimeLeft must run before the timeUnlimited check below, because it is
                    // the call that refreshes that flag.
                    timerText = formatTimeLeft(product.expiryMillis);

                    if(!timeUnlimited) {
                        // Text is centered on the bone.
                        // Width and height are scaled by the time font scale.
                        font.drawString(g, timerText, priceBone.getWorldX() - scale*font.stringWidth(timerText) / 2, priceBone.getWorldY() - scale*font.fontHeight() / 2, scale);
                    }
                }
            } else if (product.state == DynamicIAPProduct.State.MINIMIZED) {
                minimizedButton.paint(g);
            }
        }catch (Exception e){
            // A failure while painting is printed and the frame goes on, so one bad asset does not
            // stop the render loop.
            System.out.println("IAP paint exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    public final void load(){
        Point position = new Point();
        Point pointIconPos = new Point();

        position.x = product.positionX;
        position.y = product.positionY;

        pointIconPos.x = product.iconX;
        pointIconPos.y = product.iconY;

        // Only the target is set here; zoom keeps its current value (0 for a new client), so the
        // offer grows in through update.
        targetZoom = product.scale;
        scale = product.timeFontScale;
        rotation = product.priceFontScale;

        TextureAtlas atlas = new TextureAtlas(new FileHandle(product.atlasFile));
        // Skeleton data is read through r from jsonFile when that file is set and exists, and
        // otherwise through o from skelFile; both paths apply product.importScale.
        if(product.jsonFile != null && product.jsonFile.exists()) {
            r sr = new r(atlas);
            sr.setScale(product.importScale);
            q data = sr.a(new FileHandle(product.jsonFile));
            spine = new SpineSkeleton(this, atlas, data);
        } else{
            try {
                o sl = new o(atlas);
                sl.setScale(product.importScale);

                q data = sl.a(new FileHandle(product.skelFile));
                spine = new SpineSkeleton(this, atlas, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        spine.setListener(this);
        spine.skeleton.setPosition(position.x, position.y);
        spine.setAnimation(product.animation, true);

        // findBone returns null for a name the skeleton lacks; paint checks only priceBone for
        // null, so the bone named by product.priceBone must exist.
        titleBone = spine.skeleton.findBone(product.priceBone);
        priceBone = spine.skeleton.findBone(product.timeBone);

        clickArea = new CollisionSpine(spine.skeleton);

        // Skip anything before the first digit of the price
        int i = 0;
        for(; i < product.price.length(); i++) {
            if(Character.isDigit(product.price.charAt(i))) {
                break;
            }
        }
        // Example: "$4.99" stops at index 1 and becomes "4.99"; a price with no digit, such as
        // "Free", runs to the end, i is reset to 0 and the whole string is kept.
        if(i >= product.price.length()) {
            i = 0;
        }

        product.price = product.price.substring(i, product.price.length());

        // Only a currency of exactly one space is replaced with USD; other values pass through to
        // trim below.
        if(product.currency.equalsIgnoreCase(" ")) {
            product.currency = "USD";
        }

        // For example, currency "USD" and price "4.99" give "USD:4.99".
        priceText = product.currency.trim()+":"+product.price.trim();
        timerText = formatTimeLeft(product.expiryMillis);

        //load font and button
        try{
            // ListsToDisposeLists.enabled is switched off only while the default font is read and
            // then restored to its earlier value.
            boolean isAsync = ListsToDisposeLists.enabled;
            ListsToDisposeLists.enabled = false;
            font = GuiViewAssetCacher.defaultFont;
            ListsToDisposeLists.enabled = isAsync;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bitmap buttonBitmap = new Bitmap();
            // The icon texture is wrapped in a Sprite covering the whole image and flipped
            // vertically before the button is built from it.
            buttonBitmap.texture = new Texture(new FileHandle(product.iconFile));
            buttonBitmap.region = new Sprite(buttonBitmap.texture, 0, 0, buttonBitmap.texture.getWidth(), buttonBitmap.texture.getHeight());
            buttonBitmap.region.flip(false, true);

            minimizedButton = GUIObject.create(1, (int) pointIconPos.x, (int) pointIconPos.y, buttonBitmap);
            minimizedButton.setScale(product.iconScale);
            minimizedButton.setPosition(pointIconPos.x, pointIconPos.y);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With maxLaunchCount below 5, this returns a remaining-chances string at once, for example 3
     * gives "Chances left : 2", and leaves timeUnlimited as it was. Otherwise it sets
     * timeUnlimited for counts of 1000 or more and formats timeLeft, read as milliseconds, in the
     * largest suitable unit.
     */
    public final String formatTimeLeft(long timeLeft) {

        String timeStr = "";
        if(product.maxLaunchCount < 5){
            int count = (product.maxLaunchCount - 1);
            timeStr = "Chances left : " + count;
            return timeStr;
        } else if(product.maxLaunchCount >= 1000){
            timeUnlimited = true;
        } else{
            timeUnlimited = false;
        }
        // Worked example: 93784000 ms gives 93784 s, 26 hours with 184 s left over, then 3 minutes
        // and 4 s, and 1 day, so the result is "1D:2H"; 125000 ms gives "2m:5s".
        int secs = (int) (timeLeft / 1000);
        int hours = secs / 3600;
        secs = secs - hours * 3600;
        int minutes = secs / 60;
        secs = secs - minutes * 60;
        int days = hours / 24;

        if (days == 0) {
            if (hours == 0) {
                if (minutes == 0) {
                    // Reached when fewer than one whole second remains, including a time of
                    // exactly zero.
                    if (secs <= 0) {
                        timeStr = "Last Chance";
                    } else {
                        timeStr = secs + "s";
                    }
                } else {
                    timeStr = minutes + "m:" + secs + "s";
                }
            } else {
                timeStr = hours + "h:" + minutes + "m";
            }
        } else {
            // hours still holds the total number of hours, so the remainder modulo 24 gives the
            // hours past the whole days.
            timeStr = days + "D:" + (hours % 24) + "H";
        }
        return timeStr;
    }


    /**
     * The flag is not consulted; the stored product is returned in every case.
     */
    public DynamicIAPProduct getProduct(boolean returnProductIfPurchased){

        return product;
    }

    /**
     * Grants product.outputIds through ConfirmationPopUp, telling it whether the product type is
     * IAP, and then shows a thank-you dialog. The dialog uses the product's fulfillMessage when it
     * is non-empty and the default text otherwise; any exception is printed and the dialog may be
     * skipped.
     */
    public void showReward() {
        try {
            ConfirmationPopUp.fulfillDynamicPurchases(product.outputIds, product.type == DynamicIAPProduct.Type.IAP, 0);

            String fulfillmentMessage = "Your have received the rewards.";
            if(product != null && product.fulfillMessage != null && !product.fulfillMessage.isEmpty()) {
                fulfillmentMessage = product.fulfillMessage;
            }
            PlatformService.showDialog(10022, "Thank You", fulfillmentMessage, new String[]{"OK"});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAnimationComplete(int animation) {
    }

    @Override
    public void onAnimationEvent(int eventId, float time, String data) {
    }

    @Override
    public void onAnimationStateChanged(int previousAnimation, int nextAnimation) {
    }

    /**
     * Has no body; handleTap calls it before restoring the offer from the icon.
     */
    public void stop() {
    }
}

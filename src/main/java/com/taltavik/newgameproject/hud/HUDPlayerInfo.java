/*
 * Draws the player's total coins and idle earnings rate at the world positions of two bones from
 * the HUD skeleton. The static cashX and cashY keep the cash bone's position from the last draw
 * and are read through getCashX and getCashY. update and deallocate do nothing, and dispose only
 * sets a flag.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;

/**
 * <p>
 * Represents the HUD where player information (cash and cash rate)
 * is displayed.
 * </p>
 *
 */
public class HUDPlayerInfo {
    public static float cashX, cashY;

    public Bone idleCashBone, cashBone;

    public boolean disposed;
    /**
     * Constructs an instance of {@link HUDPlayerInfo} based on the given parameters.
     */
    public HUDPlayerInfo(Bone cashIdleBND, Bone cashBND) {
        new Bitmap("Images/GUI/GamePlayView/HUD/panel.png").dispose();
        idleCashBone = cashIdleBND;
        cashBone = cashBND;
    }

    public static void onLoad() {
    }

    public static void onUnload() {
    }

    public static float getCashX() {
        return cashX;
    }

    public static float getCashY() {
        return cashY;
    }

    public void update() {

    }

    public void dispose(){
        // Repeated calls return at once.
        if(disposed) return;
        disposed=true;
    }

    public final void drawCashRate(PolygonSpriteBatch spriteBatch, float x, float y) {
        // The rate comes from Player.computeIdleEarnings and is shown with a "/s" suffix, centred
        // horizontally on x.
        String rateString = Utility.formatDecimal(Player.computeIdleEarnings()) + "/s";
        Game.fontSet4.drawCenteredX(spriteBatch,"" + rateString, x, y, 1.0f);
    }

    public void draw(PolygonSpriteBatch batch) {
        // The statics are refreshed on every draw, so the getters return the position used in the
        // last frame drawn.
        cashX = cashBone.getWorldX();
        cashY = cashBone.getWorldY();

        drawScore(batch, cashX, cashY);
        drawCashRate(batch, idleCashBone.getWorldX(), idleCashBone.getWorldY());
    }

    /**
     * The cashX parameter hides the static field of the same name.
     */
    public final void drawScore(PolygonSpriteBatch batch, float cashX, float y) {
        double score = ScoreManager.getTotalCoins();
        String toDraw = Utility.abbreviateNumberWithMode(score,true);

        Game.fontSet4.drawCenteredX(batch,toDraw, cashX, y, 1.0f);
    }

    public void deallocate() {

    }
}

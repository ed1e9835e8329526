/*
 * Tracks a global kill combo using static state: each registered kill during gameplay view 500
 * restarts a 5-second timer and raises comboCount up to maxCombo. updateCombo drops the count to
 * zero when the timer runs out. resetCombo must run first because it creates the timer, and
 * renderCombo shows the count with the time remaining as a percentage. Kills after the first in a
 * combo count toward multiComboCount and report "comboDone" to an active live event.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class ComboManager {
    public static int maxCombo=9;
    public static Timer comboTimer;
    public static int comboCount;
    public static float comboBonus;
    public static int multiComboCount;

    public static void renderCombo(PolygonSpriteBatch pb){
        if(comboCount>0) {
            float g=comboTimer.getDuration();
            float e=comboTimer.getElapsed();
            // Shows the percentage of time left. For example, with a duration of 5 and 1.25
            // elapsed, the display shows 100 minus 25, which is 75%.
            int percent=100-(int)((e*100)/g);
            Bitmap.drawScaledText(pb,comboCount+" combo: "+percent+"%",GameManager.screenWidth*0.5f, GameManager.screenHeight*0.02f,1);
        }
    }

    public static void resetCombo(){
        // A new timer is created on each reset, replacing any running one.
        comboTimer= new Timer(5f);
        comboCount =0;
        comboBonus=0;
        multiComboCount=0;
    }

    public static int getComboCount(){
        return comboCount;
    }

    public static float getComboBonus(){
        return  comboBonus;
    }

    public static void updateCombo(){
        // Any exception here, such as the timer not yet being created, is logged and swallowed so
        // updating keeps going.
        try {
            if (comboTimer.update()) {
                comboTimer.deactivate();
                comboCount = 0;
            }
        }catch (Exception e){
            Debug.log("Extra update after deallocation...");
        }
    }

    public static void registerKill(GameObject gameObject){
        // Kills outside view 500 are ignored entirely and do not restart the timer.
        if(GameManager.currentView.viewId != 500)return;
        comboTimer.activate();

        ComboManager.comboCount++;
        // The count stops at maxCombo, which is 9 by default, but further kills still restart the
        // timer and add to multiComboCount.
        if(ComboManager.comboCount >maxCombo) ComboManager.comboCount =maxCombo;

        // Only kills beyond the first within the timer window count as multi-combos. The live
        // event is marked completed as soon as its completion check passes after this action.
        if(comboCount>1){
            multiComboCount++;
            if(LiveEventManager.isActive()){
                LiveEventManager.currentEvent.registerAction("comboDone");
                if(LiveEventManager.currentEvent.isCompleted())
                    ViewGameplay.getInstance().setLiveEventCompleted(true);
            }
        }
    }

    public static void clearCombo(){
    }

    public static void tickCombo(float bonusSpeed) {
    }

    public static void onCombo(float speed) {
    }
}

/*
 * A decoration that is shown only when no level mode is set or the mode id is 1001, and that
 * passes this choice to its children on every physics update. It reports overlap with every rect,
 * and its render step runs the parent's updatePhysics instead of drawing.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.gamemanager.levels.LevelInfo;

public class GoldRewardsForSurvival extends DecorationImage {
    protected GoldRewardsForSurvival() {
        super(null);
    }

    @Override
    public void parseHideCondition() {
        super.parseHideCondition();
    }
    public final void applyShowToChildren(boolean value){
        if(children != null){
            for(int i = 0; i < children.size(); i++){
                children.get(i).showOnMode = value;
            }
        }
    }

    @Override
    public void updatePhysics() {
        if(LevelInfo.mode == null){
            showOnMode = true;
        } else if(LevelInfo.mode.id == 1001){
            showOnMode = true;
        }else{
            showOnMode = false;
        }

        // Children get the flag on each update, so they follow a mode change on the next step.
        applyShowToChildren(showOnMode);
    }

    @Override
    public void render(PolygonSpriteBatch pb, Point cameraPos) {
        super.updatePhysics();
    }

    @Override
    public void renderWithAlpha(PolygonSpriteBatch pb) {
    }

    @Override
    public boolean checkCollision(Rect b) {
        return true;
    }

    @Override
    public boolean intersects(Rect rect) {
        return true;
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch pb, Point cameraPos) {

    }
}

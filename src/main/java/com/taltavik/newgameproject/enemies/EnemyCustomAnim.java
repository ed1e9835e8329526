package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Enemy drawn from the skeleton its map entry names, looping the animation of the attribute
 * "animationName", with the health of its attribute "HP". Its states are alive and dead (removed a
 * second later); it has no AI of its own beyond what Enemy does. A touch on it is the player's hit
 * (type 100, a melee kill), after which it hears that its health changed.
 */
public class EnemyCustomAnim extends Enemy {

    public EnemyCustomAnim(SkeletonResources resources, EntityMapInfo mapInfo) {
        super(380, mapInfo);
        animation = new SkeletonAnimation(this, resources);
        animation.setAnimation(PlatformService.getAnimationId(mapInfo.attributes.getOrDefault("animationName", "idle")), true, -1);
        collision = hitBox = new CollisionSpine(animation.spineSkeleton.skeleton);
        setHealth(Float.parseFloat(mapInfo.attributes.getOrDefault("HP", "1")));
        removeTimer = new Timer(1.0F);
        states = new DictionaryKeyValue<>();
        addState(new EnemyState() {
        });
        deadState = addState(new EnemyState() {
            @Override
            public void onEnter() {
                handleDeath();
            }
        });
        currentState = states.get(0);
    }

    private int addState(EnemyState state) {
        state.owner = this;
        state.id = states.size();
        states.put(state.id, state);
        return state.id;
    }

    @Override
    public boolean onTouch(float x, float y) {
        takeDamage(ViewGameplay.getPlayer(), 1.0F);
        onHealthUpdated();
        return true;
    }

    @Override
    public void drawEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
    }

    @Override
    public void updateAi() {
        animation.update();
        hitBox.update();
    }

    @Override
    public void render(PolygonSpriteBatch batch, Point cameraPoint) {
        paint(batch, cameraPoint);
    }
}

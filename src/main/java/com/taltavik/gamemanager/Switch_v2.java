/*
 * Turns a map switch into a rule dispatcher: when it activates or deactivates, it pushes each
 * configured property value to its actor entities through sendSwitchMessage. setupEntity must run
 * the three parsers in order: rules, then properties (which set animationType and hp), then
 * collision setup, which reads both. Actors and links are resolved later, in resolveRuleActors
 * from onLoaded or reinitialize, once every map entity exists. Each updatePhysics then drives the
 * collision, timer, gravity, entity-condition and AND/OR logic paths. Events, touches, damage,
 * cinematics and switch messages call activate or deactivate directly.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.RewardBasket;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.WaveManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;

/**
 * Switch with generic rules that affect various actor entities.
 */

public class Switch_v2 extends GameObject {

    /**
     * Polygon points passed to CollisionBlender when animationType is 2.
     */
    public float[] collisionData;
    public float depth;
    /**
     * Raw map properties; parsed again on each setupEntity, so parsing must be repeatable.
     */
    public DictionaryKeyValue<String, String> properties;
    public float startX, startY;

    public boolean affectsEnemies;
    public boolean applyGravity;
    public boolean ignoreCollisions; // if true, collisions neither activate nor deactivate the switch
    public boolean isRandom; // if true, a single random rule is applied per activation
    public Entity belongsToEntity; // entity whose condition activates this switch
    public Entity checkCollisionEntity;
    public boolean isDestroying = false;
    public boolean isDisabled = false; // when true, activation and deactivation are skipped

    public int activationType; // 1 collisionEnter/touch, 2 playerAction, 3 rewardBasket, 6 otherSwitch, 7 automatic, 8 button, 9 collisionStay, 10 timer, 11 entityCondition
    public int deactivationType; // 1 collisionEnter, 2 playerAction, 3 timer, 4 collisionExit, 5 never, 6 otherSwitch, 7 automatic, 8 button
    public int animationType; // 1 lights, 2 blender, 3 lever
    public int activationCount; //number of times this switch has been activated
    public int maxActivations; //maximum number of activations, -1 for unlimited

    public Timer activationTimer; //Timer used for activation type Timer
    public Timer deactivationTimer; //Timer used for Deactivation type Timer
    public Color tintColor;
    public boolean touchEnabled;

    /**
     * isActivationPending is set from the first frame of a contact until the contact ends; while
     * set, further contact frames do not re-run the activation rules.
     */
    public boolean isActive2, isActivationPending, isColliding;
    public boolean skipNextSound; //used for skipping playActivationSound once when switch is loaded
    public SwitchRule_v2[] rules; //Rules array
    public String collisionTargetName; // key of the entity checked for collisions with this switch
    public String entityConditionName; // name of the entity for entity activation condition
    public String entityConditionKey;
    public String entityConditionValue;
    /**
     * NA means no linked switches; AND and OR are only chosen in linkBelongsTo when a
     * logicCondition property is present.
     */
    public enum logicConditions { // Logic condition used by the switch
        AND, OR, NA
    }
    public logicConditions logicCondition; // Logic condition enum object
    public ArrayList<Switch_v2> logicSwitches;


    /**
     * Only stores the map data; the stored fields are read later by setupEntity.
     */
    public Switch_v2(EntityMapInfo mapInfo) {
        super(9992, mapInfo);
        this.logicCondition = logicConditions.NA;
        float[] position = mapInfo.position;
        // The third size component is used as the depth.
        setData(position[0], position[1], mapInfo.size[2], mapInfo.properties, mapInfo.collisionPoints);
    }

    public final void setupEntity() {
        typeId = 9992;
        // The start position is applied only when the parent has typeId -1; otherwise the current
        // position is kept.
        if (this.parent.typeId == -1) {
            this.position = new Point(startX, startY);
        }
        this.velocity = new Point();
        this.isActivationPending = false;
        this.isColliding = false;
        this.isDeallocated = false;
        // Order matters: parseProperties sets animationType and maxHealth, which initCollision
        // then reads to choose the collision shape and type.
        parseActorRules(properties);
        parseProperties(properties, depth);
        initCollision(properties, collisionData);
        this.gameObject = this;
    }

    @Override
    public void reinitialize() {
        // Actors are re-resolved because setupEntity rebuilds the rules array with null entities.
        setupEntity();
        resolveRuleActors();
    }

    @Override
    public void onUpdateEnd() {
    }

    @Override
    public void resetState() {
        setupEntity();

    }

    public final boolean isOverlappingPolygon() {
        // Used to gate the activation timer, which only counts while the switch lies within the
        // map bounds.
        return Utility.entityIntersectsRect(this, PolygonMap.getInstance().getMapBounds());
    }

    @Override
    public void onLoaded() {
        // Also runs the initial deactivate(true), before the random pool below exists; deactivate
        // never touches the pool.
        resolveRuleActors();

        //Initialize NumberPool for random switches
        Integer[] numbers = new Integer[rules.length];
        // Pool of rule indices, e.g. 3 rules give 0, 1, 2; rulePool.next() picks the rule for each
        // random activation.
        for (int i = 0; i < numbers.length; i++) numbers[i] = i;

        rulePool = new NumberPool<>(numbers);
    }

    public final void toggle() {
        if (isActive2) { //currently active, then deactivate
            deactivate();
        } else {
            activate();
        }
    }

    public final void updateActivationRules() {
        // When both activation and deactivation are collisionEnter, each new contact flips the
        // state. Example: off becomes on on the first contact, and on becomes off on the next.
        if (activationType == 1 && deactivationType == 1) {
            toggle();
            return;
        }
        // The early return above means at most one of these two branches can fire for a given
        // contact.
        if (activationType == 1 && !isActive2) {
            activate();
        }
        if (deactivationType == 1 && isActive2) { //deactivate on collision enter when already active
            deactivate();
        }

    }

    public final void updateGravity() {
        // Set by snapToGround when resting on flat ground, so a grounded switch stops accumulating
        // fall distance.
        if (this.isDeallocated == true) {
            return;
        }
        // Fall speed grows by 0.5 per update and is capped at 8. Example: from rest it reaches the
        // cap after 16 updates, then moves 8 * deltaTime per update.
        velocity.y += 0.5f;
        if (velocity.y > 8) {
            velocity.y = 8;
        }
        position.y += velocity.y * deltaTime;

    }

    public final void snapToGround() {
        // Cleared first so that a switch which has left the ground falls again on the next update.
        isDeallocated = false;
        //check for the poly below the object and keep it for later lookups
        CollisionPoly collisionPoly = PolygonMap.getInstance().findCollisionPoly(position.x, position.y + collision.getHeight() / 2 + 1, this.collisionPoly);
        if (collisionPoly != null) this.collisionPoly = collisionPoly;
        // object on poly ?
        if ((collisionPoly != null) && (collisionPoly.isSlope == false)) {
            float[] values = collisionPoly.getYsAtX(this.position.x);
            // A polygon can cross the column x at several heights; the one nearest the current y
            // is taken.
            int index = Utility.indexOfClosest(values, this.position.y);
            float y = values[index];
            this.position.y = y - collision.getHeight() / 2;
            this.isDeallocated = true;
        }
    }

    public final void updateCollisionCheck() {
        // Refreshes the target's bounds before testing so the check uses its current position.
        checkCollisionEntity.refreshCollision();
        if (checkCollisionEntity.collidesWith(collision)) {
            setCollided();
        } else {
            isColliding = false;
        }
    }

    public final void updateDeactivationTimer() {
        if (deactivationTimer == null)return;
        if(deactivationTimer.isRunning() == false) return;
        // Only a running timer counts down; activate starts it, and reset makes it ready for the
        // next activation.
        if(deactivationTimer.tick(deltaTime)){
            deactivationTimer.reset();
            deactivate();
        }
    }

    public final void updateCollisionStay() {
        // Fires on every frame of contact, but activate is limited by maxActivations and
        // re-applies the rules each time.
        if (activationType == 9 && isColliding && !ignoreCollisions) {
            activate();
        }
    }

    public final void checkEntityCondition() {
        // Only a switch that is currently off checks the condition, so a true condition does not
        // re-activate it every frame.
        if (isActive2) return;
        if (belongsToEntity == null) return;
        if (belongsToEntity.checkCondition(entityConditionName, entityConditionKey, entityConditionValue)) {
            activate();
        }
    }

    public final void updateDeactivation() {
        // Runs one update after contact ends: pending is still set while isColliding is already
        // false, so collisionExit deactivation happens once per contact.
        if (isActivationPending && !isColliding) {
            if (!ignoreCollisions) checkDeactivation();
            isActivationPending = false;
        }
    }

    public final void checkDeactivation() {
        if (deactivationType == 4) {
            deactivate();
        }
    }

    public final void setCollided() {
        // Only the first frame of a contact runs the activation rules; later frames just keep the
        // flags set until updateDeactivation clears pending.
        if (!isActivationPending) if (!ignoreCollisions) updateActivationRules();
        isColliding = true;
        isActivationPending = true;
    }

    public final void updateTimer() {
        if (activationTimer == null) return;
        // The countdown starts only while the switch is off. Once it finishes the switch
        // activates, and the timer is restarted on the next update in which it is still off.
        if (activationTimer.isRunning() == false && !isActive2) activationTimer.start();
        if (activationTimer.isFinished()) {
            activationTimer.reset();
            activate();

        }
    }

    public final void handleButton() {
        // The same button event turns the switch on or off, depending on the current state and the
        // configured types.
        if (!isActive2 && activationType == 8) {
            activate();
        } else if (isActive2 && deactivationType == 8)
            deactivate();
    }

    public final void handlePlayerAction() {
        // Player actions are ignored like collisions when ignoreCollisions is set.
        if (ignoreCollisions) return;
        if (!isActive2 && activationType == 2) {
            activate();
        } else if (isActive2 && deactivationType == 2)
            deactivate();
    }


    /**
     * With no target, updatePhysics keeps isColliding false, so the next update treats the contact
     * as ended and collisionExit deactivation follows.
     */
    public void onNoCollisionEntity() {
        if (checkCollisionEntity == null)
            setCollided(); // no collision target set, so the switch counts as collided
    }


    public final void initCollision(DictionaryKeyValue<String, String> properties, float[] collisionsData) {
        // Every type other than blender uses the Spine skeleton bounds, so those types need the
        // animation to exist. That path also plays the off animation and applies the tint.
        if (animationType != 2) {
            BitmapCacher.loadSwitchBitmaps();
            this.collision = new CollisionSpineAABB(this.animation.spineSkeleton.skeleton, this);
            playDeactivateAnimation();
            initTint(properties);
        } else {
            this.collision = new CollisionBlender(this, collisionsData);
        }

        // Collision type depends on the parsed flags: switch_with_enemy when affectsEnemies is
        // set, plain switch when there is no hp, otherwise switch_with_bullet.
        if (affectsEnemies) this.collision.setType("switch_with_enemy");
        else if (maxHealth == 0) this.collision.setType("switch");
        else this.collision.setType("switch_with_bullet");
        this.collision.refresh();
    }


    public final void parseProperties(DictionaryKeyValue<String, String> properties, float depth) {

        //setting activatationType
        String actiType = properties.getOrDefault("activationType", "collisionEnter");
        // Defaults to 1 (collisionEnter) for any unrecognised text, including lastWave, which
        // instead makes the switch ignore collisions.
        activationType = 1;

        if (actiType.equals("collisionStay")) {
            activationType = 9;
        } else if (actiType.equals("playerAction")) {
            activationType = 2;
        } else if (actiType.equals("rewardBasket")) {
            activationType = 3;
        } else if (actiType.equals("otherSwitch")) {
            activationType = 6;
        } else if (actiType.equals("automatic")) {
            activationType = 7;
        } else if (actiType.equals("button")) {
            activationType = 8;
        } else if (actiType.equals("touch")) {
            activationType = 1;
            touchEnabled = true;
        } else if (actiType.equals("timer")) {
            activationType = 10;
            // timerSec defaults to 1 second; the deactivation timer below reads the same key.
            float time = Float.parseFloat(properties.getOrDefault("timerSec", "1"));
            boolean isGoldenEggSwitch = Boolean.parseBoolean(properties.getOrDefault("goldenEggSwitch", "false"));
            // For golden egg switches, Game.defaultTestValue replaces the timer length when it is
            // set.
            if (isGoldenEggSwitch && Game.defaultTestValue != null) {
                time = Float.parseFloat(Game.defaultTestValue);
            }
            activationTimer = new Timer(time);
        } else if (actiType.equals("entityCondition")) {
            activationType = 11;
            String activationStr = properties.get("entityCondition");
            // The condition text must hold at least three comma-separated parts (name, key,
            // value); fewer parts throw when they are indexed.
            String[] arrActivationStr = activationStr.split(",");
            entityConditionName = arrActivationStr[0];
            entityConditionKey = arrActivationStr[1];
            entityConditionValue = arrActivationStr[2];
        } else if (actiType.equals("lastWave")) {
            ignoreCollisions = true;
        }
        //setting deactivationType
        String deactType = properties.getOrDefault("deactivationType", "collisionExit");
        // Defaults to 4 (collisionExit) for any unrecognised or missing text.
        deactivationType = 4;
        if (deactType.equals("collisionEnter")) {
            deactivationType = 1;
        } else if (deactType.equals("never")) {
            deactivationType = 5;
        } else if (deactType.equals("playerAction")) {
            deactivationType = 2;
        } else if (deactType.equals("timer")) {
            deactivationType = 3;
            float time = Float.parseFloat(properties.getOrDefault("timerSec", "1"));
            deactivationTimer = new Timer(time);
        } else if (deactType.equals("otherSwitch")) {
            deactivationType = 6;
        } else if (deactType.equals("automatic")) {
            deactivationType = 7;
        } else if (deactType.equals("button")) {
            deactivationType = 8;
        }
        // hp and isRandom are read from mapInfo.properties, not from the properties argument.
        if (mapInfo.properties.containsKey("hp")) {

            maxHealth = Float.parseFloat(mapInfo.properties.get("hp"));
            health = maxHealth;
        }
        // Only the key's presence counts; any value, even false, enables random mode.
        if (mapInfo.properties.containsKey("isRandom"))
            isRandom = true;
        String type = properties.getOrDefault("activationType", "collisionEnter");
        // affectsEnemies is set only when the activationType text is "enemies", which the chain
        // above maps to activationType 1.
        if (type.equals("enemies")) {
            affectsEnemies = true;
        }
        type = properties.getOrDefault("animationType", "false");
        // Defaults to 2 (blender) unless the text is lights or lever.
        animationType = 2;
        if (type.equals("lights")) {
            animationType = 1;
        } else if (type.equals("lever")) {
            animationType = 3;
        }
        type = properties.getOrDefault("applyGravity", "true");
        // Only ever sets the flag to true here; blender switches override it to false below.
        if (type.equals("true")) {
            applyGravity = true;
        }

        if(animationType == 2){
            applyGravity = false;
        }
        // maxActivation defaults to -1, which activate treats as no limit.
        maxActivations = Integer.parseInt(properties.getOrDefault("maxActivation", "-1"));

        parseBaseProperties(properties);
    }

    /**
     * Method to parse actorAttribute JSONObject.
     * Now can have only one rule per actorAttribute.
     */
    public final void parseActorRules(DictionaryKeyValue<String, String> properties) {
        // actorAttributes is required: rules are separated by "|" and fields by ",", in the order
        // actor, property, activation value, deactivation value. A rule with fewer than four
        // fields throws when indexed.
        String[] actorDefinitions = Utility.splitByDelimiter(properties.get("actorAttributes").trim(), "|");
        SwitchRule_v2[] rulesLocal = new SwitchRule_v2[actorDefinitions.length];

        for (int i = 0; i < actorDefinitions.length; i++) {
            String[] definition = Utility.splitByString(actorDefinitions[i], ",");
            for (int j = 0; j < definition.length; j++) {
                rulesLocal[i] = new SwitchRule_v2();
                rulesLocal[i].setActorName(definition[0].trim());
                rulesLocal[i].setPropertyName(definition[1].trim());

                String value = definition[2].trim();
                String value2 = definition[3].trim();
                // DONT_CARE or --- maps to -999 as a number or to --- as a string; both are
                // treated as skip markers when the rules are applied.
                try { // numeric values first, string values if parsing fails
                    if (value.equalsIgnoreCase("DONT_CARE") || value.equalsIgnoreCase("---")) {
                        rulesLocal[i].setValue(-999);
                    } else {
                        rulesLocal[i].setValue(Float.parseFloat(value));
                    }
                    if (value2.equalsIgnoreCase("DONT_CARE") || value2.equalsIgnoreCase("---")) {
                        rulesLocal[i].setValue2(-999);

                    } else {
                        rulesLocal[i].setValue2(Float.parseFloat(value2));
                    }
                } catch (NumberFormatException e) {
                    if (value.equalsIgnoreCase("DONT_CARE") || value.equalsIgnoreCase("---")) {
                        rulesLocal[i].setStringValue("---");
                    } else {
                        rulesLocal[i].setStringValue(value);
                    }
                    if (value2.equalsIgnoreCase("DONT_CARE") || value2.equalsIgnoreCase("---")) {
                        rulesLocal[i].setStringValue2("---");
                    } else {
                        rulesLocal[i].setStringValue2(value2);
                    }
                }

            }

        }
        // The new rules have no entities; resolveRuleActors must run before the rules can reach
        // any actor.
        rules = rulesLocal;

    }

    public final Entity findEntity(String key) {
        Entity e = PolygonMap.entityMap.get(key);
        if (e == null) {
            // Keys that contain currentCam fall back to the camera entity when no map entity has
            // that name.
            if (key.contains("currentCam"))
                e = GlobalObject.getCameraEntity(null);
        }
        return e;
    }

    /**
     * Once all entities are loaded, resolve ActorEntity references.
     */
    public final void resolveRuleActors() {
        //Find actor entities
        for (int i = 0; i < rules.length; i++) {
            String name = rules[i].getActorName();
            Entity entity = findEntity(name);
            if (entity == null) {
                // A missing actor is only reported; the rule keeps a null entity, and applyRule
                // and applyRuleDeactivation then skip it.
                GameError.report(this.name + " could not find actor: " + name);
            }
            rules[i].setEntity(entity);
        }

        //Resolve belongsTo link
        String belongsToStr = properties.get("belongsTo");
        if (belongsToStr != null)
            linkBelongsTo(belongsToStr);


        //Which entity this switch will be colliding based on
        if (properties.containsKey("checkCollisionWith")) {
            collisionTargetName = properties.get("checkCollisionWith");
            // Stays null when the key names no entity; updatePhysics then keeps isColliding false.
            checkCollisionEntity = PolygonMap.entityMap.get(collisionTargetName);
        }
        properties.containsKey("checkActivationCondition");

        // Applies every rule's deactivation value so actors start in the off state; actors that
        // are WaveManagers are skipped on this first pass.
        deactivate(true);
        // Set after the deactivate call, so it swallows the sound of the next lights animation
        // rather than this one.
        skipNextSound = true;
    }

    /**
     * Activate the switch unless disabled or the activation limit is reached.
     */
    public void activate() {
        if (isDisabled) return;
        // Example: with maxActivations 2, the third call returns here without changing any state.
        if(maxActivations != -1 && activationCount >= maxActivations){
            return;
        }
        activationCount++;
        if (animation != null) playActivateAnimation();
        // Started on every activation, so for timer deactivation the countdown restarts from each
        // new activation.
        if (deactivationTimer != null) deactivationTimer.start();

        if (!isRandom) {
            for (int i = 0; i < rules.length; i++) {
                applyRule(rules[i]);
            }
        } else {
            // The chosen index is kept so that deactivate reverts only the rule that was applied.
            randomRuleIndex = rulePool.next();
            applyRule(rules[randomRuleIndex]);
        }

        isActive2 = true;
    }

    /**
     * Deactivate the switch.
     */
    public void deactivate() {
        deactivate(false);

    }

    /**
     * Deactivate the switch; on the first update WaveManager actors are skipped.
     */
    public void deactivate(boolean firstUpdate) {

        if (isDisabled) return;

        Debug.log("Switch Dectivate: " + this);
        if (animation != null) playDeactivateAnimation();
        if (!isRandom) {
            for (int i = 0; i < rules.length; i++) {
                applyRuleDeactivation(rules[i], firstUpdate);
            }
        } else {
            // Uses the index from the last random activation; before any activation it is 0.
            applyRuleDeactivation(rules[randomRuleIndex], firstUpdate);
        }

        // Restores health so that a damage-triggered switch can be triggered again.
        if (maxHealth != 0)
            health = maxHealth;

        isActive2 = false;
    }

    @Override
    public void updateAutomatic() {
        if(activationType == 7){
            // Re-activates whenever the switch is off, so an automatic switch turns back on after
            // each deactivation.
            if(isActive2 == false)
                activate();
        }
    }

    @Override
    public void updatePhysics() {
        updateBehaviour(); //behaviour from parent class
        // Runs before this frame's collision check, so it acts on the contact state from the
        // previous update.
        updateDeactivation();
        updateCollisionStay();

        // Activation type 10 counts down only while the switch overlaps the map bounds.
        if (activationType == 10 && isOverlappingPolygon()) updateTimer();
        if (activationType == 11) checkEntityCondition();

        if (applyGravity) {
            updateGravity();
            snapToGround();
        }

        if (checkCollisionEntity != null)
            updateCollisionCheck();
        else
            isColliding = false;

        if (deactivationType == 3) updateDeactivationTimer();
        if (animation != null) {
            // Sent every update while an animation exists.
            animation.sendEvent(3);
        }

        updateCollisionBody();
        updateChildren();
        boolean result=false;
        switch (logicCondition){
            case AND:

                 // AND starts true and becomes false once any linked switch is off; with an empty
                 // list it stays true.
                 result = true;
                for(int i=0;i<logicSwitches.count();i++){
                    if(result == true && logicSwitches.get(i).isActive2 == true)result = true;
                    else result = false;
                }

                break;
            case OR:

                // OR starts false and becomes true once any linked switch is on.
                for(int i=0;i<logicSwitches.count();i++){
                    if(result == true || logicSwitches.get(i).isActive2 == true)result = true;
                    else result = false;
                }

                break;
            case NA:
        }
        // Logic switches only activate; turning the linked switches off does not deactivate this
        // one.
        if(result && isActive2 == false )activate();


    }

    @Override
    public void initHPBar() {
        // The HP bar bounds are copied from the collision shape; without a collision the previous
        // bounds remain.
        if (collision != null) {
            minX = collision.getMinX();
            maxX = collision.getMaxX();

            maxY = collision.getMaxY();
            minY = collision.getMinY();
        }
    }

    @Override
    public boolean isBlocking(Rect r) {
        if (deactivationTimer != null) {
            // While the deactivation timer runs the switch always blocks, whatever the base class
            // decides.
            if (deactivationTimer.isRunning()) {
                return true;
            }
        }
        return super.isBlocking(r);
    }
    @Override
    public boolean onTouch(float x, float y) {
        super.onTouch(x, y);
        // Touch applies to activationType 1, which covers both touch and collisionEnter. It only
        // activates, and consumes the touch.
        if(activationType == 1){
            if(!ignoreCollisions){
                activate();
                return true;
            }

        }
        return false;
    }

    /**
     * Apply the rules of this entity to the actor entities.
     */
    public final void applyRule(SwitchRule_v2 rule) {
        // A -999 activation value means this rule does nothing on activation.
        if (rule.getValue() == -999) {
            return;
        }
        Entity entity = rule.getEntity();
        if (entity == null)
            return;
        // An actor with typeId 100 stands for players in general: the rule is sent to every player
        // from the player query.
        if (entity.typeId == 100) {
            Iterator<Player> iterator = ViewGameplay.playerQuery.getPlayers().iterator();
            while (iterator.hasNext()) {
                applyRuleToEntity(rule, iterator.next());
            }
        } else {
            applyRuleToEntity(rule, entity);
        }
    }

    public final void applyRuleToEntity(SwitchRule_v2 rule, Entity entity) {
        // A null string value means the rule is numeric; a --- string means do nothing.
        if (rule.getStringValue() == null) {
            entity.sendSwitchMessage(this, rule.getPropertyName(), rule.getValue());
        } else if (!rule.getStringValue().equalsIgnoreCase("---")) {
            entity.sendSwitchMessage(this, rule.getPropertyName(), rule.getStringValue());
        }
    }
    /**
     * Same as applyRuleToEntity, but sends the deactivation values (value2 and stringValue2).
     */
    public final void applyRuleValue(SwitchRule_v2 rule, Entity entity) {
        if (rule.getStringValue2() == null) {
            entity.sendSwitchMessage(this, rule.getPropertyName(), rule.getValue2());
        } else if (!rule.getStringValue2().equalsIgnoreCase("---")) {
            entity.sendSwitchMessage(this, rule.getPropertyName(), rule.getStringValue2());
        }
    }

    /**
     * Apply deactivation value of the rules of this entity to the actor entities.
     */
    public final void applyRuleDeactivation(SwitchRule_v2 rule, boolean firstUpdate) {
        // A -999 deactivation value means this rule does nothing on deactivation.
        if (rule.getValue2() == -999) {
            return;
        }
        Entity entity = rule.getEntity();
        // On the first pass WaveManager actors are left untouched, so loading the switch does not
        // send them deactivation values.
        if (entity == null || (firstUpdate && entity instanceof WaveManager))
            return;
        if (entity.typeId == 100) {
            Iterator<Player> iterator = ViewGameplay.playerQuery.getPlayers().iterator();
            while (iterator.hasNext()) {
                applyRuleValue(rule, iterator.next());
            }
        } else {
            applyRuleValue(rule, entity);
        }
    }


    @Override
    public void onSwitchMessageFloat(Switch_v2 sender, String property, float message) {
        // Matches by substring, so both activate and deactivate properties land here; the value
        // decides: nonzero activates, 0 deactivates.
        if (property.contains("activate")) {
            if (message != 0)
                activate();
            else
                deactivate();
        } else if (property.contains("ignoreCollisions")) {
            // Only exactly 1 enables ignoring; any other value disables it.
            this.ignoreCollisions = message == 1;
        } else if (property.contains("activationTimer")) {
            // Replaces any running timer with a new, already started countdown of the given
            // length.
            this.activationTimer = new Timer(message);
            activationTimer.start();
        }
    }

    @Override
    public void onSwitchMessageString(Switch_v2 sender, String property, String message) {
        if (property.contains("ignoreCollisions")) {
            this.ignoreCollisions = Boolean.parseBoolean(message);
        } else if (property.contains("activationTimer")) {
            // Unlike the float version, the new timer is not started here; updateTimer starts it
            // while the switch is off.
            this.activationTimer = new Timer(Float.parseFloat(message));
        }
    }

    @Override
    public void takeDamage(Entity attacker, float damage) {
        // Only attackers on team 1 damage the switch. Example: hp 3 with 2 damage per hit leaves 1
        // health, then the next hit clamps it to 0 and activates.
        if (!ignoreCollisions && attacker.team == 1) {
            if (health > 0) {
                health = health - damage;
                if (health <= 0) {
                    health = 0;
                    activate();
                }
            }
        }
    }

    @Override
    public void onEvent(int eventId, Entity entity) {
        // Maps event ids to handlers: 10 and 604 activate, 603 handles a missing collision target,
        // 605 a player action and 608 a button.
        switch (eventId) {
            case 10:
                dispatchEvent(entity);
                break;
            case 603:
                onNoCollisionEntity();
                break;
            case 604:
                activate();
                break;
            case 605:
                handlePlayerAction();
                break;
            case 608:
                handleButton();
                break;
            default:
                break;
        }
    }

    /**
     * An entity signalled the switch (event 10): it activates as a touch of its button would.
     */
    public final void dispatchEvent(Entity entity) {
        // The signalling entity is not used; this goes through the same activate path as event
        // 604.
        activate();
    }

    @Override
    public void onCinematicCommand(String command, String[] params, Cinematic cinematic) {
        if (command.equalsIgnoreCase("activate")) {
            activate();
        } else if (command.equalsIgnoreCase("deactivate")) {
            deactivate();
        } else if (command.equalsIgnoreCase("ignoreCollisions")) {
            // params[1] must exist; only the text 1 enables ignoring.
            ignoreCollisions = params[1].equals("1");
        }
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    /**
     * Method to play deactivation animations depending on animationType.
     */
    public final void playDeactivateAnimation() {
        // Lights play their off animation with -1 and the light sound; every other type uses the
        // lever off animation with 1.
        if (this.animationType == 1) {
            animation.play(Constants.LIGHTS_OFF, false, -1);
            playActivationSound();
        } else {
            animation.play(Constants.LEVER_OFF, false, 1);
        }
    }

    /**
     * Method to play activation animations depending on animationType.
     */
    public final void playActivateAnimation() {
        // Mirrors playDeactivateAnimation with the on animations.
        if (this.animationType == 1) {
            animation.play(Constants.LIGHTS_ON, false, -1);
            playActivationSound();
        } else {
            animation.play(Constants.LEVER_ON, false, 1);
        }
    }

    /**
     * Method to play the sound of the lights animations.
     */
    public final void playActivationSound() {
        // Skips exactly one sound, then clears the flag.
        if (skipNextSound) {
            skipNextSound = false;
            return;
        }
        // The sound plays only when the current animation is one of the lights animations, so
        // lever switches stay silent.
        if (animation != null && (animation.currentAnimation == Constants.LIGHTS_ON || animation.currentAnimation == Constants.LIGHTS_OFF))
            SoundManager.playSound(379, false);

    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        if (animation != null) {
            SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
        }
        // HP text is drawn only in debug mode and for switches with hp.
        if (Debug.enabled) if (maxHealth > 0) {
            drawDebugText(polygonSpriteBatch, "Switch HP: " + this.health, 0, cameraPoint);
        }
    }

    @Override
    public void renderDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        super.renderDebug(polygonSpriteBatch, cameraPoint);
        drawBounds(polygonSpriteBatch, cameraPoint);
        collision.render(polygonSpriteBatch, cameraPoint);
        String text = "";
        if (isActive2) {
            text = "on ";
        } else {
            text = "off ";
        }
        drawDebugText(polygonSpriteBatch, text, -50, cameraPoint);
        if (activationTimer != null) {
            float timerValue =  activationTimer.getValue();
            // Truncates to two decimals for display. Example: 1.2345 becomes 123 and then 1.23.
            timerValue = (int ) (timerValue*100);timerValue/=100;
            text = timerValue + "" ;
            drawDebugText(polygonSpriteBatch, text, -100, cameraPoint);

        }
    }

    /**
     * Draws lines from this switch to each of its rule actors.
     */
    public void drawRuleLinks(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        if (rules == null) {
            return;
        }
        for (int i = 0; i < rules.length; i++) {
            Entity entity = rules[i].getEntity();
            // Global objects such as the camera get no link drawn.
            if (entity instanceof GlobalObject) {
                continue;
            }
            if (entity != null) {
                // Each link is drawn in two colours, switch to midpoint and midpoint to actor, so
                // its direction can be read.
                float midX = (entity.position.x + position.x) / 2;
                float midY = (entity.position.y + position.y) / 2;
                Bitmap.drawLine(polygonSpriteBatch, position.x - cameraPoint.x, position.y - cameraPoint.y, midX - cameraPoint.x, midY - cameraPoint.y, 3, 0, 255, 255, 255);
                Bitmap.drawLine(polygonSpriteBatch, midX - cameraPoint.x, midY - cameraPoint.y, entity.position.x - cameraPoint.x, entity.position.y - cameraPoint.y, 3, 0, 153, 255, 255);
            }
        }
    }

    /**
     * Refresh collision object
     */
    public void updateCollisionBody() {
        this.collision.refresh();
    }

    @Override
    public void release() {
        // isDestroying guards against re-entry while the release is in progress, and is cleared
        // once it is done.
        if (isDestroying) return;
        isDestroying = true;
        rules = null;
        applyGravity = false;

        if (deactivationTimer != null) deactivationTimer.dispose();
        deactivationTimer = null;
        if (checkCollisionEntity != null) checkCollisionEntity.release();
        checkCollisionEntity = null;
        properties = null;
        collisionData = null;

        super.release();
        isDestroying = false;
    }

    public final void initTint(DictionaryKeyValue<String, String> properties) {
        float[] rgba = null;
        // Without a tintColor property the skeleton is tinted white.
        if (properties == null || properties.get("tintColor") == null) {
            rgba = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        } else {
            // tintColor must give at least four floats, read as r, g, b, a.
            rgba = Utility.parseFloats(properties.get("tintColor"));
        }
        this.tintColor = new Color(rgba[0], rgba[1], rgba[2], rgba[3]);
        this.animation.spineSkeleton.skeleton.setColor(this.tintColor);
    }

    @Override
    public void onEnd() {
        super.onEnd();

        // Automatic deactivation happens when the switch's onEnd runs.
        if(deactivationType == 7){
            deactivate();
        }
    }

    @Override
    public void onAnimationEvent(int eventID) {
        // When a lever on or off animation ends, its idle pose is played.
        if(eventID == Constants.LEVER_ON){
            animation.play(Constants.LEVER_ON_IDLE,false,-1);
          }else if(eventID == Constants.LEVER_OFF){
            animation.play(Constants.LEVER_OFF_IDLE,false,-1);
        }
    }

    /**
     * Stores the start position, depth, properties and collision data used when setting up the switch.
     */
    public final void setData(float startX, float startY, float depth, DictionaryKeyValue<String, String> pro, float[] collision) {
        this.startX = startX;
        this.startY = startY;
        this.depth = depth;
        this.properties = pro;
        this.collisionData = collision;

    }

    /**
     * Built in onLoaded; only used when isRandom is set.
     */
    public NumberPool<Integer> rulePool;
    public int randomRuleIndex;

    @Override
    public void onMessage(int messageId, float param, String senderName) {

    }

    public final logicConditions parseLogicCondition(String key) {
        // The key is lower-cased by the caller; any text other than and or or gives NA, which
        // disables the logic check.
        switch (key){
            case "and":
                return logicConditions.AND;
            case "or":
                return logicConditions.OR;
            default:
                return logicConditions.NA;
        }
    }

    public final void linkBelongsTo(String switchKeysStr) {
        // With a logicCondition property, belongsTo lists the switches to combine; keys that name
        // no Switch_v2 are dropped.
        if (properties.containsKey("logicCondition")) {
            String[] switchKeys = switchKeysStr.split(",");
            logicSwitches=new ArrayList<>();
            for(int i = 0 ; i< switchKeys.length;i++){
                Entity linkedEntity = PolygonMap.getInstance().entityMap.get(switchKeys[i]);
                if(linkedEntity instanceof Switch_v2)
                logicSwitches.add((Switch_v2) linkedEntity);
            }
            logicCondition = parseLogicCondition(properties.get("logicCondition").toLowerCase());
        }else {
            // Without it, each key is either a reward basket (typeId 113), which is linked and
            // forces activationType 3, or becomes belongsToEntity. When several keys are given,
            // the last non-basket key wins, even when it names no entity.
            String[] belongsToKeysName = switchKeysStr.split(",");
            for (int i = 0; i < belongsToKeysName.length; i++) {
                PolygonMap polygonMap = PolygonMap.getInstance();
                Entity entity = polygonMap.entityMap.get(belongsToKeysName[i]);
                if (entity != null && entity.typeId == 113) {
                    linkRewardBasket((RewardBasket) entity);
                    activationType = 3;

                } else {
                    belongsToEntity = entity;
                }
            }
        }
    }

    /**
     * Setup the linking with the reward basket
     *
     * @param entity RewardBasket Entity
     */

    public final void linkRewardBasket(RewardBasket entity) {
        // The basket keeps a back-reference to this switch.
        entity.triggerSwitch = this;
        for (int i = 0; i < rules.length; i++) {
            // Rules on positionX or positionY also set the basket's anchor, with Y negated.
            // Example: a positionY value of 40 gives anchor.y -40.
            if (rules[i].getPropertyName().equalsIgnoreCase("positionX")) {
                entity.anchorPoint.x = rules[i].getValue();
            }
            if (rules[i].getPropertyName().equalsIgnoreCase("positionY")) {
                entity.anchorPoint.y = -rules[i].getValue();
            }
        }
    }

    public SwitchRule_v2[] getRules() {
        return rules;
    }

}

/*
 * Runs a pair of laser nodes joined by a LaserBeam: a node whose map entry has belongsTo becomes
 * the linked node of each node it names, and the named node's beam is sized, added to the map and
 * stretched between the two positions. The node holding the beam alternates it on and off with
 * onTimer and offTimer in updateAi until a switch takes control, and cinematic commands and switch
 * messages can also toggle it directly. Each step the nodes follow their parent bone, face each
 * other and rebuild the beam's collider quad in updateBeamGeometry. Damage while the beam is on, a
 * destroy message or falling health removes the node together with its partners through
 * destroyChain.
 */
package com.taltavik.newgameproject.laserNode;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;

public class LaserNode extends Enemy {

    /**
     * linkedNode points from the node that owns the beam to its partner; linkedBy is the reverse
     * link, set on that partner.
     */
    public LaserNode linkedBy;
    public LaserNode linkedNode;
    public LaserBeam beam;
    public Timer onTimer;
    public Timer offTimer;
    public Bone anchorBone;
    public AdditiveVFX glowEffect;
    /**
     * Shared by all nodes; clearStaticConfig drops it without disposing, while disposeStaticConfig
     * disposes it first.
     */
    public static ConfigrationAttributes beamConfig;
    public boolean laserOn;
    public boolean enabled;
    public boolean hasEffect;
    public VFXData vfxData;
    public boolean disposed = false;
    /**
     * Once a switch sends activate, the timers in updateAi are still updated but no longer change
     * the beam or the animation.
     */
    public boolean activatedBySwitch = false;

    public static void clearStaticConfig() {
        beamConfig = null;
    }

    public static void disposeStaticConfig() {
        if (beamConfig != null) {
            beamConfig.dispose();
        }
        beamConfig = null;
    }

    /**
     * Destroys this node and its direct neighbours only; destroyNode returns early when
     * isRemovedForSteam is true, so a node already removed is skipped.
     */
    public final void destroyChain() {
        this.destroyNode();
        if (this.linkedNode != null) {
            this.linkedNode.destroyNode();
        }
        if (this.linkedBy != null) {
            this.linkedBy.destroyNode();
        }
    }

    /**
     * Each name in belongsTo must be a LaserNode. The named node gets this node as its partner and
     * its beam length becomes the shorter of the two lengths minus 1, so 120 and 90 give 89; the
     * beam is then added to the map, its geometry set and the on timer started. A named node that
     * already has a partner is reported through GameError instead.
     */
    public final void linkSlave() {
        String attribute = this.info.attributes.get("belongsTo");
        String[] split = Utility.splitByString(attribute, ",");

        for (String s : split) {
            LaserNode node = (LaserNode) PolygonMap.entityMap.get(s);
            if (node.linkedNode == null) {
                node.linkedNode = this;
                node.linkedNode.linkedBy = node;
                node.linkedNode.animation.setAnimation(Constants.LASER.IDLE, false, -1);
                node.beam.setLength(Math.min(node.length, node.linkedNode.length) - 1.0F);

                node.beam.setHidden(node.enabled && node.linkedNode.enabled);
                PolygonMap.getInstance().addEntity(node.beam);
                node.updateBeamGeometry();
                node.onTimer.activate();
            } else {
                GameError.showError("Only One slave Allowed for node = " + this.name);
            }
        }
    }

    public final void destroyNode() {
        if (isRemovedForSteam()) {
            return;
        }
        this.setRemoved(true);

        // The death effect spawns from vfxData at the node's position before the glow and the beam
        // are removed.
        VFXData.spawn(this.vfxData, position.x, position.y, false, 1, 0, 1, false, this, false, null);

        if (this.glowEffect != null) {
            this.glowEffect.deactivate();
        }

        if (this.beam != null) {
            this.beam.setRemoved(true);
        }
        // Setting laserOn stops updateAi from moving the destroyed node along its path.
        this.laserOn = true;
        onDestroy();
    }

    /**
     * Builds the collider quad around the segment to the partner, 8 units to each side, with
     * offsets perpendicular to the segment from the atan of its slope. For a node at (0,0) and a
     * partner at (100,0) the angle is 0, so the corners are (0,8), (0,-8), (100,-8) and (100,8),
     * relative to the node.
     */
    public final void updateBeamGeometry() {
        int beamThickness = 8;

        float rotationAngle = Utility.atanDegrees((position.y - linkedNode.position.y) / (position.x - linkedNode.position.x));

        float xPadding = beamThickness * Utility.sinDegrees(rotationAngle);
        float yPadding = beamThickness * Utility.cosDegrees(rotationAngle);

        float[] startPoint = new float[2];
        float[][] bounds = new float[4][2];

        bounds[0][0] = (0 - xPadding);
        bounds[0][1] = (0 + yPadding);
        bounds[1][0] = (0 + xPadding);
        bounds[1][1] = (0 - yPadding);
        bounds[2][0] = (linkedNode.position.x - position.x + xPadding);
        bounds[2][1] = (linkedNode.position.y - position.y - yPadding);
        bounds[3][0] = (linkedNode.position.x - position.x - xPadding);
        bounds[3][1] = (linkedNode.position.y - position.y + yPadding);

        startPoint[0] = position.x;
        startPoint[1] = position.y;

        beam.updateCollider(startPoint, bounds);
        // Passes the two live position objects, so the drawn beam follows the nodes without
        // further calls.
        beam.setEndpoints(position, linkedNode.position);
    }

    @Override
    public void linkGraphs() {
        super.linkGraphs();
        String attribute = this.info.attributes.get("belongsTo");

        if (attribute != null) {
            linkSlave();
        }
    }

    @Override
    public void updatePosition(float pivotX, float pivotY, float ignorePivotY, float angleSin, float angleCos) {
        // Moves the node by the pivot offset, then rotates it about the parent's position with the
        // caller's sine and cosine; the spatial grid is refreshed only when a map instance and
        // gameObject exist, and children follow last.
        storePreviousPosition();
        this.position.x += pivotX;
        this.position.y += pivotY;
        float rotX = Utility.rotatedXPrecomputed(this.parent.position.x, this.parent.position.y, this.position.x, this.position.y, angleSin, angleCos);
        float rotY = Utility.rotatedYPrecomputed(this.parent.position.x, this.parent.position.y, this.position.x, this.position.y, angleSin, angleCos);
        this.position.x += rotX - this.position.x;
        this.position.y += rotY - this.position.y;
        if (PolygonMap.getInstance() != null && gameObject != null) {
            PolygonMap.getInstance().grid.updateEntity(this);
        }
        this.updateChildren();
    }

    @Override
    public void onSwitchMessageFloat(Switch_v2 aSwitch, String message, float extraEventNo) {
        // activate with value 1 turns the beam on and any other value turns it off, and either way
        // activatedBySwitch stays set. movespeed stores its value in lastCollisionTime, and
        // destroy removes the chain.
        if (message.equals("activate")) {
            activatedBySwitch = true;
            if (extraEventNo == 1f) {
                if (beam != null) beam.setActive(true);
            }else {
                if (beam != null) beam.setActive(false);
            }
        } else if (message.equals("movespeed")) {
            this.lastCollisionTime = extraEventNo;
        } else if (message.equals("destroy")) {
            this.destroyChain();
        }
    }

    @Override
    public void applyDamage(Entity other, float damage) {
        // A node that owns a beam ignores hits while the beam is off; a node without a beam always
        // takes them.
        if (this.beam != null && !this.beam.isActive()) {
            return;
        }
        this.reactToHit(other);
        this.health -= damage;
        if (this.health <= 0) {
            this.destroyChain();
        }
    }

    @Override
    public void dispose() {
        // disposed stops partners, which dispose each other, from looping back into this call; it
        // is reset to false after the base dispose.
        if (this.disposed) {
            return;
        }
        this.disposed = true;
        if (this.linkedNode != null) {
            this.linkedNode.dispose();
        }
        this.linkedNode = null;
        if (this.linkedBy != null) {
            this.linkedBy.dispose();
        }

        this.linkedBy = null;
        if (this.beam != null) {
            this.beam.dispose();
        }
        this.beam = null;
        if (this.onTimer != null) {
            this.onTimer.dispose();
        }
        this.onTimer = null;
        if (this.offTimer != null) {
            this.offTimer.dispose();
        }
        this.offTimer = null;
        this.anchorBone = null;
        if (this.glowEffect != null) {
            this.glowEffect.dispose();
        }
        this.glowEffect = null;
        super.dispose();
        this.disposed = false;
    }

    @Override
    public void drawEnemy(PolygonSpriteBatch polygonSpriteBatch, Point pt) {
        // A disabled node skips its sprite but still paints its collider.
        if (enabled) {
            EnemyUtils.drawEnemy(this, polygonSpriteBatch, pt);
        }
        collider.paint(polygonSpriteBatch, pt);
    }


    @Override
    public void onTimeLineEnd() {
        // Refreshes the bone-driven position and scale, the beam quad and the facing at the end of
        // the timeline step, before the base class handles it.
        if (this.parentBone != null) {
            this.position.x = this.parentBone.getWorldX();
            this.position.y = this.parentBone.getWorldY();
            this.setScale(this.parentBone.getScaleX(), this.parentBone.getScaleY());
        }
        if (this.linkedNode != null) {
            this.updateBeamGeometry();
            this.rotation = (float) Utility.angleBetweenPoints(position, linkedNode.position) - 90f;
        }

        updateFlash();
        animation.update();
        collider.update();
        super.onTimeLineEnd();
    }

    @Override
    public void initHPBar() {
        super.initHPBar();
    }

    @Override
    public void updateAi() {
        // Inactive nodes stop following their parent bone.
        if (this.parentBone != null && !inactive) {
            this.position.x = this.parentBone.getWorldX();
            this.position.y = this.parentBone.getWorldY();
            this.setScale(this.parentBone.getScaleX(), this.parentBone.getScaleY());
        }

        // Path movement runs only until laserOn is set, which destroyNode does.
        if (!laserOn && path != null) this.updateMovement();

        // The partner ends up facing the opposite way to the node that owns the beam.
        if (linkedBy != null) {
            // A linked node faces opposite its master. Any other node faces its linkedNode, if it has one.
            this.rotation = linkedBy.rotation + 180f;
        } else if (linkedNode != null) {
            // The node's facing is the angle toward its partner minus 90.
            this.rotation = (float) Utility.angleBetweenPoints(position, linkedNode.position) - 90f;
        }


        if (this.linkedNode != null) {

            // When onTimer fires, the beam turns on, the on or idle animation plays depending on
            // hasEffect, and with hasEffect a muzzle glow spawns at anchorBone along the beam,
            // since rotation plus 90 undoes the -90 facing offset. offTimer then takes over.
            if (this.onTimer.update(deltaTime)) {

                if (activatedBySwitch==false) {

                    if (this.hasEffect) {
                        this.animation.setAnimation(Constants.LASER.ON, true, -1);
                        glowEffect = AdditiveVFX.spawnAtPosition(AdditiveVFX.playerLaserMuzzleEffectId, anchorBone.getWorldX(), anchorBone.getWorldY(), false, -1, rotation + 90f, 0.31f, this);
                    } else {
                        this.animation.setAnimation(Constants.LASER.IDLE, true, -1);
                    }

                    this.beam.setActive(true);
                    this.offTimer.activate();
                    this.onTimer.deactivate();
                }
            }

            // When offTimer fires, the glow's loop count is set to 1, the beam turns off and
            // onTimer takes over again, which repeats the on/off cycle.
            if (this.offTimer.update(deltaTime)) {

                if (activatedBySwitch==false) {
                    if (glowEffect != null) glowEffect.animation.setLoopCount(1);
                    if (this.hasEffect) {
                        this.animation.setAnimation(Constants.LASER.OFF, true, -1);
                    } else {
                        this.animation.setAnimation(Constants.LASER.IDLE, true, -1);
                    }

                    this.beam.setActive(false);
                    this.offTimer.deactivate();
                    this.onTimer.activate();
                }
            }
            // The quad is rebuilt every step, even while the beam is off.
            this.updateBeamGeometry();
        }

        animation.update();
        collider.update();
    }

    @Override
    public void onCinematicCommand(String command, String[] params, Cinematic cinematic) {
        // Cinematic commands set the beam directly without setting activatedBySwitch, so the next
        // timer swap can change it again.
        if (command.equals("activate")) {
            if (this.beam != null) {
                this.beam.setActive(true);
            }
        } else if (command.equals("deactivate")) {
            if (this.beam != null) {
                this.beam.setActive(false);
            }
        }
    }

    @Override
    public boolean isInView(Rect screenRect) {
        return super.isInView(screenRect);
    }

    @Override
    public void onEvent(int eventID, float extraEventNo, String extraEventString) {

    }

    @Override
    public void onStateChanged(int state) {

    }

    /**
     * Builds a node with id 0 and no map info.
     */
    protected LaserNode() {
        super(0, null);
    }

    /**
     * Called by updatePosition before the node moves.
     */
    public final void storePreviousPosition() {
        savePreviousPosition();
    }
}

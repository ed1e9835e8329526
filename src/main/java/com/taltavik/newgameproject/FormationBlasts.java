/*
 * Drives a Spine skeleton pinned to an anchor bone and turns its animation events into timed
 * blasts. Each event name is split on "|" into a FormationBlastSet, which picks bones from one of
 * six tagged groups and owns a timer. update moves the skeleton to the anchor and advances it,
 * which can add sets, and then advances every set's timer by the owner's deltaTime. On expiry, a
 * set's trigger spawns a VFX or AdditiveVFX at the chosen bones, either all at once or one per
 * expiry. triggerBlast feeds an outside event string through the same path.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class FormationBlasts implements AnimationEventListener {
    public SpineSkeleton skeleton;
    public Bone anchor;
    public Entity owner;

    public ArrayList<FormationBlastSet> blastSets;

    public ArrayList<Bone> groupA;
    public ArrayList<Bone> groupB;
    public ArrayList<Bone> groupC;
    public ArrayList<Bone> groupD;
    public ArrayList<Bone> groupE;
    public ArrayList<Bone> groupF;

    /**
     * Maps the tags "A" to "F" to the six bone lists; any other tag gives null.
     */
    public final ArrayList<Bone> groupFor(String tag) {
        switch (tag) {
            case "A":
                return groupA;
            case "B":
                return groupB;
            case "C":
                return groupC;
            case "D":
                return groupD;
            case "E":
                return groupE;
            case "F":
                return groupF;
        }
        return null;
    }

    public void update() {
        // The skeleton is moved to the anchor's world position before it updates, so it follows
        // the anchor each frame.
        skeleton.skeleton.setX(anchor.getWorldX());
        skeleton.skeleton.setY(anchor.getWorldY());
        skeleton.update();

        FormationBlastSet set;
        // The count is read once, after skeleton.update has had its chance to add sets through
        // animationEvent.
        for (int k = 0, count = blastSets.size(); k < count; k++) {
            set = blastSets.get(k);
            if (set.timer.update(owner.deltaTime))
                set.trigger();
        }
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
        // E.g. "additive|smoke|0.5|B3,B7" gives four fields: blend, effect, interval and bones.
        String[] params = Utility.splitByDelimiter(eventName, "|");
        FormationBlastSet blasts = new FormationBlastSet(params);
        blastSets.add(blasts);
    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void animationComplete(int iStart, int trackIndex) {

    }


    public void setAnimation(String animation) {
        // "tank4" and "tank2" are skipped in any case, so the skeleton keeps its current
        // animation.
        if (animation.equalsIgnoreCase("tank4") || animation.equalsIgnoreCase("tank2")) {
            return;
        }
        skeleton.setAnimation(animation, 1);
        skeleton.update();
    }

    /**
     * Blast event read from "blend|effect|interval|bones", "blend|effect|interval|repeatCount|bones"
     * or "blend|effect|interval|repeatCount|looping|bones".
     */
    public class FormationBlastSet {
        public int effectId, blendMode, nextIndex;
        public boolean isLooping = false;
        public ArrayList<Bone> effects;
        public Timer timer;
        public int repeatCount = 1;

        public FormationBlastSet(String[] params) {
            // Four fields keep the defaults of repeatCount 1 and not looping. Five fields read the
            // repeat count from index 3. Six fields also read looping from index 4. The bones are
            // always the last field.
            int length = params.length;
            if (length == 5) {
                repeatCount = Integer.parseInt(params[3]);
            } else if (length == 6) {
                isLooping = Boolean.parseBoolean(params[4]);
                repeatCount = Integer.parseInt(params[3]);
            }

            blendMode = (params[0].equals("additive")) ? 1 : 0; // BlendMode - 0 = normal & 1 = additive

            effectId = PlatformService.getId(params[1]);

            // The timer starts at construction, so the first trigger comes one interval after the
            // event.
            timer = new Timer(Float.parseFloat(params[2]));
            timer.start();

            // SPATIAL PARAMETERS
            effects = new ArrayList<>();

            String spatialParams = params[params.length - 1];
            // A comma or more than one character means a list of bone names, whose group is taken
            // from the first character of the first name. E.g. "B3,B7" searches groupB. A single
            // character such as "C" takes the whole of groupC.
            if (spatialParams.contains(",") || spatialParams.length() > 1) {
                String[] bonesParams = spatialParams.split(",");
                ArrayList<Bone> group = groupFor(String.valueOf(bonesParams[0].charAt(0)));
                collectEffects(group, bonesParams);
            } else {
                loadGroup(spatialParams);
            }

            nextIndex = 0;
        }

        /**
         * For each name, the first bone in the group whose data name equals it is added. Names
         * that are not found are skipped. A repeated name adds the same bone again, and the order
         * follows the parameter.
         */
        public final void collectEffects(ArrayList<Bone> group, String[] bonesParams) {
            int N;
            ArrayList<Bone> leftNodeList;
            Bone leftNode;
            String id;
            for (String boneParam : bonesParams) {
                id = boneParam;
                N = group.size();
                leftNodeList = group;

                for (int k = 0; k < N; k++) {
                    leftNode = leftNodeList.get(k);
                    if (leftNode.getData().getName().equals(id)) {
                        effects.add(leftNode);
                        break;
                    }
                }
            }
        }

        public final void loadGroup(String groupTag) {
            effects.addAll(groupFor(groupTag));
        }

        /**
         * A zero interval spawns every bone at once and stops. An empty set just stops. Otherwise
         * one bone spawns per expiry, in order, e.g. three bones give three triggers and the timer
         * stops after the third.
         */
        public void trigger() {
            if (timer.getTime() == 0) {
                nextIndex = effects.size();
                for (int i = 0; i < nextIndex; i++) {
                    spawnEffect(effects.get(i));
                }
                timer.stop();
            } else if (effects.size() == 0) {
                timer.stop();
            } else {
                spawnEffect(effects.get(nextIndex));
                nextIndex++;
                if (nextIndex == effects.size()) timer.stop();
            }
        }

        // BlendMode - 0 = normal & 1 = additive
        public final void spawnEffect(Bone effect) {
            // Both paths pass the same scale product; only blendMode 1 goes to the additive
            // spawner.
            if (blendMode != 1) {
                // The scale is the bone's getWorldScaleX() times the anchor's getWorldScaleX(), e.g. 0.5 × 2 gives 1.
                VFX.spawn(effectId, effect, isLooping, repeatCount, effect.getWorldScaleX() * anchor.getWorldScaleX(), owner);
            } else {
                AdditiveVFX.spawnScaled(effectId, repeatCount, effect.getWorldScaleX() * anchor.getWorldScaleX(), false, owner, isLooping, effect);
            }
        }
    }

    /**
     * A blast named by an enemy's Spine event: the event name carries the blast set.
     */
    public void triggerBlast(String eventName) {
        // The track and time are ignored by animationEvent, so the string must follow the same "|"
        // layout as a Spine event.
        animationEvent(0, 0.0F, eventName);
    }
}

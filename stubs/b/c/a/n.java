// Stands in for com.esotericsoftware.spine.Skeleton (its bones and slots rebuilt, the slots as u).
package b.c.a;

import b.b.a.s.b_2;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.IkConstraint;
import com.esotericsoftware.spine.IkConstraintData;
import com.esotericsoftware.spine.PathConstraint;
import com.esotericsoftware.spine.PathConstraintData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SlotData;
import com.esotericsoftware.spine.TransformConstraint;
import com.esotericsoftware.spine.TransformConstraintData;

public class n extends com.esotericsoftware.spine.Skeleton {
    /** The draw order. */
    public Array<com.esotericsoftware.spine.Slot> l;
    private q data;
    private boolean rebuilt;

    public n(SkeletonData data) {
        super(data);
        Array<com.esotericsoftware.spine.Bone> bones = getBones();
        for (int i = 0; i < bones.size; i++) {
            BoneData boneData = bones.get(i).getData();
            com.esotericsoftware.spine.Bone parent = boneData.getParent() == null ? null : bones.get(boneData.getParent().getIndex());
            Bone bone = new Bone(boneData, this, parent);
            if (parent != null) {
                parent.getChildren().add(bone);
            }
            bones.set(i, bone);
        }
        Array<com.esotericsoftware.spine.Slot> slots = getSlots();
        for (int i = 0; i < slots.size; i++) {
            SlotData slotData = slots.get(i).getData();
            slots.set(i, new u(slotData, bones.get(slotData.getBoneData().getIndex())));
        }
        l = getDrawOrder();
        l.clear();
        l.addAll(slots);
        getIkConstraints().clear();
        for (IkConstraintData constraintData : data.getIkConstraints()) {
            getIkConstraints().add(new IkConstraint(constraintData, this));
        }
        getTransformConstraints().clear();
        for (TransformConstraintData constraintData : data.getTransformConstraints()) {
            getTransformConstraints().add(new TransformConstraint(constraintData, this));
        }
        getPathConstraints().clear();
        for (PathConstraintData constraintData : data.getPathConstraints()) {
            getPathConstraints().add(new PathConstraint(constraintData, this));
        }
        rebuilt = true;
        updateCache();
    }

    /** Waits until the bones, slots and constraints are rebuilt. */
    @Override
    public void updateCache() {
        // Skips the call that spine's constructor makes before the rebuild, so the cache is built
        // once, over the rebuilt bones, slots and constraints.
        if (rebuilt) {
            super.updateCache();
        }
    }

    @Override
    public void setDrawOrder(Array<com.esotericsoftware.spine.Slot> drawOrder) {
        super.setDrawOrder(drawOrder);
        l = getDrawOrder();
    }

    @Override
    public Bone findBone(String boneName) {
        com.esotericsoftware.spine.Bone bone = super.findBone(boneName);
        return bone instanceof Bone ? (Bone) bone : null;
    }

    @Override
    public Bone getRootBone() {
        com.esotericsoftware.spine.Bone bone = super.getRootBone();
        return bone instanceof Bone ? (Bone) bone : null;
    }

    @Override
    public u findSlot(String slotName) {
        com.esotericsoftware.spine.Slot slot = super.findSlot(slotName);
        // A slot that is not a u gives null here, where spine's findSlot returns any slot it
        // finds.
        return slot instanceof u ? (u) slot : null;
    }

    @Override
    public b.c.a.z.b_2 getAttachment(String slotName, String attachmentName) {
        return (b.c.a.z.b_2) super.getAttachment(slotName, attachmentName);
    }

    @SuppressWarnings("unchecked")
    public <T> Array<T> b() {
        Array<T> bones = new Array<>();
        for (com.esotericsoftware.spine.Bone bone : getBones()) {
            bones.add((T) bone);
        }
        return bones;
    }

    public q d() {
        if (data == null) {
            data = q.of(getData());
        }
        return data;
    }

    public b_2 c() {
        return new b_2(getColor());
    }

    /**
     * Copies the colour in, so later changes to that b_2 do not reach the skeleton, unlike the b_2
     * from c(), which writes through.
     */
    public void a(b_2 color) {
        setColor(color.real());
    }
}

package b.c.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.IkConstraintData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SlotData;

import org.junit.Test;

public class SkeletonTest {
    // The game reads every bone and slot of a skeleton through the adapter names, so the skeleton
    // must hand out its rebuilt bones everywhere, constraints included.
    @Test
    public void bonesSlotsAndConstraintsAreRebuilt() {
        SkeletonData data = new SkeletonData();
        BoneData root = new BoneData(0, "root", null);
        BoneData arm = new BoneData(1, "arm", root);
        BoneData target = new BoneData(2, "target", root);
        target.setY(10);
        data.getBones().addAll(root, arm, target);
        data.getSlots().add(new SlotData(0, "hand", arm));
        IkConstraintData ik = new IkConstraintData("aim");
        ik.getBones().add(arm);
        ik.setTarget(target);
        data.getIkConstraints().add(ik);

        Skeleton skeleton = new Skeleton(data);
        e_2 rootBone = skeleton.getRootBone();
        e_2 armBone = skeleton.a("arm");
        assertSame(rootBone, armBone.getParent());
        assertTrue(rootBone.getChildren().contains(armBone, true));
        assertSame(armBone, skeleton.c("hand").getBone());
        assertSame(skeleton.getSlots().first(), skeleton.l.first());
        assertSame(armBone, skeleton.findIkConstraint("aim").getBones().first());

        skeleton.r();
        assertEquals(90, armBone.l(), 1e-3f);
        skeleton.findBone("target").a(10, 0);
        skeleton.r();
        assertEquals(0, armBone.l(), 1e-3f);
    }
}

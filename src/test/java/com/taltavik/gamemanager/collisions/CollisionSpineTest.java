/*
 * Builds a Spine skeleton in code with one root bone and two slots, each showing a bounding-box
 * attachment: topBox covers 0..100 by 0..50 and shoesBox covers 0..100 by 60..100. CollisionSpine
 * then names the box under a point. After the skeleton moves, its world transform and then
 * collision.update are run so the boxes follow it.
 */
package com.taltavik.gamemanager.collisions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.SlotData;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

import org.junit.Test;

public class CollisionSpineTest {

    private static Skeleton skeletonWithBoxes() {
        SkeletonData data = new SkeletonData();
        data.getBones().add(new BoneData(0, "root", null));
        Skin skin = new Skin("default");
        String[] names = {"topBox", "shoesBox"};
        float[][] boxes = {{0, 0, 100, 0, 100, 50, 0, 50}, {0, 60, 100, 60, 100, 100, 0, 100}};
        for (int i = 0; i < names.length; i++) {
            SlotData slot = new SlotData(i, names[i], data.getBones().first());
            slot.setAttachmentName(names[i]);
            data.getSlots().add(slot);
            BoundingBoxAttachment box = new BoundingBoxAttachment(names[i]);
            box.setVertices(boxes[i]);
            // Eight world values: four corners of two coordinates each, matching the vertex array.
            box.setWorldVerticesLength(8);
            skin.addAttachment(i, names[i], box);
        }
        data.setDefaultSkin(skin);
        Skeleton skeleton = new Skeleton(data);
        // The setup pose puts each slot's named attachment in place, and updateWorldTransform
        // computes the bone's world transform that the box vertices are placed with.
        skeleton.setToSetupPose();
        skeleton.updateWorldTransform();
        return skeleton;
    }

    @Test
    public void tapIsNamedByTheBoxUnderIt() {
        CollisionSpine collision = new CollisionSpine(skeletonWithBoxes());
        collision.update();
        assertEquals("topBox", collision.getCollisionName(50, 25));
        assertEquals("shoesBox", collision.getCollidingBoxName(50, 80));
        // y 55 lies in the gap between the boxes (50 to 60), and a miss answers an empty string.
        assertEquals("", collision.checkCollision(50, 55));
        assertEquals("", collision.hitTest(150, 25));
    }

    @Test
    public void boxesFollowTheSkeleton() {
        Skeleton skeleton = skeletonWithBoxes();
        CollisionSpine collision = new CollisionSpine(skeleton);
        skeleton.setPosition(200, 0);
        skeleton.updateWorldTransform();
        collision.update();
        assertEquals("", collision.getCollisionName(50, 25));
        assertEquals("topBox", collision.getCollisionName(250, 25));
        assertEquals(200, collision.getBoundsX(), 0.001);
        assertTrue(collision.getCollisionsAt(250, 80).contains("shoesBox"));
    }
}

package com.taltavik.gamemanager.collisions;

import com.esotericsoftware.spine.Skeleton;
import com.taltavik.gamemanager.GameObject;

/**
 * The box around all bounding-box attachments of an object's skeleton, in the skeleton's current
 * pose. Tests against it use that one box.
 */
public class CollisionSpineAABB extends CollisionSpine {

    public GameObject owner;
    private final float[][] box = {new float[8]};

    public CollisionSpineAABB(Skeleton skeleton, GameObject owner) {
        super(skeleton);
        this.owner = owner;
        spineAABB = this;
    }

    @Override
    public void refresh() {
        super.refresh();
        float[] p = box[0];
        p[0] = left;
        p[1] = top;
        p[2] = right;
        p[3] = top;
        p[4] = right;
        p[5] = bottom;
        p[6] = left;
        p[7] = bottom;
    }

    @Override
    public float[][] getPolygons() {
        return box;
    }
}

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
        boundsToPolygon(box[0]);
    }

    @Override
    public float[][] getPolygons() {
        return box;
    }
}

package com.taltavik.gamemanager.collisions;

import com.esotericsoftware.spine.Skeleton;
import com.taltavik.gamemanager.GameObject;

/**
 * The box around all bounding-box attachments of an object's skeleton, in the skeleton's current
 * pose. Tests against it use that one box.
 */
public class CollisionSpineAABB extends CollisionSpine {

    public GameObject owner;
    private float[][] box;

    public CollisionSpineAABB(Skeleton skeleton, GameObject owner) {
        super(skeleton);
        this.owner = owner;
        spineAABB = this;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Reached from the super constructor, before this class's field initialisers run.
        if (box == null) box = new float[1][8];
        boundsToPolygon(box[0]);
    }

    @Override
    public float[][] getPolygons() {
        return box;
    }
}

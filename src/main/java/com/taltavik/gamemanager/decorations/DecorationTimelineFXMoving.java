/*
 * A TimelineFX decoration that can move, so its visibility test also accepts a parent, path or
 * timeline that is in view.
 */
package com.taltavik.gamemanager.decorations;

import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.EntityMapInfo;

public class DecorationTimelineFXMoving extends DecorationTimelineFX {

    public DecorationTimelineFXMoving(EntityMapInfo eMapInfo) {
        super(eMapInfo);
        typeId = 99915;
    }

    @Override
    public boolean isInRect(Rect cRect) {
        // A non-null wave makes it always count as inside.
        if (wave != null) return true;

        //object can get inside rect through its parent, its path, its timeline or its own bounds
        boolean isInPath = false;
        // A parent whose typeId is -1 is not consulted.
        if (parent.typeId != -1) {
            isInPath = parent.isInRect(cRect);
        }

        if (!isInPath && path != null) {
            isInPath = isOnPath(cRect);
        }
        boolean isInTimeLine = timeLineManager != null ? timeLineManager.entity.isInRect(cRect) : false;
        if (!isInPath && !isInTimeLine && !isInView(cRect)) {
            return false;
        }
        return true;
    }
}

/*
 * Three-slot price indexed by purchase mode, read from "a,b,c" text, with -1 in each slot until it
 * is set.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;

public class Cost {
    public float[] values = new float[]{-1.0F, -1.0F, -1.0F};

    /**
     * Copies every slot and then forces slot 2 to zero.
     */
    public Cost(Cost ct) {
        for (int i = 0; i < values.length; i++)
            values[i] = ct.values[i];
        values[2] = 0;
    }

    /**
     * The text needs at least three comma-separated numbers; "10,0,2" gives {10, 0, 2}.
     */
    public Cost(String costText) {
        String[] costArray = Utility.splitByString(costText, ",");
        values = new float[]{-1.0F, -1.0F, -1.0F};

        values[1] = Float.parseFloat(costArray[1]);
        values[0] = Float.parseFloat(costArray[0]);
        values[2] = Float.parseFloat(costArray[2]);

        // Demo builds scale slots 0 and 2 by extra Game factors and slot 1 by smoothingFactor
        // only. A zero slot 1 then takes slot 0, or slot 2 if that is also zero.
        if (Game.demoBuild) {
            for (int i = 0; i < values.length; i++) {
                if (i == 0)
                    values[i] = values[i] * Game.maxPercent * Game.smoothingFactor;
                else if (i == 1)
                    values[i] *= Game.smoothingFactor;
                else
                    values[i] = values[i] * Game.maxValue * Game.smoothingFactor;
            }
            if (values[1] == 0)
                values[1] = values[0];
            if (values[1] == 0)
                values[1] = values[2];
        }

    }

    public static float scaleByGame(float value) {
        return value * Game.maxPercent * Game.smoothingFactor;

    }

    /**
     * An all-zero cost is never free; it counts as isZero instead.
     */
    public boolean isFree(int part) {
        return (!isZero() && getValue(part) == 0);
    }

    public float getValue(int part) {
        return values[part];
    }

    public boolean isZero() {
        return getValue(1) == 0 && getValue(0) == 0 && getValue(2) == 0;
    }


}

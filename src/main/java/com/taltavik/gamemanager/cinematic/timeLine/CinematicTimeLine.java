package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.gamemanager.Entity;

/**
 * Keyframes for one property of an entity during a cinematic. update(entity) writes the value
 * interpolated at the manager's current frame.
 */
public class CinematicTimeLine {

    public enum TimeLineType {
        POSITION, ROTATION, SCALE
    }

    public TimeLineType type;
    public int[] frames;
    public float[][] values;
    public int frame;

    /**
     * frames must be ascending; values[i] holds the value at frames[i] (x and y for POSITION and
     * SCALE, one angle for ROTATION).
     */
    public CinematicTimeLine(TimeLineType type, int[] frames, float[][] values) {
        this.type = type;
        this.frames = frames;
        this.values = values;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public float[] valueAt(int frame) {
        if (frame <= frames[0]) return values[0];
        int last = frames.length - 1;
        if (frame >= frames[last]) return values[last];
        int i = 0;
        while (frames[i + 1] < frame) i++;
        float t = (frame - frames[i]) / (float) (frames[i + 1] - frames[i]);
        float[] a = values[i], b = values[i + 1];
        float[] out = new float[a.length];
        for (int k = 0; k < a.length; k++) out[k] = a[k] + (b[k] - a[k]) * t;
        return out;
    }

    public void update(Entity entity) {
        float[] v = valueAt(frame);
        switch (type) {
            case POSITION:
                entity.position.x = v[0];
                entity.position.y = v[1];
                break;
            case ROTATION:
                entity.rotation = v[0];
                break;
            case SCALE:
                entity.setScaleXY(v[0], v[1]);
                break;
        }
    }
}

package com.taltavik.gamemanager.cinematic;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.cinematic.timeLine.CinematicTimeLine;
import com.taltavik.platform.ArrayList;

/**
 * The timelines one cinematic runs on one entity, with the frame they have reached.
 */
public class EntityTimeLineManager {

    public Cinematic cinematic;
    public Entity entity;
    public ArrayList<CinematicTimeLine> timeLines = new ArrayList<>();
    public int frame;
    public boolean running;

    public EntityTimeLineManager(Cinematic cinematic) {
        this.cinematic = cinematic;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public void start() {
        frame = 0;
        running = true;
        setFrame();
    }

    public void reset() {
        frame = 0;
        setFrame();
    }

    /**
     * Advances one frame. The timelines of the given types (all of them when none is given) take
     * the new frame and apply it to the entity.
     */
    public void update(CinematicTimeLine.TimeLineType[] types) {
        if (!running) return;
        frame++;
        for (int i = 0; i < timeLines.size(); i++) {
            CinematicTimeLine timeLine = timeLines.get(i);
            if (types.length == 0 || contains(types, timeLine.type)) {
                timeLine.setFrame(frame);
                timeLine.update(entity);
            }
        }
    }

    private static boolean contains(CinematicTimeLine.TimeLineType[] types, CinematicTimeLine.TimeLineType type) {
        for (CinematicTimeLine.TimeLineType t : types) {
            if (t == type) return true;
        }
        return false;
    }

    private void setFrame() {
        for (int i = 0; i < timeLines.size(); i++) {
            timeLines.get(i).setFrame(frame);
        }
    }

    public void dispose() {
        running = false;
        timeLines.clear();
        entity = null;
        cinematic = null;
    }
}

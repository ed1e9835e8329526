package com.taltavik.gamemanager.cinematic;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.cinematic.timeLine.CinematicTimeLine;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * A scripted sequence placed in the map. Its attributes name the entities it drives ("entities",
 * comma separated), how many frames it lasts ("duration"), whether it starts with the level
 * ("autoStart") and can be skipped ("skippable"), whether it walks the entities to its own
 * position ("moveTo"), and the commands it sends on given frames ("events": entries
 * "frame:command:param..." separated by "|"). "targetEntity" forwards the commands to another
 * entity.
 */
public class Cinematic extends Entity {

    public String targetEntityName;
    public String[] entityNames;
    public ArrayList<Entity> entities = new ArrayList<>();
    public int duration;
    public int frame;
    public boolean autoStart;
    public boolean skippable;
    public boolean moveTo;
    public boolean active;
    public boolean started;
    public int[] eventFrames = new int[0];
    public String[][] events = new String[0][];

    public Cinematic(String name, float[] position, float[] bounds, DictionaryKeyValue<String, String> attributes,
                     PolygonMap map, EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        this.name = name;
        targetEntityName = attributes.get("targetEntity");
        String names = attributes.getOrDefault("entities", "");
        entityNames = names.isEmpty() ? new String[0] : names.split(",");
        duration = Integer.parseInt(attributes.getOrDefault("duration", "60"));
        autoStart = attributes.getOrDefault("autoStart", "false").equalsIgnoreCase("true");
        skippable = attributes.getOrDefault("skippable", "false").equalsIgnoreCase("true");
        moveTo = attributes.getOrDefault("moveTo", "false").equalsIgnoreCase("true");
        String eventList = attributes.get("events");
        if (eventList != null && !eventList.isEmpty()) {
            String[] entries = eventList.split("\\|");
            eventFrames = new int[entries.length];
            events = new String[entries.length][];
            for (int i = 0; i < entries.length; i++) {
                String[] parts = entries[i].split(":");
                eventFrames[i] = Integer.parseInt(parts[0].trim());
                events[i] = new String[parts.length - 1];
                System.arraycopy(parts, 1, events[i], 0, parts.length - 1);
            }
        }
    }

    /**
     * Gives each named entity its timelines for this cinematic and starts them.
     */
    public void activate() {
        started = true;
        active = true;
        frame = 0;
        entities.clear();
        for (String entityName : entityNames) {
            Entity entity = PolygonMap.entityMap.get(entityName.trim());
            if (entity == null) continue;
            EntityTimeLineManager manager = new EntityTimeLineManager(this);
            if (moveTo) {
                manager.timeLines.add(new CinematicTimeLine(CinematicTimeLine.TimeLineType.POSITION,
                        new int[]{0, duration},
                        new float[][]{{entity.position.x, entity.position.y}, {position.x, position.y}}));
            }
            entity.addTimeLine(getUniqueId(), manager);
            entity.startCinematic(this);
            entity.onCinematicStarted(this);
            entities.add(entity);
        }
    }

    /**
     * One frame: sends the commands due now and ends the cinematic after its last frame.
     */
    public void step() {
        for (int i = 0; i < eventFrames.length; i++) {
            if (eventFrames[i] == frame && events[i].length > 0) {
                for (int e = 0; e < entities.size(); e++) {
                    Entity entity = entities.get(e);
                    if (entity.timeLineManager != null && entity.timeLineManager.cinematic == this) {
                        entity.onCinematicEvent(events[i][0], events[i]);
                    }
                }
            }
        }
        frame++;
        if (frame > duration) {
            deactivate();
        }
    }

    public void deactivate() {
        active = false;
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = entities.get(i);
            entity.endCinematic(this);
            entity.onCinematicEnd(this);
        }
        entities.clear();
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }
}

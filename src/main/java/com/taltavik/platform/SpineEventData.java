package com.taltavik.platform;

import b.c.a.a_2;

import com.taltavik.newgameproject.VFXData;

/**
 * What a Spine event asks its entity to do with an effect: start one on a bone, or stop the one a
 * track started there. SkeletonResources parses the event strings into these once per skeleton.
 *
 * Field order of every event string: command (spawn or stop), effect name (as VFXData.parse reads
 * it), track id, bone name, level order, rotation, flags, bone to attach to. Fields may be left out
 * from the end. The flags are letters: b takes the bone's rotation, f turns it half round when the
 * skeleton is not flipped, p passes the angle on as the effect's progress.
 */
public class SpineEventData {

    public enum Command {SPAWN_VFX, STOP_VFX}

    public Command command;
    public VFXData vfxData;
    public String trackId;
    public String boneName;
    public String attachToBoneName;
    public int levelOrder;
    public float rotation;
    public boolean useBoneRotation;
    public boolean flipRotation;
    public boolean applyProgress;
    public int vfxContainerId = -1;
    /**
     * The fields after the last one read, handed to a trail when it spawns.
     */
    public String[] trailParams;
    public int eventId;
    /**
     * -1 for events that say what happens to their effect when the animation changes.
     */
    public int eventType;

    /**
     * command, effect, track, bone, ...; null when a field is missing or the command is unknown.
     */
    public static SpineEventData fromCommaValues(String[] values) {
        if (values.length < 4) return null;
        return create(values[0], values[1], values[2], values[3], values, 4);
    }

    public static SpineEventData fromDashValues(String[] values) { return fromCommaValues(values); }

    public static SpineEventData fromString(String data) { return fromCommaValues(data.split(",")); }

    /**
     * A '|' separated event: command, effect, what happens on an animation change
     * (stopOnAnimChange or continuePlaying), bone, ...; the track is the animation's name.
     */
    public static SpineEventData parseEvent(String[] data, String base, a_2 animation) {
        if (data.length < 4) return null;
        SpineEventData event = create(data[0], data[1], animation.b(), data[3], data, 4);
        if (event != null) event.eventType = -1;
        return event;
    }

    /**
     * A particle start: effect, bone, ...; the track is the animation's name.
     */
    public static SpineEventData parseParticleStartEvent(String[] values, String base, a_2 animation, Object skeletonPath) {
        if (values.length < 2) return null;
        return create("spawn", values[0], animation.b(), values[1], values, 2);
    }

    public static SpineEventData create(String command, String vfx, String trackId, String boneName, String[] fields, int next) {
        SpineEventData event = new SpineEventData();
        command = command.trim();
        if (command.equalsIgnoreCase("spawn")) {
            event.command = Command.SPAWN_VFX;
            event.vfxData = VFXData.parse(vfx.trim(), 1);
            if (event.vfxData == null) return null;
        } else if (command.equalsIgnoreCase("stop")) {
            event.command = Command.STOP_VFX;
        } else {
            return null;
        }
        event.trackId = trackId.trim();
        event.boneName = boneName.trim();
        if (next < fields.length && !fields[next].trim().isEmpty()) event.levelOrder = Integer.parseInt(fields[next].trim());
        next++;
        if (next < fields.length && !fields[next].trim().isEmpty()) event.rotation = Float.parseFloat(fields[next].trim());
        next++;
        if (next < fields.length) {
            String flags = fields[next];
            event.useBoneRotation = flags.contains("b");
            event.flipRotation = flags.contains("f");
            event.applyProgress = flags.contains("p");
        }
        next++;
        if (next < fields.length && !fields[next].trim().isEmpty()) event.attachToBoneName = fields[next].trim();
        next++;
        event.trailParams = new String[Math.max(0, fields.length - next)];
        if (next < fields.length) System.arraycopy(fields, next, event.trailParams, 0, event.trailParams.length);
        event.eventId = PlatformService.stringToId(event.trackId + "/" + event.boneName);
        return event;
    }
}

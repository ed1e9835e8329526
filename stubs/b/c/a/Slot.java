// Stands in for com.esotericsoftware.spine.Slot; also holds the game entities attached to it.
package b.c.a;

import b.b.a.s.b_2;

import com.esotericsoftware.spine.SlotData;
import com.taltavik.gamemanager.Entity;

import java.util.ArrayList;

public class Slot extends com.esotericsoftware.spine.Slot {
    /**
     * Not in spine's Slot: a(Entity) only appends here, duplicates included; b(Entity) removes one
     * match.
     */
    public final ArrayList<Entity> attached = new ArrayList<>();

    public Slot(SlotData data, com.esotericsoftware.spine.Bone bone) {
        super(data, bone);
    }

    public void a(b.c.a.z.Attachment attachment) {
        setAttachment((com.esotericsoftware.spine.attachments.Attachment) attachment);
    }

    public void setAttachment(b.c.a.z.Attachment attachment) {
        a(attachment);
    }

    public b.c.a.z.Attachment a() {
        return (b.c.a.z.Attachment) getAttachment();
    }

    public b_2 d() {
        return new b_2(getColor());
    }

    public v e() {
        return new v(getData());
    }

    public void a(Entity entity) {
        attached.add(entity);
    }

    public void b(Entity entity) {
        attached.remove(entity);
    }
}

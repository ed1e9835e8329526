// Stands in for com.esotericsoftware.spine.Skin (a view of a skin).
package b.c.a;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.Attachment;

public class t {
    private final Skin skin;

    t(Skin skin) {
        this.skin = skin;
    }

    public void a(int slotIndex, Array<b.c.a.z.Attachment> attachments) {
        com.badlogic.gdx.utils.Array<Attachment> found = new com.badlogic.gdx.utils.Array<>();
        skin.findAttachmentsForSlot(slotIndex, found);
        for (Attachment attachment : found) {
            attachments.add((b.c.a.z.Attachment) attachment);
        }
    }
}

// Stands in for com.esotericsoftware.spine.attachments.RegionAttachment (as loaded by o and r).
package b.c.a.z;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.RegionAttachment;

public class b_2 extends RegionAttachment implements Attachment {

    public b_2(String name) {
        super(name);
    }

    public String k() {
        return getName();
    }

    /** The library's atlas loader, returning b_2 for region attachments. */
    public static class Loader extends AtlasAttachmentLoader {

        public Loader(TextureAtlas atlas) {
            super(atlas);
        }

        @Override
        public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
            b_2 attachment = new b_2(name);
            attachment.setRegion(super.newRegionAttachment(skin, name, path).getRegion());
            return attachment;
        }
    }
}

// Stands in for com.esotericsoftware.spine.SkeletonJson.
package b.c.a;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonJson;

public class r extends SkeletonJson {

    public r(TextureAtlas atlas) {
        super(new b.c.a.z.b_2.Loader(atlas));
    }

    public q a(FileHandle file) {
        return new q(readSkeletonData(file), file.path());
    }
}

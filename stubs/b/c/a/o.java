// Stands in for com.esotericsoftware.spine.SkeletonBinary.
package b.c.a;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;

public class o extends SkeletonBinary {

    public o(TextureAtlas atlas) {
        super(new b.c.a.z.b_2.Loader(atlas));
    }

    public q a(FileHandle file) {
        return new q(readSkeletonData(file), file.path());
    }
}

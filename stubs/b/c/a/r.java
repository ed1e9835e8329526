// Stands in for com.esotericsoftware.spine.SkeletonJson.
package b.c.a;

import b.b.a.s.s.h;

import com.badlogic.gdx.files.FileHandle;
import com.esotericsoftware.spine.SkeletonJson;

public class r extends SkeletonJson {

    public r(h atlas) {
        super(new b.c.a.z.b_2.Loader(atlas));
    }

    public void a(float scale) {
        setScale(scale);
    }

    public q a(FileHandle file) {
        return new q(readSkeletonData(file), file.path());
    }
}

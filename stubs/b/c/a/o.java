// Stands in for com.esotericsoftware.spine.SkeletonBinary.
package b.c.a;

import b.b.a.s.s.h;

import com.badlogic.gdx.files.FileHandle;
import com.esotericsoftware.spine.SkeletonBinary;

public class o extends SkeletonBinary {

    public o(h atlas) {
        super(new b.c.a.z.b_2.Loader(atlas));
    }

    public void a(float scale) {
        setScale(scale);
    }

    public q a(FileHandle file) {
        return new q(readSkeletonData(file), file.path());
    }
}

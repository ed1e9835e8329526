// Stands in for com.badlogic.gdx.graphics.g2d.TextureAtlas.
package b.b.a.s.s;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class h extends TextureAtlas {

    public h() {
    }

    public h(FileHandle file) {
        super(file);
    }
}

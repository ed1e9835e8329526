// Stands in for com.badlogic.gdx.graphics.Texture.
package b.b.a.s;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

public class m extends Texture {

    public enum a_2 {
        Linear;

        public TextureFilter real() {
            return TextureFilter.valueOf(name());
        }
    }

    public m(FileHandle file) {
        super(file);
    }

    public int o() {
        return getWidth();
    }

    public int m() {
        return getHeight();
    }
}

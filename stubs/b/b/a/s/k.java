// Stands in for com.badlogic.gdx.graphics.Pixmap.
package b.b.a.s;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

public class k extends Pixmap {

    public k(FileHandle file) {
        super(file);
    }
}

// Stands in for com.badlogic.gdx.utils.JsonReader: parses with the real reader, returns r trees.
package b.b.a.w;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;

public class q extends JsonReader {

    public r a(String json) {
        return r.copy(parse(json));
    }

    public r a(FileHandle file) {
        return r.copy(parse(file));
    }
}

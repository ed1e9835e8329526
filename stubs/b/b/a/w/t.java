// Stands in for com.badlogic.gdx.utils.JsonWriter.OutputType.
package b.b.a.w;

import com.badlogic.gdx.utils.JsonWriter.OutputType;

public enum t {
    json;

    public OutputType real() {
        return OutputType.valueOf(name());
    }
}

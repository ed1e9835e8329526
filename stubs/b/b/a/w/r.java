// Stands in for com.badlogic.gdx.utils.JsonValue (every node that q parses; e, i, j = name, parent, size).
package b.b.a.w;

import com.badlogic.gdx.utils.JsonValue;

public class r extends JsonValue {
    public String e;
    public r i;
    public int j;

    public r(ValueType type) {
        super(type);
    }

    /** Deep copy of a parsed tree into r nodes. */
    static r copy(JsonValue value) {
        r node;
        switch (value.type()) {
            case stringValue:
                node = new r(ValueType.stringValue);
                node.set(value.asString());
                break;
            case doubleValue:
                node = new r(ValueType.doubleValue);
                node.set(value.asDouble(), value.asString());
                break;
            case longValue:
                node = new r(ValueType.longValue);
                node.set(value.asLong(), value.asString());
                break;
            case booleanValue:
                node = new r(ValueType.booleanValue);
                node.set(value.asBoolean());
                break;
            default:
                node = new r(value.type());
        }
        node.name = node.e = value.name;
        JsonValue last = null;
        for (JsonValue child = value.child; child != null; child = child.next) {
            r copy = copy(child);
            copy.parent = copy.i = node;
            if (last == null) {
                node.child = copy;
            } else {
                last.next = copy;
                copy.prev = last;
            }
            last = copy;
            node.size++;
        }
        node.j = node.size;
        return node;
    }

    public r a(String name) {
        return (r) get(name);
    }

    @Override
    public r get(int index) {
        return (r) super.get(index);
    }

    public String a(String name, String defaultValue) {
        return getString(name, defaultValue);
    }

    public float d(String name) {
        return getFloat(name);
    }

    public long f(String name) {
        return getLong(name);
    }

    public String g(String name) {
        return getString(name);
    }

    public boolean h(String name) {
        return has(name);
    }

    public String j() {
        return asString();
    }

    public int g() {
        return asInt();
    }

    public float d() {
        return asFloat();
    }

    public boolean a() {
        return asBoolean();
    }

    public boolean l() {
        return isArray();
    }

    public String p(int index) {
        return getString(index);
    }

    public String u() {
        return name();
    }

    public String a(t outputType, int singleLineColumns) {
        return prettyPrint(outputType.real(), singleLineColumns);
    }

    @Override
    public b_2 iterator() {
        return new b_2();
    }

    public class b_2 extends JsonIterator {
        @Override
        public r next() {
            return (r) super.next();
        }
    }
}

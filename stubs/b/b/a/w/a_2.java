// Stands in for com.badlogic.gdx.utils.Array: an own list; b_4 is its size.
package b.b.a.w;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class a_2<T> implements Iterable<T> {
    final ArrayList<T> items = new ArrayList<>();
    public int b_4;

    public T get(int index) {
        return items.get(index);
    }

    public void add(T value) {
        items.add(value);
        b_4 = items.size();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void h() {
        Collections.sort((ArrayList) items);
    }

    public void f() {
        Collections.reverse(items);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}

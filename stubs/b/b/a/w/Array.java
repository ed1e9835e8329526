// Stands in for com.badlogic.gdx.utils.Array (a second name of a_2); size mirrors b_4.
package b.b.a.w;

@SuppressWarnings("rawtypes")
public class Array<T> extends a_2 {
    public int size;

    @SuppressWarnings("unchecked")
    @Override
    public T get(int index) {
        return (T) super.get(index);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void add(Object value) {
        super.add(value);
        size = b_4;
    }
}

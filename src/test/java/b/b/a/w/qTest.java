package b.b.a.w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class qTest {
    // Config readers walk parsed trees through the adapter's fields (name, parent, size) and
    // iterator, so every node of the tree must be an r with those fields set.
    @Test
    public void parsedTreeIsMadeOfFilledNodes() {
        r root = new q().a("{level: {name: \"a b\", waves: [1, 2.5, true], id: 12345678901}, empty: null}");
        r level = root.a("level");
        assertEquals("level", level.e);
        assertSame(root, level.i);
        assertEquals(3, level.j);
        assertEquals("a b", level.a("name").j());
        assertEquals(12345678901L, level.f("id"));
        r waves = level.a("waves");
        assertTrue(waves.l());
        assertEquals(3, waves.j);
        assertEquals(1, waves.get(0).g());
        assertEquals(2.5f, waves.get(1).d(), 0f);
        assertTrue(waves.get(2).a());
        assertSame(waves.get(1), waves.get(0).next);
        assertSame(waves.get(1), waves.get(2).prev);
        int count = 0;
        for (r.b_2 it = waves.iterator(); it.hasNext(); count++) {
            assertSame(waves, it.next().i);
        }
        assertEquals(3, count);
        assertTrue(root.a("empty").isNull());
        assertFalse(root.h("missing"));
        assertEquals("a b", new q().a(root.a(t.json, 0)).a("level").g("name"));
    }
}

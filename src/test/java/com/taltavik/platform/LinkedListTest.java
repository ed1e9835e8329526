/*
 * While the list is locked, a removal through the iterator takes effect at once, but adds wait
 * until unlock. Here "a" is removed and "a2" and "b2" are queued, so the size is 1 while locked
 * and 3 after unlock, with the queued items after "b" in order.
 */
package com.taltavik.platform;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LinkedListTest {

    @Test
    public void itemsAddedWhileLockedJoinAtUnlock() {
        LinkedList<String> list = new LinkedList<>();
        list.add("a");
        list.add("b");
        Iterator<String> iterator = new Iterator<>(list.getElements());
        list.lock();
        while (iterator.moveNext()) {
            if (iterator.current().equals("a")) iterator.remove();
            list.add(iterator.current() + "2");
        }
        assertEquals(1, list.size());
        list.unlock();
        assertEquals(3, list.size());
        assertEquals("b", list.get(0));
        assertEquals("a2", list.get(1));
    }
}

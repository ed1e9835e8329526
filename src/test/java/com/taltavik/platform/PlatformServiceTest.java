package com.taltavik.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlatformServiceTest {

    @Test
    public void everySpellingSharesOneRegistry() {
        int id = PlatformService.stringToId("idle");
        assertEquals(id, PlatformService.getAnimationId("idle"));
        assertEquals(id, PlatformService.getEventId("idle"));
        assertEquals(id, PlatformService.stringToKey("idle"));
        assertNotEquals(id, PlatformService.getId("enter"));
        assertEquals("idle", PlatformService.idToString(id));
        assertEquals("enter", PlatformService.getNameFromId(PlatformService.toId("enter")));
    }

    @Test
    public void randomIndexStaysInsideTheList() {
        for (int i = 0; i < 1000; i++) {
            int index = PlatformService.randomIndex(3);
            assertTrue(index >= 0 && index < 3);
        }
        assertEquals(0, PlatformService.randomIndex(0));
    }
}

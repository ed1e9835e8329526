package com.taltavik.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class StorageTest {

    @After
    public void forget() {
        Storage.preferences = null;
    }

    @Test
    public void valuesSurviveARestart() throws Exception {
        File file = File.createTempFile("storage", ".xml");
        file.delete();
        Storage.preferences = new Lwjgl3Preferences(new FileHandle(file));
        Storage.save("savedSkin", "DARK");
        Storage.saveValue("coins", "3000");
        Storage.remove("coins");

        // A fresh Preferences reads the file again, as the next start of the game does.
        Storage.preferences = new Lwjgl3Preferences(new FileHandle(file));
        assertEquals("DARK", Storage.get("savedSkin", null));
        assertNull(Storage.getString("coins", null));
        assertEquals("DARK", Storage.loadAll().get("savedSkin"));
        file.delete();
    }
}

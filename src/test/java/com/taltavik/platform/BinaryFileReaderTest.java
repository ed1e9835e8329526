package com.taltavik.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.taltavik.newgameproject.AssetsBundleManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

/**
 * A compressed map file (15 bytes of header, then a deflate stream) is read line by line, each
 * line with its newline, to its last line, which need not end in one.
 */
public class BinaryFileReaderTest {

    @Test(timeout = 10_000)
    public void readsEveryLineUpToALastOneWithoutNewline() throws Exception {
        Gdx.files = new Lwjgl3Files();
        AssetsBundleManager.preloadedBundles = new DictionaryKeyValue<>();
        File file = new File("target/binaryFileReader/mission01.bin");
        file.getParentFile().mkdirs();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[15]);
        try (DeflaterOutputStream deflated = new DeflaterOutputStream(bytes)) {
            deflated.write("type:GRAPH\n\nname:Graph_elevatorSpeed".getBytes(StandardCharsets.UTF_8));
        }
        Files.write(file.toPath(), bytes.toByteArray());

        BinaryFileReader reader = new BinaryFileReader(file.getPath());
        assertEquals("type:GRAPH\n", reader.readLine());
        assertEquals("\n", reader.readLine());
        assertEquals("name:Graph_elevatorSpeed\n", reader.readLine());
        assertNull(reader.readLine());
        reader.close();
    }
}

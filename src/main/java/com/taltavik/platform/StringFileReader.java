package com.taltavik.platform;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads a text file from the game's assets line by line, without the line terminators.
 */
public class StringFileReader extends FileReader {

    public BufferedReader reader;

    public StringFileReader(String path) {
        this(path, "UTF-8");
    }

    public StringFileReader(String path, String encoding) {
        reader = new BufferedReader(LoadResources.file(path).reader(encoding));
    }

    @Override
    public String readLine() throws IOException {
        return reader.readLine();
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}

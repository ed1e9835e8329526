package com.taltavik.newgameproject.dressUp;

/**
 * A style tag of an apparel item or of a theme. A theme tag also holds the points it asks for and
 * the colour its card shows; the lower-cased colour name is an attachment of the apparel tile.
 */
public class TagData {
    public enum Color {
        RED, GREEN, BLUE
    }

    public String name;
    public int points;
    public Color color;

    public static String arrayToString(TagData[] tags) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < tags.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(tags[i].name);
        }
        return builder.toString();
    }
}

/*
 * Map object definition with three ways to fill it: defaults, explicit values through init, or
 * parsing a map record through initialize and the load variants that call it. Every path first
 * calls setDefaults, so missing keys keep usable arrays. fit pads transform arrays to at least
 * three values. values always aliases position, and attributes, properties and entityData always
 * alias one dictionary through setAttributes. The copy constructor duplicates the arrays and
 * attributes but shares images, font and the raw record.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Definition of one object of a level map, read from a map record of "key:value" lines (type,
 * name, position, rotation, scale, color, bounds, attributes "k=v;k=v", ...). The attributes are
 * one map, reachable as attributes, properties and entityData.
 */
public class EntityMapInfo {
    public String name;
    public String id;
    public String objectType;
    public String path;
    public String sourcePath;
    public String skeletonName;
    /**
     * Holds at least three values once set through setDefaults, init or initialize, because fit
     * pads shorter input.
     */
    public float[] position;
    public float[] rotation;
    public float[] scale;
    public float[] color;
    public float[] bounds;
    public float[] boundingBox;
    public float[] dimensions;
    public float[] size;
    /**
     * Same array as position, not a copy; writing through either changes both.
     */
    public float[] values;
    public float[] paintLayer;
    public float[] collisionData;
    public float[] collisionPoints;
    public Bitmap[] images;
    public GameFont font;
    public boolean forceVisible;
    public boolean skipCreation;
    public DictionaryKeyValue<String, String> attributes;
    public DictionaryKeyValue<String, String> properties;
    public DictionaryKeyValue<String, String> entityData;
    /**
     * The raw record passed to initialize, kept as it was read.
     */
    public DictionaryKeyValue<String, String> resourcePath;

    public EntityMapInfo() {
        setDefaults();
    }

    public EntityMapInfo(EntityMapInfo other) {
        name = other.name;
        id = other.id;
        objectType = other.objectType;
        path = other.path;
        sourcePath = other.sourcePath;
        skeletonName = other.skeletonName;
        // Each numeric array is cloned, so editing the copy leaves the source untouched.
        position = copy(other.position);
        rotation = copy(other.rotation);
        scale = copy(other.scale);
        color = copy(other.color);
        bounds = copy(other.bounds);
        boundingBox = copy(other.boundingBox);
        dimensions = copy(other.dimensions);
        size = copy(other.size);
        // The alias is re-pointed at the new position copy instead of cloning values, so the copy
        // keeps the same aliasing as the source.
        values = position;
        paintLayer = copy(other.paintLayer);
        collisionData = copy(other.collisionData);
        collisionPoints = copy(other.collisionPoints);
        // Images, font and raw record are shared by reference with the source.
        images = other.images;
        font = other.font;
        forceVisible = other.forceVisible;
        skipCreation = other.skipCreation;
        // A fresh dictionary filled key by key, so changing the copy's attributes does not change
        // the source's.
        setAttributes(new DictionaryKeyValue<String, String>());
        Object[] keys = other.attributes.keysArray();
        for (int i = 0; i < keys.length; i++) {
            attributes.put((String) keys[i], other.attributes.get((String) keys[i]));
        }
        resourcePath = other.resourcePath;
    }

    public void setDefaults() {
        name = "";
        position = new float[3];
        values = position;
        rotation = new float[3];
        scale = new float[]{1.0F, 1.0F, 1.0F};
        color = new float[]{255.0F, 255.0F, 255.0F, 255.0F};
        bounds = new float[4];
        // By default the bounding box is the bounds array itself.
        boundingBox = bounds;
        dimensions = new float[2];
        size = new float[3];
        paintLayer = new float[3];
        setAttributes(new DictionaryKeyValue<String, String>());
    }

    public void init() {
        setDefaults();
    }

    public void init(String name, float[] position, float[] rotation, float[] scale, float[] color, DictionaryKeyValue<String, String> attributes) {
        setDefaults();
        this.name = name;
        this.id = name;
        this.position = fit(position, 3);
        this.values = this.position;
        this.rotation = fit(rotation, 3);
        this.scale = fit(scale, 3);
        // Colour is stored as given, without padding or copying.
        this.color = color;
        // The caller's dictionary becomes the attributes by reference, not as a copy.
        setAttributes(attributes);
    }

    /**
     * Reads the common part of a record: name, type, transform, colour, bounds and attributes.
     */
    public void initialize(PolygonMap map, DictionaryKeyValue<String, String> record) {
        // Defaults come first so any key absent from the record keeps a valid array.
        setDefaults();
        resourcePath = record;
        name = record.getOrDefault("name", "");
        // With no "id" key the id is the name.
        id = record.getOrDefault("id", name);
        objectType = record.getOrDefault("type", "").trim();
        sourcePath = record.getOrDefault("mapPath", "");
        path = record.get("path");
        skeletonName = record.get("skeletonName");
        // parse falls back to the default array, and fit pads a short result: a two-value position
        // becomes [x, y, 0].
        position = fit(parse(record, "position", position), 3);
        values = position;
        rotation = fit(parse(record, "rotation", rotation), 3);
        scale = fit(parse(record, "scale", scale), 3);
        color = parse(record, "color", color);
        bounds = parse(record, "bounds", bounds);
        // Without its own key the bounding box reuses the bounds just read, the same array.
        boundingBox = parse(record, "boundingBox", bounds);
        dimensions = parse(record, "dimensions", dimensions);
        size = parse(record, "size", size);
        // Collision data has no default and stays null when the key is absent.
        collisionPoints = parse(record, "collisionPoints", null);
        collisionData = parse(record, "collisionData", null);
        setAttributes(Utility.splitKeyValuePairs(Utility.splitByDelimiter(record.get("attributes"), ";"), "="));
        // The flag is copied into the attributes so code reading attributes can see it.
        if (record.containsKey("isGUIEntity")) {
            attributes.put("isGUIEntity", record.get("isGUIEntity"));
        }
        // Only the text "true", in any letter case, sets the flag; any other value or a missing
        // key leaves it false.
        forceVisible = attributes.getOrDefault("forceVisible", "false").equalsIgnoreCase("true");
        skipCreation = attributes.getOrDefault("skipCreation", "false").equalsIgnoreCase("true");
    }

    /**
     * A record that only names a skeleton: the object takes its skeleton from it.
     */
    public void initializeFromPath(PolygonMap map, DictionaryKeyValue<String, String> record) {
        initialize(map, record);
    }

    public void loadWithSkeleton(PolygonMap map, DictionaryKeyValue<String, String> record) {
        initialize(map, record);
    }

    /**
     * Decorations: the image named by the record (or by its name) and the font, from the map's
     * data folder.
     */
    public void loadBasic(PolygonMap map, DictionaryKeyValue<String, String> record) {
        initialize(map, record);
        // With no "image" key the image is looked up by the object's name.
        String imageName = record.getOrDefault("image", name);
        Bitmap image = map.loadBitmap(imageName, sourcePath);
        images = new Bitmap[]{image};
        // A font is loaded only when the record names one; otherwise font keeps its previous
        // value.
        if (record.get("font") != null) {
            font = map.loadFont(record.get("font"), sourcePath);
        }
    }

    public void loadFull(PolygonMap map, DictionaryKeyValue<String, String> record) {
        initialize(map, record);
    }

    public void dispose() {
        images = null;
        font = null;
        resourcePath = null;
    }

    private void setAttributes(DictionaryKeyValue<String, String> map) {
        attributes = map;
        properties = map;
        entityData = map;
    }

    private static float[] parse(DictionaryKeyValue<String, String> record, String key, float[] def) {
        String value = record.get(key);
        // A missing, empty or whitespace-only value returns the default array itself, not a copy.
        if (value == null || value.trim().length() == 0) {
            return def;
        }
        return Utility.parseFloats(value);
    }

    /**
     * Null gives a zero array of the wanted length, and a longer array is returned unchanged
     * without trimming. A shorter one is copied into a zero-padded array, for example [4] becomes
     * [4, 0, 0].
     */
    private static float[] fit(float[] a, int length) {
        if (a == null) {
            return new float[length];
        }
        if (a.length >= length) {
            return a;
        }
        float[] fitted = new float[length];
        System.arraycopy(a, 0, fitted, 0, a.length);
        return fitted;
    }

    private static float[] copy(float[] a) {
        return a == null ? null : a.clone();
    }
}

package com.taltavik.gamemanager.camera;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * A named camera setting placed in the map. config is the live setting; initialConfig is the one
 * the map gave, which a transition to this node starts from again.
 */
public class CamNode {

    /**
     * How the view moves toward its goal: eased by lerp each frame, or at once.
     */
    public static final String[] scrollFunctions = {"lerp", "instant"};
    public static final int SCROLL_LERP = 0;
    public static final int SCROLL_INSTANT = 1;

    public static class Config {
        public boolean isTrapPlayerX;
        public boolean isTrapPlayerY;
        /**
         * 1 locks scrolling on the axis, -1 leaves it free.
         */
        public byte lockScrollX = -1;
        public byte lockScrollY = -1;
        public int scrollFunction = SCROLL_LERP;
        public float offsetX;
        public float offsetY;
        public float lerp = 0.1f;
        public float scaleMax = 1f;

        public void copyFrom(Config other) {
            isTrapPlayerX = other.isTrapPlayerX;
            isTrapPlayerY = other.isTrapPlayerY;
            lockScrollX = other.lockScrollX;
            lockScrollY = other.lockScrollY;
            scrollFunction = other.scrollFunction;
            offsetX = other.offsetX;
            offsetY = other.offsetY;
            lerp = other.lerp;
            scaleMax = other.scaleMax;
        }
    }

    public String name;
    public Config config = new Config();
    public Config initialConfig = new Config();

    public CamNode(String name, String type, float[] position, DictionaryKeyValue<String, String> attributes) {
        this.name = name;
        Config c = initialConfig;
        c.isTrapPlayerX = attributes.getOrDefault("isTrapPlayerX", "false").equalsIgnoreCase("true");
        c.isTrapPlayerY = attributes.getOrDefault("isTrapPlayerY", "false").equalsIgnoreCase("true");
        c.lockScrollX = (byte) (attributes.getOrDefault("lockScrollX", "false").equalsIgnoreCase("true") ? 1 : -1);
        c.lockScrollY = (byte) (attributes.getOrDefault("lockScrollY", "false").equalsIgnoreCase("true") ? 1 : -1);
        String function = attributes.getOrDefault("scrollFunction", scrollFunctions[0]);
        for (int i = 0; i < scrollFunctions.length; i++) {
            if (function.equalsIgnoreCase(scrollFunctions[i])) c.scrollFunction = i;
        }
        c.offsetX = Float.parseFloat(attributes.getOrDefault("offsetX", "0"));
        c.offsetY = Float.parseFloat(attributes.getOrDefault("offsetY", "0"));
        c.lerp = Float.parseFloat(attributes.getOrDefault("lerp", "0.1"));
        c.scaleMax = Float.parseFloat(attributes.getOrDefault("scaleMax", "1"));
        config.copyFrom(initialConfig);
    }

    /**
     * Makes this node the camera's current one, starting again from its map setting.
     */
    public void transitionFrom(CamNode previous) {
        config.copyFrom(initialConfig);
        CameraController.setCurrentNode(this);
    }
}

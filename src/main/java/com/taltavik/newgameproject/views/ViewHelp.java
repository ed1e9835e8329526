package com.taltavik.newgameproject.views;

/**
 * Help texts of the tutorials.
 */
public class ViewHelp {
    /**
     * The title of a tutorial scene is its name in words: "airStrike" gives "Air Strike".
     */
    public static String getTutorialTitle(String sceneName) {
        StringBuilder title = new StringBuilder();
        for (int i = 0; i < sceneName.length(); i++) {
            char c = sceneName.charAt(i);
            if (i == 0) {
                title.append(Character.toUpperCase(c));
            } else {
                if (Character.isUpperCase(c)) {
                    title.append(' ');
                }
                title.append(c);
            }
        }
        return title.toString();
    }
}

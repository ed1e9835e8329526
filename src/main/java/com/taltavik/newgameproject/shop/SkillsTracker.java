package com.taltavik.newgameproject.shop;

/**
 * Skill progress. No skill is tracked by this game, so there is nothing to load.
 */
public class SkillsTracker {
    public static void load() {
    }
}

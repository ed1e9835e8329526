package com.taltavik.newgameproject;

/**
 * Template of a particle trail, parsed from JSON by Trail. Each Min/Max pair is a range that a
 * spawned trail picks from at random; fileType selects the particle or the trail frames.
 */
public class TrailJsonData {
    public boolean additive;
    public int fileType;
    public int trailCountMin;
    public int trailCountMax;
    public int particleCountMin;
    public int particleCountMax;
    public int animationTimeMin;
    public int animationTimeMax;
    public float horizontalSpeedMin;
    public float horizontalSpeedMax;
    public float upwardVelocityMin;
    public float upwardVelocityMax;
    public float scaleMin;
    public float scaleMax;
    public float intervalMin;
    public float intervalMax;
    public float gravityMin;
    public float gravityMax;
    public float maxVelocityMin;
    public float maxVelocityMax;
}

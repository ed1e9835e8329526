package com.taltavik.gamemanager;

/**
 * A face of a polygon map shape.
 */
public class PolygonFace {
}

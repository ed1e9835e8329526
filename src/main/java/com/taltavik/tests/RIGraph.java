/*
 * Piecewise-linear curve through a list of (x, y) vertices. The constructor records the smallest
 * and largest x in bounds[0] and bounds[2] and reads the scale options. interpolate evaluates the
 * curve at an x, extending it past either end, and getValue negates that result and can raise ten
 * to it. draw renders the vertices as a polygon. clear drops both arrays, after which the other
 * methods cannot be used.
 */
package com.taltavik.tests;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class RIGraph {
    public RIGraph(String name, float[][] vertices, float[] bounds, DictionaryKeyValue<String, String> params) {

        this.vertices = vertices;
        // bounds is the caller's array, so writing the x range into it also changes the array the
        // caller holds.
        this.bounds = bounds;

        // Worked example: for vertices (0,5), (2,9), (4,1) the loop ends with minX = 0 and maxX =
        // 4.
        float minX = 9999999f;
        float maxX = -9999999f;

        for (int i=0;i<vertices.length;i++) {
            if(vertices[i][0] < minX) {
                minX = vertices[i][0];
            }
            if(vertices[i][0] > maxX) {
                maxX = vertices[i][0];
            }
        }

        this.bounds[0] = minX;
        this.bounds[2] = maxX;

        // Both "x_scale" and "y_scale" must be present in params; only a "log" y scale changes the
        // result.
        String xScale = params.get("x_scale");
        if(xScale.equals("log")) {
            // TODO: Add support here
        }

        String yScale = params.get("y_scale");
        if(yScale.equals("log")) {
            logScaleY = true;
        }
    }

    public float[][] vertices;
    public float[] bounds;

    public boolean logScaleY;

    public void draw(PolygonSpriteBatch spriteBatch) {
        Bitmap.drawString(spriteBatch, "RIGraph", 10, 10);
        Bitmap.drawPolygon(spriteBatch, vertices, 2, vertices.length, 255, 255, 0, 255, 0, GameManager.screenHeight - 100, false);
    }

    /*
        Converts an X value to Y based on the vertices provided.
        The interpolated value is negated and, for a log Y scale, used as a power of ten.
    */
    public double getValue(float input) {
        // With the example vertices, input 1 interpolates to 7, so the result is -7, or 10 to the
        // power -7 with a log Y scale.
        input = -interpolate(input);

        double result = input;
        if (logScaleY) {
            result =  Math.pow(10, result);
        }

        return result;
    }

    // Returns -1 if no segment contains the input
    public final float interpolate(float input) {
        int len = vertices.length;

        // Inputs at or left of the smallest x use the line through the first two vertices in array
        // order. With the example vertices, input -1 gives slope 2 and 2·(-1 - 0) + 5 = 3.
        if(input <= bounds[0]) {
            float[] v0 = vertices[0];
            float[] v1 = vertices[1];

            float slope = (v1[1] - v0[1]) / (v1[0] - v0[0]);

            return slope * (input - v0[0]) + v0[1];
        }

        // Inputs at or right of the largest x extend the line through the last two vertices in
        // array order.
        if(input >= bounds[2]) {
            float[] v0 = vertices[vertices.length-2];
            float[] v1 = vertices[vertices.length-1];

            float slope = (v1[1] - v0[1]) / (v1[0] - v0[0]);

            return slope * (input - v0[0]) + v0[1];
        }

        // The last step pairs the final vertex with the first. The first segment whose x range
        // covers the input, in either direction, wins. For input 1 the segment (0,5)-(2,9) gives
        // 2·(1 - 0) + 5 = 7.
        for(int i=0;i<len;i++){
            float[] v0 = vertices[i];
            float[] v1 = vertices[(i+1)%vertices.length];

            if((v0[0] <= input && v1[0] >= input) || (v0[0] >= input && v1[0] <= input)) {
                float slope = (v1[1] - v0[1]) / (v1[0] - v0[0]);
                return slope * (input - v0[0]) + v0[1];
            }
        }

        return -1;
    }

    public void clear() {
        vertices = null;
        bounds = null;
    }
}

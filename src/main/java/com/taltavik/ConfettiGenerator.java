package com.taltavik;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/**
 * Confetti that rains from the top of the screen while active. Pieces are coloured strips that
 * fall, sway and turn (their drawn width follows the turn); a piece that leaves the bottom of the
 * screen is reused for the next spawn. Turning it off lets the pieces in the air fall out.
 */
public class ConfettiGenerator {
    private static ConfettiGenerator instance;

    private static final int PIECES = 120;
    private static final int[][] COLORS = {
            {255, 64, 64}, {255, 200, 40}, {60, 200, 90}, {60, 140, 255}, {230, 90, 230}, {255, 140, 40}
    };

    private boolean active;
    private float spawnMinX;
    private float spawnMaxX;

    private final boolean[] falling = new boolean[PIECES];
    private final float[] x = new float[PIECES];
    private final float[] y = new float[PIECES];
    private final float[] speedX = new float[PIECES];
    private final float[] speedY = new float[PIECES];
    private final float[] turn = new float[PIECES];
    private final float[] turnSpeed = new float[PIECES];
    private final int[] color = new int[PIECES];

    public static ConfettiGenerator getInstance() {
        if (instance == null) {
            instance = new ConfettiGenerator();
        }
        return instance;
    }

    /**
     * Drops every piece; the next getInstance() starts a new, inactive generator.
     */
    public static void clearAll() {
        instance = null;
    }

    public ConfettiGenerator() {
        spawnMaxX = GameManager.screenWidth;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Pieces appear at x between minX and maxX.
     */
    public void setSpawnRange(float minX, float maxX) {
        spawnMinX = minX;
        spawnMaxX = maxX;
    }

    public void update() {
        int spawns = active ? 2 : 0;
        for (int i = 0; i < PIECES; i++) {
            if (falling[i]) {
                x[i] += speedX[i] + (float) Math.sin(turn[i]) * 0.8f;
                y[i] += speedY[i];
                turn[i] += turnSpeed[i];
                if (y[i] > GameManager.screenHeight + 20) {
                    falling[i] = false;
                }
            } else if (spawns > 0) {
                spawns--;
                spawn(i);
            }
        }
    }

    private void spawn(int i) {
        falling[i] = true;
        x[i] = PlatformService.randomFloat(spawnMinX, spawnMaxX);
        y[i] = -PlatformService.randomFloat(10, 60);
        speedX[i] = PlatformService.randomFloat(-1, 1);
        speedY[i] = PlatformService.randomFloat(3, 6);
        turn[i] = PlatformService.randomFloat(0, 6.28f);
        turnSpeed[i] = PlatformService.randomFloat(0.05f, 0.2f);
        color[i] = PlatformService.random(COLORS.length);
    }

    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        for (int i = 0; i < PIECES; i++) {
            if (falling[i]) {
                float width = 12 * Math.abs((float) Math.cos(turn[i])) + 2;
                int[] rgb = COLORS[color[i]];
                Bitmap.fillRect(polygonSpriteBatch, x[i] - width / 2, y[i] - 4, width, 8, rgb[0], rgb[1], rgb[2], 255);
            }
        }
    }
}

/*
 * Each test builds a fresh CameraController on an 800 by 480 screen, with a bounds rect 2000 by
 * 1000 from the origin and an entity to follow, and then calls update once per frame. The
 * controller is static, so its instance is cleared first; bindMap then runs before the rect and
 * target are added.
 */
package com.taltavik.gamemanager.camera;

import static org.junit.Assert.assertEquals;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.DictionaryKeyValue;

import org.junit.Before;
import org.junit.Test;

public class CameraControllerTest {

    private final Entity target = new Entity() {
    };

    @Before
    public void setUp() {
        GameManager.screenWidth = 800;
        GameManager.screenHeight = 480;
        CameraController.instance = null;
        CameraController.bindMap();
        DictionaryKeyValue<String, String> record = new DictionaryKeyValue<>();
        record.put("bounds", "0,0,2000,1000");
        CameraController.addCameraRect(new float[]{0, 0, 0}, record);
        CameraController.setTarget(target);
    }

    private static void run(int frames) {
        for (int i = 0; i < frames; i++) CameraController.update();
    }

    @Test
    public void viewSettlesCentredOnTheTarget() {
        target.position.x = 1000;
        target.position.y = 500;
        // 300 frames let the follow settle. Centred on x 1000, the 800-wide view's left edge is
        // 1000 - 400 = 600.
        run(300);
        assertEquals(1000, CameraController.getX(), 0.5);
        assertEquals(500, CameraController.getY(), 0.5);
        assertEquals(800, CameraController.getWidth(), 0.01);
        assertEquals(600, CameraController.getLeft(), 0.5);
        assertEquals(1, CameraController.getInstance().movement.state);
    }

    @Test
    public void viewStaysInsideTheBounds() {
        target.position.x = 1990;
        target.position.y = 10;
        run(300);
        // Near the corner the view cannot centre on the target, so its right edge stops at 2000
        // and its top at 0.
        assertEquals(2000, CameraController.getRight(), 0.001);
        assertEquals(0, CameraController.getTop(), 0.001);
        target.position.x = -500;
        run(300);
        assertEquals(0, CameraController.getLeft(), 0.001);
    }

    @Test
    public void lockedAxisAndNodeOffsetShapeTheFollow() {
        DictionaryKeyValue<String, String> node = new DictionaryKeyValue<>();
        node.put("name", "n1");
        node.put("attributes", "lockScrollY=true;offsetX=100;scrollFunction=instant");
        CameraController.addNode(new float[]{0, 0, 0}, node);
        float startY = CameraController.getY();
        target.position.x = 900;
        target.position.y = 800;
        CameraController.update();
        // After one update x is the target's 900 plus the node's offset of 100, while y keeps its
        // start value even though the target moved to 800.
        assertEquals(1000, CameraController.getX(), 0.001);
        assertEquals(startY, CameraController.getY(), 0.001);
    }
}

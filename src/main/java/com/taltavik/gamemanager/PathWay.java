package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

/**
 * A path drawn in the map: a list of nodes (x, y) that entities walk. Each entity that follows a
 * path gets its own copy, which keeps the node it is heading for. The owner's pathType picks what
 * happens at the last node: 0 loops back to the first, 1 turns back (ping-pong), 2 stops.
 * minX, maxX, maxY (upper edge) and minY (lower edge) bound the nodes.
 */
public class PathWay {

    public static final int LOOP = 0;
    public static final int PING_PONG = 1;
    public static final int ONCE = 2;

    public String name;
    public float[][] nodes;
    public int minX, maxX, minY, maxY;
    public Entity owner;
    public int targetIndex;
    public int startIndex;
    public int step = 1;
    public boolean finished;

    /**
     * Reads a PATH record: "name", "position" and "vertices" ("(x,y),(x,y)", relative to the
     * position).
     */
    public PathWay(DictionaryKeyValue<String, String> record) {
        name = record.get("name");
        float[] origin = Utility.parseFloats(record.get("position"));
        float[][] vertices = Utility.parseFloatRows(Utility.splitByDelimiter(record.get("vertices"), "),("));
        nodes = new float[vertices.length][2];
        for (int i = 0; i < vertices.length; i++) {
            nodes[i][0] = origin[0] + vertices[i][0];
            nodes[i][1] = origin[1] + vertices[i][1];
        }
        computeBounds();
    }

    public PathWay(String name, float[][] nodes) {
        this.name = name;
        this.nodes = nodes;
        computeBounds();
    }

    private void computeBounds() {
        if (nodes.length == 0) return;
        float left = nodes[0][0], right = nodes[0][0], top = nodes[0][1], bottom = nodes[0][1];
        for (float[] n : nodes) {
            left = Math.min(left, n[0]);
            right = Math.max(right, n[0]);
            top = Math.min(top, n[1]);
            bottom = Math.max(bottom, n[1]);
        }
        minX = (int) Math.floor(left);
        maxX = (int) Math.ceil(right);
        maxY = (int) Math.floor(top);
        minY = (int) Math.ceil(bottom);
    }

    public PathWay copy() {
        return new PathWay(name, nodes);
    }

    /**
     * Gives the entity its own copy of the named path of the current map, heading for node
     * startIndex (-1: the first node).
     */
    public static void assignPath(Entity entity, String pathName, int startIndex) {
        PolygonMap map = PolygonMap.getInstance();
        if (map == null || map.paths == null) return;
        PathWay template = map.paths.get(pathName);
        if (template == null) return;
        PathWay path = template.copy();
        entity.path = path;
        path.startFollowing(entity, startIndex);
        entity.onPathCreated(path);
    }

    /**
     * Assigns its path (attribute "path") to every listed entity that names one.
     */
    public static void assignPaths(DictionaryKeyValue<String, PathWay> paths, ArrayList<Entity> entities) {
        for (int i = 0; i < entities.size(); i++) {
            assignFromAttributes(paths, entities.get(i));
        }
    }

    /**
     * Assigns their paths to all named entities of the current map.
     */
    public static void resolveAll(DictionaryKeyValue<String, PathWay> paths) {
        if (paths == null || PolygonMap.entityMap == null) return;
        Iterator<String> names = PolygonMap.entityMap.keyIterator();
        while (names.hasNext()) {
            Entity entity = PolygonMap.entityMap.get(names.next());
            if (entity != null) assignFromAttributes(paths, entity);
        }
    }

    private static void assignFromAttributes(DictionaryKeyValue<String, PathWay> paths, Entity entity) {
        if (entity.mapInfo == null || entity.mapInfo.attributes == null) return;
        String pathName = entity.mapInfo.attributes.get("path");
        if (pathName == null || paths.get(pathName) == null) return;
        PathWay path = paths.get(pathName).copy();
        entity.path = path;
        path.startFollowing(entity, -1);
        entity.onPathCreated(path);
    }

    public void startFollowing(Entity entity, int startIndex) {
        owner = entity;
        this.startIndex = startIndex < 0 ? 0 : Math.min(startIndex, nodes.length - 1);
        restart();
    }

    public void restart() {
        targetIndex = startIndex;
        step = 1;
        finished = false;
    }

    /**
     * "reverse" walks the nodes backwards, anything else forwards.
     */
    public void setDirection(String direction) {
        step = direction.equalsIgnoreCase("reverse") ? -1 : 1;
    }

    /**
     * The unit direction from pos toward the node being headed for, written into vel. A node
     * closer than one step of speed counts as reached and the next one is taken. A number in
     * (0, 1) as smoothing eases the old direction toward the new one by that much. A finished
     * path gives (0, 0).
     */
    public Point getNextVelocity(Point pos, Point vel, float speed, Object smoothing) {
        if (nodes.length == 0 || finished) {
            vel.x = 0;
            vel.y = 0;
            return vel;
        }
        float dx = nodes[targetIndex][0] - pos.x;
        float dy = nodes[targetIndex][1] - pos.y;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        if (distance < Math.abs(speed)) {
            advance();
            if (finished) {
                vel.x = 0;
                vel.y = 0;
                return vel;
            }
            dx = nodes[targetIndex][0] - pos.x;
            dy = nodes[targetIndex][1] - pos.y;
            distance = (float) Math.sqrt(dx * dx + dy * dy);
        }
        float nx = distance == 0 ? 0 : dx / distance;
        float ny = distance == 0 ? 0 : dy / distance;
        float t = smoothing instanceof Number ? ((Number) smoothing).floatValue() : 1f;
        if (t <= 0 || t >= 1) t = 1f;
        vel.x += (nx - vel.x) * t;
        vel.y += (ny - vel.y) * t;
        return vel;
    }

    public Point updateVelocity(Point pos, Point vel, float speed, Object smoothing) {
        return getNextVelocity(pos, vel, speed, smoothing);
    }

    private void advance() {
        int type = owner == null ? LOOP : owner.pathType;
        int next = targetIndex + step;
        if (next >= 0 && next < nodes.length) {
            targetIndex = next;
            return;
        }
        if (type == PING_PONG) {
            step = -step;
            targetIndex = Math.max(0, Math.min(nodes.length - 1, targetIndex + step));
        } else if (type == ONCE) {
            finished = true;
        } else {
            targetIndex = step > 0 ? 0 : nodes.length - 1;
        }
    }

    public void paint(PolygonSpriteBatch g, Point cameraPos) {
        for (int i = 0; i + 1 < nodes.length; i++) {
            Bitmap.drawLine(g, nodes[i][0] - cameraPos.x, nodes[i][1] - cameraPos.y,
                    nodes[i + 1][0] - cameraPos.x, nodes[i + 1][1] - cameraPos.y, 2, 255, 255, 0, 255);
        }
    }

    public void dispose() {
        owner = null;
    }
}

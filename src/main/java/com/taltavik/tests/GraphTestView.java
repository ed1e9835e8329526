/*
 * Test screen that loads one map and shows a curve read from it. The constructor passes itself to
 * PolygonMap.load as the entity creator, so the map calls back into createCustomObject for its
 * custom objects. The one of type "GRAPH" named "Graph_elevatorSpeed" becomes graph. paint then
 * draws that graph and the value it gives for an input of 1, so it relies on the map having
 * produced the graph during loading. The other callbacks are left empty.
 */
package com.taltavik.tests;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.PolygonMapEntityCreator;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class GraphTestView extends GameView implements PolygonMapEntityCreator
{
    public PolygonMap polygonMap;
    public GraphTestView()
    {
        super("GraphTestView");
        polygonMap = PolygonMap.createInstance();
        String currentLevel = "/maps/episode1/area01/mission01/mission01.map";

        polygonMap.load(101, new String[]{currentLevel}, null,  ".tex","gameData",this);
    }
    @Override
    public void paint(PolygonSpriteBatch spriteBatch, float deltaTime)
    {
        Bitmap.clearScreen();
        graph.draw(spriteBatch);
        // getValue(1) interpolates the curve at x = 1, negates the result and, for a log Y scale,
        // raises ten to that power.
        Bitmap.drawString(spriteBatch, "Projected-y: " + graph.getValue(1), 100, 300);
    }
    public RIGraph graph;
    @Override
    public void createCustomObject(PolygonMap poly_map, DictionaryKeyValue<String, String> attributes, String type) {
        if(type.equals("GRAPH")) {
            // The vertices attribute is cut at each "),(" boundary between coordinate groups
            // before being turned into rows of x and y.
            float[][] vertices = Utility.toVertexArray(Utility.split(attributes.get("vertices"), "),("));
            float[] bounds = Utility.toFloatArray(attributes.get("bounds"));

            // Extra attributes arrive as "key=value" pairs separated by ";", for example
            // "x_scale=linear;y_scale=log". RIGraph reads both x_scale and y_scale from this map,
            // so both keys must be present.
            DictionaryKeyValue<String, String> extrasAttribs = Utility.toDictionary(Utility.split(attributes.get("attributes"), ";"), "=");

            // Load all custom objects here
            String name = attributes.get("name");
            // A graph with any other name is parsed but discarded.
            if(name.equals("Graph_elevatorSpeed")) {
                graph = new RIGraph(name, vertices, bounds, extrasAttribs);
            }
        }
    }
    @Override
    public void update(){
    }
    @Override
    public void onBack(){
    }
    @Override
    public void pauseView(){
    }
    @Override
    public void keyReleased(int clickX, int clickY)
    {
    }
    @Override
    public void keyPressed(int keyCode, int value)
    {
    }

    @Override
    public void paintShapes(ShapeRenderer renderer) {

    }

    @Override
    public void paintGUI(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public void keyRepeated(int i, int i2) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {

    }

    @Override
    public void onInputResult(int i, int i2, String[] strArr) {

    }

    @Override
    public void onMessage(int i, String id) {
    }

    @Override
    public void resumeView() {

    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void createGUIEntity(PolygonMap polygonMap, DictionaryKeyValue<String, String> attributes, String type) {
    }

    @Override
    public void createGameObject(PolygonMap polyMap, DictionaryKeyValue<String, String> objectData) {

    }

    @Override
    public void onEntityCreatedEvent(PolygonMap poly_map, Entity ent) {

    }

    @Override
    public void onColliderCreatedEvent(CollisionPoly collider, DictionaryKeyValue<String, String> colliderAttribs) {
    }
}

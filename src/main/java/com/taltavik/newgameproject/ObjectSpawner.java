/*
 * Configures a map spawner from its entity map properties and, on a timer, picks random spawn
 * positions for the enemy types listed in its objects property. The constructor sets the bounds,
 * then reads the properties, which also builds the spawn timer. It then filters the type list and
 * starts the timer. Each updatePhysics() saves the previous position and removes a count-limited
 * spawner that is spent and has no children. While active and holding at least one type, it ticks
 * the timer. A switch message toggles activity, and release() frees the timer, the bounds
 * rectangle and any tracked entity.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class ObjectSpawner extends GameObject {
    public static ConfigrationAttributes attributes;

    /**
     * Becomes -1 when either map scale axis is negative; initBounds() then swaps the left and
     * right bound offsets.
     */
    public int facing = 1;
    /**
     * Interval passed to the spawn timer; the spawnInterval property overrides the default of 2.
     */
    public int spawnInterval = 2;
    public int totalCount,remainingCount;
    public boolean isGlobal,spawnInBounds,spawnSingleObject,hasCount;
    public Timer spawnTimer;
    public int width,height;
    /**
     * Set by the activate switch message; while false, spawning and child updates stop.
     */
    public boolean isActive4 = true;
    public int[] spawnTypes;
    public Entity spawnedEntity;
    public Rect cameraBounds = new Rect ();
    public boolean isDeallocating = false;

    static public void clearAttributes(){
        attributes= null;
    }
    static public void releaseAttributes(){
        if(attributes!=null)attributes.deallocate();
        attributes=null;

    }

    /**
     * Only count-limited spawners end: once the count reaches 0 and no children remain, the
     * spawner marks itself removed and calls onDestroy().
     */
    public final void checkDestroy() {
        if(!hasCount || (remainingCount>0) || children.size()>0)return;
        setRemove(true);
        onDestroy();
    }

    @Override
    public boolean isInView(Rect cameraBounds) {return super.isInView(cameraBounds) ||  isGlobal;}

    @Override
    public void reset() {remainingCount= totalCount;}

    public ObjectSpawner( EntityMapInfo entityMapInfo){
        super(345, entityMapInfo);

        initBounds(entityMapInfo);
        DictionaryKeyValue<String, String> properties = entityMapInfo.properties;
        parseProperties(properties);

        String spawnPool = properties.get("objects");
        parseSpawnTypes(spawnPool);
        spawnTimer.start();
    }

    public final void parseProperties(DictionaryKeyValue<String,String> properties) {
        if(properties.containsKey("spawnInterval"))spawnInterval=Integer.parseInt(properties.get("spawnInterval"));
        // These flags are set by the key's presence alone; the value is never read, so "false"
        // still turns a flag on.
        if(properties.containsKey("isGlobal"))isGlobal=true;
        if(properties.containsKey("spawnInBounds"))spawnInBounds=true;
        if(properties.containsKey("spawnSingleObject"))spawnSingleObject=true;
        if(properties.containsKey("count")){
            hasCount=true;
            totalCount= Integer.parseInt(properties.get("count"));
            remainingCount=totalCount;
        }

        // Built here so the constructor's spawnTimer.start() has a timer; it must follow the
        // spawnInterval read.
        spawnTimer=new Timer(spawnInterval);
        width= (int) (maxX-minX);
        // Computed as minY minus maxY, because initBounds() sets minY from bounds[3] and maxY from
        // bounds[1].
        height= (int) (minY-maxY);
    }

    @Override
    public void render(PolygonSpriteBatch polybatch, Point point){
        if(Debug.debugDraw) {
            drawBounds(polybatch,point);
            Bitmap.fillRect(polybatch, position.x - point.x-25.0f, position.y - point.y-25.0f, 50.0f, 50.0f, 175, 175, 175, 255);

            Bitmap.fillRect(polybatch, position.x - point.x-3.0f, position.y - point.y-3.0f, 6.0f, 6.0f, 255, 0, 255, 255);
            drawBounds(polybatch,point);
        }
    }

    /**
     * Keeps only entries whose upper-cased text contains enemySmallBugBotCrawler, mapping each to
     * type 47. Every other entry is dropped, so the array can be empty.
     */
    public final void parseSpawnTypes(String typesString) {
        ArrayList<Integer> filteredTypes = new ArrayList<>();
        String[] enemyTypes = Utility.split(typesString, ",");
        for (String enemyType : enemyTypes) {
            if(enemyType.toUpperCase().contains("enemySmallBugBotCrawler".toUpperCase())){
                filteredTypes.add(Integer.valueOf(47));
            }
        }

        // Copied into an int array so spawnRandom() can index it directly.
        spawnTypes = new int[filteredTypes.size()];
        for (int i = 0; i < filteredTypes.size(); i++) {
            spawnTypes[i] = filteredTypes.get(i);
        }
    }


    public final void initBounds(EntityMapInfo entityMapInfo){
        float width[] = entityMapInfo.scale;
        if(width[0] < 0 || width[1] < 0) this.facing = -1;
        if(this.facing == -1){
            this.minX = this.position.x + entityMapInfo.bounds[2];
            this.maxX = this.position.x + entityMapInfo.bounds[0];
        } else {
            this.minX = this.position.x + entityMapInfo.bounds[0];
            this.maxX = this.position.x + entityMapInfo.bounds[2];
        }

        this.minY = this.position.y + entityMapInfo.bounds[3];
        this.maxY = this.position.y + entityMapInfo.bounds[1];
    }

    public final void spawnRandom(int objectIdIndex) {
        // With a count, spawns only while remainingCount is above 0 and decrements it after each
        // call; without one, there is no limit.
        if (hasCount) {
            if (remainingCount > 0){
                spawnObject(spawnTypes[PlatformService.random(spawnTypes.length)]);
                remainingCount--;
            }
        } else {
            spawnObject(spawnTypes[PlatformService.random(spawnTypes.length)]);
        }
    }

    @Override
    public void updatePhysics(){
        preUpdate();
        checkDestroy();
        // checkDestroy() runs before the active check, so an inactive spawner can still be
        // removed.
        if(!isActive4)return;
        if(spawnTypes.length<=0)return;
        // A true result from update() is taken as the interval having elapsed.
        if(spawnTimer.update(deltaTime))spawnRandom(PlatformService.random(spawnTypes.length));
        updateChildren();
    }

    @Override
    public void initHPBar(){
        try {
            minX = position.x- width /2;
            maxX = position.x+ width /2;
            maxY = position.y- height /2;
            minY = position.y+ height /2;
        } catch (Exception e) {
            Debug.print("ID ................ "+ ID);
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(int animId){}

    @Override
    public void onEvent(int eventId, float animFrame, String animName){}

    @Override
    public void onScreenEnter(){}

    @Override
    public void onPostUpdate(){}

    @Override
    public void release() {
        if (isDeallocating) return;
        isDeallocating = true;

        if(spawnTimer!=null)spawnTimer.deallocate();
        spawnTimer=null;
        spawnTypes=null;
        if(spawnedEntity!=null) spawnedEntity.release();
        spawnedEntity=null;
        if(cameraBounds!=null)cameraBounds.deallocate();
        cameraBounds=null;

        super.release();

        isDeallocating = false;
    }

    @Override
    public void deallocate(){
    }

    @Override
    public void onSwitchEvent(Switch_v2 aSw, String aMessage, float aValue) {
        // Any value other than exactly 1 deactivates the spawner.
        if(aMessage.equalsIgnoreCase("activate"))isActive4 = (aValue == 1);
    }

    public final void spawnObject(int objectId) {
        Point activeSpawnPosition=new Point(position.x,position.y);
        // In single-object mode, nothing happens while the last spawned entity exists and
        // isRemovedForSteam() is false.
        if(spawnSingleObject &&spawnedEntity!=null && !spawnedEntity.isRemovedForSteam())return;
        if(isGlobal){
           CameraController.getBounds(cameraBounds);
            // Global spawners pick one of 32 columns 25 units apart from the camera's left edge,
            // 20 units below the top value. Example: a random value of 4 gives left + 100.
            activeSpawnPosition.x=cameraBounds.getLeft()+PlatformService.random(32 )* 25;
            activeSpawnPosition.y=cameraBounds.getTop()-20.0f;
        }else if(spawnInBounds){
            // The range is the width of the bounds. Example: minX 100, maxX 400 gives
            // 300.
            int xRange=(int)Math.abs(maxX-minX);
            int yRange=(int)Math.abs(minY-maxY);
            // Each coordinate starts at a bound and is offset by a random value up to that axis's
            // range.
            activeSpawnPosition.x=minX+PlatformService.random(xRange);
            activeSpawnPosition.y=maxY+PlatformService.random(yRange);

        }
    }

    public final void preUpdate() {
        savePreviousPosition();
    }
}

/*
 * Splits a rectangular area into a row-major array of equal cells, each about 1.2 screens wide and
 * high, so that entities and collision polygons can be looked up by place. Objects are added to
 * every cell their bounding box covers, and the covered indices are saved on the object so that
 * moveEntity can take it out of the old cells before adding it to the new ones. Camera queries
 * fill the shared tempRect from the visible area and turn it into cell indices, so they must not
 * run at the same time.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.PlatformService;

public class Grid {

    /**
     * Read from the screen size when the grid is built: a screen width of 800 gives cells 960
     * wide.
     */
    public int cellWidth = (int) (GameManager.screenWidth * 1.2f);
    public int cellHeight = (int) (GameManager.screenHeight * 1.2f);
    public GridCell[] cells;
    public int rows = 1;
    public int columns = 1;
    public float originX, originY, height, width;
    public boolean isReleasing = false;
    public Rect tempRect = new Rect();

    public Grid(float originX, float originY, float width, float height) {
        super();

        this.originX = originX;
        this.originY = originY;
        this.height = height;
        this.width = width;

        // Rounded up so the last row and column cover the remainder: a height of 1000 with cells
        // 576 high gives 2 rows.
        this.rows = (int) Math.ceil(height / cellHeight);
        this.columns = (int) Math.ceil(width / cellWidth);

        cells = new GridCell[rows * columns];

        for (int i = 0; i < cells.length; i++) {
            cells[i] = new GridCell(i, this.columns, this.cellWidth, this.cellHeight, originX, originY);
        }
    }

    public void release() {
        // A nested call returns at once; cells are dropped but not deallocated here, which dispose
        // does first.
        if(isReleasing )return;
        isReleasing = true;

        cells = null;

        if(tempRect != null){
            tempRect.release();
        }
        tempRect = null;

        isReleasing = false;
    }

    public int getCellIndex(float x, float y) {
        // Row-major index from offsets truncated toward zero: with cells 960 by 576 and 3 columns,
        // an offset of (2000, 600) is column 2, row 1, index 5. There is no clamping, so callers
        // filter the indices against the array.
        return ((int) ((x - originX) / cellWidth)) + ((int) ((y - originY) / cellHeight)) * this.columns;
    }

    public void deallocate() {
        for (int i = 0; i < cells.length; i++) {
            cells[i].deallocate();
        }
    }

    public int[] getVisibleCellIndices() {
        // Fills the shared tempRect from the camera's visible area.
        CameraController.getVisibleRect(tempRect);
        return getCellIndices(tempRect.getLeft(), tempRect.getRight(), tempRect.getTop(), tempRect.getBottom());
    }

    public void addCollisionEntity(Entity entity) {

        // Starts empty, so a failed lookup leaves the entity in no cells.
        int[] cellIDs = new int[0];
        try {
            cellIDs = getCellIndices(entity.minX, entity.maxX, entity.maxY, entity.minY);
        } catch (OutOfMemoryError error) {
            Debug.log("getCellIDForPolygon ERROR: " + entity);
            GameError.report("BoundingBox possibly missing: " + entity + ", " +
                    entity.animation.spineSkeleton.fileName +
                    ", anim: " + PlatformService.getNameFromId(entity.animation.currentFrame));
            error.printStackTrace();
        }
        entity.cellIndices = cellIDs;

        // The indices are stored even for entities without collision, but only colliding entities
        // enter the cells.
        if (!entity.hasCollision()) {
            return;
        }

        for (int i = 0; i < cellIDs.length; i++) {
            if (cellIDs[i] >= 0 && (cellIDs[i] < cells.length)) {
                cells[cellIDs[i]].addCollisionEntity(entity);
            }
        }
    }

    public int[] getCellIndices(float minX, float maxX, float maxY, float minY) {
        // start is the upper-left cell, lowerStart the lower-left and end the upper-right.
        int start = getCellIndex(minX,maxY);
        int lowerStart, end, cellId;
        lowerStart = this.getCellIndex(minX,minY);
        end = this.getCellIndex(maxX,maxY);

        // Argument order is minX, maxX, maxY, minY, with maxY being the upper edge. The ids are
        // listed column by column from the upper-left cell. With columns 4, start 5, end 6 and
        // lowerStart 9, the result is [5, 9, 6, 10].
        if(start == lowerStart && lowerStart == end ){
            return new int[]{start};
        }

        // The columns covered are the index distance along the top row; the rows are the distance
        // down the left column divided by the column count.
        int horizontalNo = Math.abs(start-end) + 1;
        int verticalNo = Math.abs(start-lowerStart)/ columns + 1;
        int[] ids = new int[horizontalNo * verticalNo];

        int index = 0;

        for(int j = 0; j < horizontalNo; j++){

            ids[index] = start;
            index++;

            cellId = start;
            // Each column's cells are listed from top to bottom by adding the column count.
            for(int i = 1; i < verticalNo; i++){
                cellId = cellId + columns;
                ids[index] = cellId;
                index++;
            }
            start++;

        }

        return ids;
    }

    public int[] getCellIndicesAt(float x, float y) {
        CameraController.getVisibleRect(tempRect);
        // The visible rect is shifted by (x, y) rather than centred on it as in
        // getCellIndicesAround.
        tempRect.translate(x, y);
        return getCellIndices(tempRect.getLeft(), tempRect.getRight(), tempRect.getTop(), tempRect.getBottom());
    }

    public void addEntity(Entity entity) {

        // Bounds outside the grid are pulled 1 unit inside, which changes the entity's own fields.
        if (entity.minX < originX) {
            entity.minX = originX + 1;
        }

        if (entity.maxX > originX + width) {
            entity.maxX = originX + width - 1;
        }

        if (entity.maxY < originY) {
            entity.maxY = originY + 1;
        }

        if (entity.minY > originY + height) {
            entity.minY = originY + height - 1;
        }

        int[] cellIDs = getCellIndices(entity.minX, entity.maxX, entity.maxY, entity.minY);

        for (int i = 0; i < cellIDs.length; i++) {
            try{
                // Only negative ids are filtered here; an id past the end throws, and the catch
                // marks the entity deallocated and goes on with the rest.
                if (cellIDs[i] >= 0) {
                    cells[cellIDs[i]].addEntity(entity);
                }

            }catch(Exception e){
                Debug.log("Not inside grid Name "+entity.name);
                entity.setDeallocated(true);
            }

        }

        entity.cellIndices = cellIDs;

    }

    public void addPoly(CollisionPoly poly) {

        if (poly.minX < originX) {
            poly.minX = originX + 1;
        }

        if (poly.maxX > originX + width) {
            poly.maxX = originX + width - 1;
        }

        if (poly.maxY < originY) {
            poly.maxY = originY + 1;
        }

        if (poly.minY > originY + height) {
            poly.minY = originY + height - 1;
        }

        int[] cellIDs = getCellIndices(poly.minX, poly.maxX, poly.maxY, poly.minY);
        // Unlike addEntity, this filters out ids past the end instead of catching an error.
        poly.cellIndices = cellIDs;
        for (int i = 0; i < cellIDs.length; i++) {
            if (cellIDs[i] >= 0 && cellIDs[i] < cells.length) {
                cells[cellIDs[i]].addPoly(poly);
            }
        }
    }

    public GridCell getCell(int index) {
        return cells[index];
    }


    public void render(PolygonSpriteBatch currentPolygonSpriteBatch, Point cameraPos) {
        for (int i = 0; i < cells.length; i++) {
            cells[i].render(currentPolygonSpriteBatch, cameraPos);
        }
    }

    public void add(Entity entity) {
        addEntity(entity);
    }

    public void addCollider(CollisionPoly poly) {
        addPoly(poly);
    }

    public int getCellIndexAt(float x, float y) {
        return getCellIndex(x, y);
    }

    /**
     * The cells under a camera-sized rect centred on (x, y).
     */
    public int[] getCellIndicesAround(float x, float y) {
        CameraController.getVisibleRect(tempRect);
        tempRect.translate(x - tempRect.getCenterX(), y - tempRect.getCenterY());
        return getCellIndices(tempRect.getLeft(), tempRect.getRight(), tempRect.getTop(), tempRect.getBottom());
    }

    /**
     * Puts a game object into the cells its bounds now cover, out of the ones it left.
     */
    public void moveEntity(Entity entity) {
        // After release the cells are gone, so the call does nothing.
        if (cells == null) {
            return;
        }
        if (entity.cellIndices != null) {
            for (int i = 0; i < entity.cellIndices.length; i++) {
                if (entity.cellIndices[i] >= 0 && entity.cellIndices[i] < cells.length) {
                    // The object is taken out of its old cells before the new ones are filled, so
                    // a cell it stays in still holds it once.
                    cells[entity.cellIndices[i]].removeGameObject(entity);
                }
            }
        }
        int[] cellIDs = getCellIndices(entity.minX, entity.maxX, entity.maxY, entity.minY);
        for (int i = 0; i < cellIDs.length; i++) {
            if (cellIDs[i] >= 0 && cellIDs[i] < cells.length) {
                cells[cellIDs[i]].addGameObject(entity);
            }
        }
        entity.cellIndices = cellIDs;
    }

    public void refresh(Entity entity) {
        moveEntity(entity);
    }

    public void updateEntity(GameObject gameObject) {
        moveEntity(gameObject);
    }

    public void dispose() {
        if (cells != null) {
            // Cells are deallocated before release drops them.
            deallocate();
        }
        release();
    }
}

/*
 * Static helpers shared across the game. They cover number abbreviation and formatting, splitting
 * strings and parsing them into floats, ints and key-value maps, growing arrays, degree-based
 * trigonometry and point rotation, screen/world conversion through the camera and zoom, and
 * polygon and segment geometry. The static suffixLabels table and decimalFormat are filled once by
 * the static initialiser and read by abbreviateNumberWithMode and formatDecimal; the coordinate
 * conversions also read camera bounds, zoom and screen size from CameraController and GameManager
 * on every call. The polygon-chain walkers use findEndpointIndices to choose a start and
 * findRowByValue to follow edges, marking each consumed edge with -99 in place. The methods from
 * sin to the end are thin aliases that delegate to the descriptive versions above them.
 */
package com.taltavik.gamemanager;

import b.c.a.a_2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.dressUp.Apparel;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.SpriteFrame;

import java.text.DecimalFormat;

public class Utility {
    //DECIMAL FORMAT
    public static DictionaryKeyValue<Integer,String> suffixLabels = new DictionaryKeyValue<>();
    /**
     * Always prints two decimals, so formatDecimal(5) gives "5.00".
     */
    public static DecimalFormat decimalFormat;
    static {
        // Only multiples of three from 3 to 12 are present; a lookup with any other key would not
        // match an entry here.
        suffixLabels.put(3,"K");
        suffixLabels.put(6,"M");
        suffixLabels.put(9,"B");
        suffixLabels.put(12,"T");
        decimalFormat= new DecimalFormat("0.00");
    }

    /**
     * New slots are null, and the array passed in is left as it was. If length is negative and
     * larger in size than a.length, arraycopy throws because temp is too short.
     */
    public static String[] resizeStringArray(String[] a, int length)
    {
        String[] temp = new String[a.length + length];

        System.arraycopy(a, 0, temp, 0, a.length);

        return temp;
    }

    /**
     * The result is in degrees, strictly between -90 and 90.
     */
    public static float atanDegrees(float a) {
        return (float) Math.toDegrees(Math.atan(a));
    }
    /**
     * lerp toward 0 scales input by (1 - amount), and anything whose magnitude is then below 0.3
     * becomes 0. Input 0.5 with amount 0.5 gives 0.25 and so returns 0. Input 0.8 with amount 0.25
     * gives 0.6.
     */
    public static float applyDeadZone(float input, float amount) {
        float output = lerp(input, 0, amount);
        return Math.abs(output) < 0.3f ? 0f : output;
    }
    /**
     * Splits on the literal delimiter, not a regex, and keeps empty parts, trailing ones included.
     * "a,,b," split on "," gives ["a", "", "b", ""]. A null text is treated as empty and yields
     * one empty part.
     */
    public static String[] splitByDelimiter(String text, String delimiter){
        ArrayList<String> parts = new ArrayList<>();
        if ( text == null) {
            text = "";
        }
        int pos;

        // Cut the string at every point where separator occurs.
        while((pos = text.indexOf(delimiter)) != -1){
            parts.add(text.substring(0, pos));
            // Skipping delimiter.length() rather than 1 lets multi-character delimiters work.
            text = text.substring(pos + delimiter.length());
        }

        // Add the final part of the string.
        parts.add(text);

        // Convert the list to an array of strings.
        String[] result = new String[parts.size()];

        for(int i = 0; i < parts.size(); i++){
            result[i] = parts.get(i);
        }

        return result;
    }
    public static float smootherStep(float from, float to, float value) {
        // Maps value into [0, 1] between from and to, then applies 6t^5 - 15t^4 + 10t^3. Halfway gives
        // 0.5.
        value = clamp(0f, 1f, (value - from) / (to - from));
        // Horner form of t³(t(6t - 15) + 10). At t = 0.25 this is 0.015625 * 6.625, about 0.1035,
        // and the slope is zero at both ends.
        return value * value * value * (value * (6.0f * value - 15.0f) + 10.0f);
    }
    public static float sinDegrees(float a) {
        return (float) Math.sin(Math.toRadians(a));
    }
    /**
     * Reverses toCameraScreenX: the offset from the screen centre is divided by zoom and added to
     * the camera centre, left + width / 2. Camera state is read on every call, so the same screenX
     * maps elsewhere after the camera moves.
     */
    public static float worldToScreenX(float screenX) {
        // With angle 0 this only scales the offset from the screen centre by 1 / zoom. Centre 400,
        // zoom 2 and screenX = 600 give 500 before the camera offset is added.
        return rotatedXScaled(GameManager.screenWidth /2,GameManager.screenHeight /2,screenX, 0, 0,1/ GameManager.zoom.getValue(), 1f/ GameManager.zoom.getValue())+ CameraController.getLeft() + CameraController.getWidth() / 2f - GameManager.screenWidth / 2;
    }
    /**
     * Same mapping for y, using the camera top and height. With angle 0, rotatedYScaled reduces to
     * cy + (screenY - cy) / zoom, so centre 240, zoom 2 and screenY 340 give 290 before the camera
     * offset is added.
     */
    public static float worldToScreenY(float screenY) {
        return rotatedYScaled(GameManager.screenWidth /2,GameManager.screenHeight /2,0,screenY, 0,1/ GameManager.zoom.getValue(), 1/GameManager.zoom.getValue()) + CameraController.getTop() + CameraController.getHeight() / 2f - GameManager.screenHeight / 2;
    }
    /**
     * Arguments are x then y, swapped into Math.atan2(y, x). The range is -180 to 180, and (0, 1)
     * gives 90.
     */
    public static float atan2Degrees(float a, float b) {
        return (float) Math.toDegrees(Math.atan2(b, a));
    }
    /* Intersection point of the segments (x1, y1)-(x2, y2) and (x3, y3)-(x4, y4),
    or null if they are parallel or do not meet.
    */
    public static Point lineIntersectionPoint(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float dy34 = y4 - y3;
        float dx12 = x2 - x1;
        float dx34 = x4 - x3;
        float dy12 = y2 - y1;
        // Cross product of the two direction vectors. It is zero when the segments are parallel,
        // when they are collinear (even if they overlap) or when either has zero length, and all
        // of these return null.
        double denominator = (dy34 * dx12 - dx34 * dy12);

        if (denominator == 0.0D) {
            return null;
        }

        float dy31 = y1 - y3;
        float dx31 = x1 - x3;

        // t and u are the positions along the first and second segment, 0 at the start and 1 at
        // the end. For (0,0)-(2,2) against (0,2)-(2,0), denominator is -8 and t is 0.5, giving (1,1).
        double t = dx34 * dy31 - dy34 * dx31;
        t /= denominator;

        double u = dx12 * dy31 - dy12 * dx31;
        u /= denominator;

        // The bounds are inclusive, so segments that only touch at an endpoint still return that
        // endpoint.
        if (t < 0.0D || t > 1.0D || u < 0.0D || u > 1.0D) {
            return null;
        }

        return new Point((float) (x1 + t * dx12), (float) (y1 + t * dy12));
    }

    /**
     * resizes an array by making a new one with extra elements and copying
     * all the data over
     *
     * @param a the array to resize
     * @param length the number of elements to add
     *
     * @return the resized array
     */

    public static Object[] resizeObjectArray(Object[] a, int length)
    {
        // The result's runtime type is always Object[], even when a was a narrower array, so
        // casting it back to, say, String[] throws ClassCastException.
        Object[] temp = new Object[a.length + length];

        System.arraycopy(a, 0, temp, 0, a.length);

        return temp;
    }

    /**
     * Y part of rotating (x, y) about (cx, cy) by the matrix [cos sin; -sin cos], paired with
     * rotatedX. At 90 degrees the point (1, 0) about the origin moves to (0, -1).
     */
    public static float rotatedYFromPivot(float cx, float cy, float x, float y, float angleDegrees) {
        return cy - (x - cx) * sinDegrees(angleDegrees) + (y - cy) * cosDegrees(angleDegrees);
    }

    /**
     * Uses String.split, so the delimiter is a regex, metacharacters such as "." or "|" need
     * escaping, and trailing empty parts are dropped, unlike splitByDelimiter.
     */
    public static String[] splitByString(String text, String regex){
        return text.split(regex);
    }
    /**
     * Each axis offset is scaled before rotating: scaleX multiplies the x offset and scaleY the y
     * offset.
     */
    public static float rotatedYScaled(float cx, float cy, float x, float y, float angleDegrees, float scaleX, float scaleY) {
        return cy - (x - cx) * scaleX * sinDegrees(angleDegrees) + (y - cy) * scaleY * cosDegrees(angleDegrees);
    }
    /**
     * Each row is parsed by parseFloats, so rows can differ in length and a null row throws
     * NullPointerException.
     */
    public static float[][] parseFloatRows(String[] source){
        float[][] result = new float[source.length][];
        for (int i = 0; i < result.length; i++) {
            result[i] = parseFloats(source[i]);
        }
        return result;
    }
    /**
     * resizes an array by making a new one with extra elements and copying
     * all the data over
     *
     * @param a the array to resize
     * @param length the number of elements to add
     *
     * @return the resized array
     */

    public static Entity[] resizeEntityArray(Entity[] a, int length)
    {
        Entity[] temp = new Entity[a.length + length];

        System.arraycopy(a, 0, temp, 0, a.length);

        return temp;
    }
    /**
     * Orders the points of an open chain described by edges, where each row of inputEdges holds
     * two indices into sortedPoly. The walk starts at whichever chain end has the smaller first
     * coordinate and follows unused edges until none is left or sortedPoly.length points are
     * recorded. Slots past the walk keep zeros. The result maps "verts" to the ordered points and
     * "indices" to their indices.
     */
    public static DictionaryKeyValue<Object,Object> polygonVertexIndices(float[][] sortedPoly, float[][] inputEdges){
        int[] vertexIndices = new int[sortedPoly.length];
        float[][] vertices = new float[sortedPoly.length][2];
        float edges[][] = new float[inputEdges.length][2];
        // Only the outer array is copied; the rows are the caller's own arrays, so the -99 marks
        // written below also appear in inputEdges.
        System.arraycopy(inputEdges, 0, edges, 0, inputEdges.length);
        int[] endpointIndices = findEndpointIndices(edges);
        int vertexIndex = endpointIndices[1];
        // On a tie in the first coordinate the walk starts from endpointIndices[1].
        if(sortedPoly[endpointIndices[0]][0] < sortedPoly[endpointIndices[1]][0]) vertexIndex = endpointIndices[0];

        for (int i = 0; i < sortedPoly.length; i++) {
            vertices[i] = sortedPoly[vertexIndex];
            vertexIndices[i] = vertexIndex;
            float[] connectedEdge = findRowByValue(edges, vertexIndex);
            if(connectedEdge == null) break;
            // Moves to the other end of the edge. With points 0:(5,0), 1:(3,0), 2:(4,1) and edges
            // [0,2], [2,1], the walk starts at 1 (x 3 < 5) and visits 1, 2, 0.
            vertexIndex = (int) (connectedEdge[0] == vertexIndex ? connectedEdge[1] : connectedEdge[0]);
            // Marks the edge as consumed so findRowByValue skips it and the walk cannot turn back.
            connectedEdge[0] = -99f;
        }
        DictionaryKeyValue<Object, Object> result = new DictionaryKeyValue<>();
        result.put("verts",vertices);
        result.put("indices", vertexIndices);
        return result;
    }
    /**
     * Added rows are null, and the existing rows are shared with a, not copied.
     */
    public static int[][] resizeIntRows(int[][] a, int length)
    {
        int[][] temp = new int[a.length + length][];

        System.arraycopy(a, 0, temp, 0, a.length);

        return temp;
    }
    /**
     * Each entry is split on the literal delimiter and is kept only if it gives exactly two parts,
     * both trimmed. "a = b" gives key "a" and value "b", while "a=b=c" or a bare "flag" are
     * skipped.
     */
    public static DictionaryKeyValue<String,String> splitKeyValuePairs(String[] pairs, String delimiter){
        DictionaryKeyValue<String, String> result = new DictionaryKeyValue<>();
        for (int i = 0; i < pairs.length; i++) {
            String[] split = splitByDelimiter(pairs[i], delimiter);
            if(split.length == 2) result.put(split[0].trim(), split[1].trim());
        }
        return result;
    }
    public static int[] resizeIntArray(int[] a, int length)
    {
        // New slots start at 0.
        int[] temp = new int[a.length + length];

        System.arraycopy(a, 0, temp, 0, a.length);

        return temp;
    }
    /**
     * Strips round and square brackets, splits on commas, and leaves blank parts as 0. "(1.5, ,2)"
     * gives [1.5, 0, 2] and an empty string gives [0]. A non-numeric part throws
     * NumberFormatException.
     */
    public static float[] parseFloats(String a){
        String[] split = splitByDelimiter(a.replace("(","").replace(")", "").replace("[","").replace("]", ""), ",");
        float[] values = new float[split.length];
        for (int k = 0; k < values.length; k++) {
            if(!split[k].trim().equalsIgnoreCase("")) values[k] = Float.parseFloat(split[k].trim());
        }
        return values;
    }
    public static SpriteFrame[][] resizeSpriteFrameRows(SpriteFrame[][] a, int length)
    {
        // Added rows are null, and existing rows are shared with a.
        SpriteFrame[][] temp = new SpriteFrame[a.length + length][];
        System.arraycopy(a, 0, temp, 0, a.length);
        return temp;
    }
    public static float distanceBetweenPoints(Point a, Point b){
        return distanceBetween(a.x, a.y, b.x, b.y);
    }
    /**Degrees*/
    public static float cosDegrees(float degrees){
        return (float) Math.cos(Math.toRadians(degrees));
    }

    /**
     * Euclidean distance; (0,0) to (3,4) gives 5.
     */
    public static float distanceBetween(float x1, float y1, float x2, float y2) {
        float x = x1 - x2, y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    public static Point midpoint(Point[] a){
        // Only the first two points are used, and an array shorter than two throws.
        return new Point(average(a[0].x, a[1].x), average(a[0].y, a[1].y));

    }

    /**
     * World x to screen x: the offset from the camera centre is multiplied by zoom and added to
     * the screen centre. With left 100, width 800 (centre 500), zoom 2 and worldX 550, the result
     * is screenWidth / 2 + 100.
     */
    public static float toCameraScreenX(float worldX) {
        return GameManager.screenWidth /2+(worldX-(CameraController.getLeft()+ CameraController.getWidth()/2f))* GameManager.zoom.getValue();
    }

    /**
     * Ray-casting test with the vertices given relative to (originX, originY). Each edge that
     * crosses the horizontal line through y to the right of x flips the result.
     */
    public static boolean isPointInPolygon(float x, float y, Point[] vertices, float originX, float originY){
        boolean crossings = false;
        // Starting lastNode at the last vertex makes the first pass test the closing edge back to
        // vertices[0].
        int lastNode = vertices.length - 1;
        int size = vertices.length;
        float y1, y2, x1, x2;
        for (int i = 0; i < size; i++) {
            y1 = vertices[i].y + originY;
            y2 = vertices[lastNode].y + originY;
            x1 = vertices[i].x + originX;
            x2 = vertices[lastNode].x + originX;
            // If a line from the test point to the right crosses this line
            // segment
            if ((y1 <= y && y < y2) || (y2 <= y && y < y1)) {
                // Find intersection of lines
                if (x < (((x1 - x2) * (y - y1)) / (y1 - y2)) + x1) {
                    // Reached only for edges that straddle y under the half-open test, so y1 != y2
                    // and the division above never divides by zero. A vertex lying exactly on the
                    // ray is counted for one adjoining edge only.
                    crossings = !crossings;
                }
            }
            // The next pass pairs vertex i + 1 with vertex i.
            lastNode = i;
        }
        // Even-odd rule: an odd number of crossings means inside. An empty vertices gives false.
        return crossings;
    }
    /**
     * Integer.parseInt does not trim, so " 3" throws NumberFormatException.
     */
    public static int[] parseIntArray(String[] a){
        int i[] = new int[a.length];
        for (int j = 0; j < i.length; j++) {
            i[j] = Integer.parseInt(a[j]);
        }
        return i;
    }
    /**
     * Backslashes become forward slashes and a leading and trailing slash are ensured, so
     * "assets\img" becomes "/assets/img/".
     */
    public static String normalizePath(String a){
        a = a.replace("\\","/");
        if(!a.endsWith("/")) a+="/";
        if(!a.startsWith("/")) a = "/"+a;
        return a;
    }
    /**
     * Skips the square root; ordering by this value matches ordering by distance, which is what
     * closestPointIndex relies on.
     */
    public static float squaredDistanceBetweenPoints(Point a, Point b){
        return squaredDistanceCoords(a.x, a.y, b.x, b.y);
    }
    /**
     * Same formula as rotatedYScaled, but with sine and cosine passed in, so a caller rotating
     * many points computes the trigonometry once.
     */
    public static float rotatedYScaledCopy(float cx, float cy, float x, float y, float sinVal, float cosVal, float scaleX, float scaleY) {
        return cy - (x - cx) * scaleX * sinVal + (y - cy) * scaleY * cosVal;
    }
    public static float rotatedX(float cx, float cy, float x, float y, float angleDegrees) {
        return cx + (x - cx) * cosDegrees(angleDegrees) + (y - cy) * sinDegrees(angleDegrees);
    }
    public static float toCameraScreenY(float worldY) {
        return GameManager.screenHeight /2+(worldY-(CameraController.getTop()+ CameraController.getHeight()/2f))* GameManager.zoom.getValue();
    }
    /**
     * At angle 0 with scale 2, centre (10, 0) and x = 15, the result is 10 + 5 * 2 = 20.
     */
    public static float rotatedXScaled(float cx, float cy, float x, float y, float angleDegrees, float scaleX, float scaleY) {
        return cx + (x - cx) * scaleX * cosDegrees(angleDegrees) + (y - cy) * scaleY * sinDegrees(angleDegrees);
    }
    /**
     * Negated atan2 of the offset in degrees, computed in float. A point straight along +y from
     * base gives -90, and one along +x gives 0.
     */
    public static double angleBetweenPoints(Point baseCoord, Point otherCoord){
        float angle = -atan2Degrees(otherCoord.x - baseCoord.x, otherCoord.y - baseCoord.y);
        return angle;
    }
    public static double angleBetweenCoords(float baseX, float baseY, float otherX, float otherY){
        float angle = -atan2Degrees(otherX - baseX, otherY - baseY);
        return angle;
    }

    /**
     * Parts are appended to the caller's list. The returned array holds all of list, including
     * entries that were there before the call.
     */
    public static String[] splitIntoList(String text, String delimiter, ArrayList list){
        // Unlike splitByDelimiter, a null text is not replaced, and text.indexOf throws
        // NullPointerException.
        int pos;
        // Cut the string at every point where separator occurs.
        while((pos = text.indexOf(delimiter)) != -1){
            list.add(text.substring(0, pos));
            text = text.substring(pos + delimiter.length());
        }
        // Add the final part of the string.
        list.add(text);
        // Convert the list to an array of strings.
        String[] result = new String[list.size()];
        for(int i = 0; i < list.size(); i++){
            // Casting each entry to String throws ClassCastException if the list already held
            // non-string entries.
            result[i] = (String) list.get(i);
        }
        return result;
    }

    /**
     * Strict < keeps the earlier index on ties: [1, 4, 6] with c = 5 gives 1. An empty array
     * throws on array[0].
     */
    public static int indexOfClosest(float[] array, float c) {
        int index = 0;
        float difference = Math.abs(c - array[0]);
        for (int i = 1; i < array.length; i++) {
            float newDifference = Math.abs(c - array[i]);
            if (newDifference < difference) {
                difference = newDifference;
                index = i;
            }
        }
        return index;
    }

    /**
     * Coincident points give a zero magnitude, and the float divisions then make both components
     * NaN.
     */
    public static Point unitVectorBetween(Point a, Point b) {
        Point temp = new Point();
        temp.x = b.x - a.x;
        temp.y = b.y - a.y;
        float magnitude = (float) Math.sqrt(temp.x * temp.x + temp.y * temp.y);
        temp.x /= magnitude;
        temp.y /= magnitude;
        return temp;
    }
    /**
     * Camera bounds are truncated to int before PlatformService.getRandom draws each coordinate,
     * so the point has whole-number coordinates.
     */
    public static Point getClampedCameraPoint(){
        int x = PlatformService.getRandom((int) CameraController.getLeft(), (int) CameraController.getRight());
        int y = PlatformService.getRandom((int) CameraController.getTop(), (int) CameraController.getBottom());
        return new Point(x,y);
    }
    /**
     * Same as unitVectorBetween on raw coordinates, with the same NaN result when the two points
     * coincide.
     */
    public static Point unitVectorFromCoords(float baseX, float baseY, float otherX, float otherY){
        Point a = new Point();
        a.x = otherX - baseX;
        a.y = otherY - baseY;
        float magnitude = (float) Math.sqrt(a.x * a.x + a.y * a.y);
        a.x /= magnitude;
        a.y /= magnitude;
        return a;
    }

    /**
     * Runs the same chain walk as polygonVertexIndices and returns only the ordered points. Each
     * hull entry is the same row array as in allPointscopy, unwalked slots stay [0, 0], and the
     * -99 marks land in the caller's edges rows because only the outer array is copied.
     */
    public static float[][] convexHull(float allPointscopy[][],float edges[][]){
        float[][] hull = new float[allPointscopy.length][2];
        float edgesCopy[][] = new float[edges.length][2];
        System.arraycopy(edges, 0, edgesCopy, 0, edges.length);
        int[] endpointIndices = findEndpointIndices(edgesCopy);
        int vertexIndex = endpointIndices[1];
        if(allPointscopy[endpointIndices[0]][0] < allPointscopy[endpointIndices[1]][0]) vertexIndex = endpointIndices[0];

        for (int i = 0; i < allPointscopy.length; i++) {
            hull[i] = allPointscopy[vertexIndex];
            float[] connectedEdge = findRowByValue(edgesCopy, vertexIndex);
            if(connectedEdge == null) break;
            vertexIndex = (int) (connectedEdge[0] == vertexIndex ? connectedEdge[1] : connectedEdge[0]);
            connectedEdge[0] = -99f;
        }
        return hull;
    }

    /**
     * Parses each string as is, with no bracket stripping or blank handling, so "" or " 2" throws
     * NumberFormatException.
     */
    public static float[] parseFloatArray(String[] a){
        float[] b = new float[a.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = Float.parseFloat(a[i]);
        }
        return b;
    }
    /**
     * Inclusive bounding-box test only; segmentsIntersect calls it after finding three points
     * collinear, and together the two mean the point lies on the segment.
     */
    public static boolean isWithinBoundsOfSegment(Point line1, Point line2, Point checkingPoint){

        if( (checkingPoint.x <= Math.max(line1.x, line2.x))
                && (checkingPoint.x >= Math.min(line1.x, line2.x))
                && (checkingPoint.y <= Math.max(line1.y, line2.y))
                && (checkingPoint.y >= Math.min(line1.y, line2.y)))
            return true;
        else return false;
    }
    /**
     * Counts polygon edges, the closing edge included through the modulo, whose world x span
     * strictly straddles lineX. A vertex exactly on the line does not count for either edge that
     * meets there.
     */
    public static int countCrossingsX(CollisionPoly poly, float lineX){
        int count = 0;
        for (int k = 0; k < poly.vertices.length; k++) {
            Point l1p1 = poly.vertices[k];
            Point l1p2 = poly.vertices[(k + 1) % poly.vertices.length];
            if ((l1p1.x + poly.position[0] < lineX && l1p2.x + poly.position[0] > lineX)
                    || (l1p1.x + poly.position[0] > lineX && l1p2.x + poly.position[0] < lineX)) {
                count++;
            }
        }
        return count;
    }
    /**
     * Takes the sign of the cross product at every consecutive triple of points and lets the
     * majority decide. It returns -1 when positive turns outnumber negative ones, 1 for the
     * reverse, and 0 for a tie or fewer than three points. The 1 * factors leave the value
     * unchanged. The triangle (0,0), (1,0), (0,1) has three positive turns and gives -1.
     */
    public static int polygonOrientation(float polygonPoints[][]){
        int len = polygonPoints.length;
        if (len < 3) return 0;
        int val = 0;
        for (int i = 0; i < len; i++) {
            int index2 = (i + 1) % len, index3 = (i + 2) % len;
            double val2 = ((1 * (polygonPoints[index2][0] - polygonPoints[i][0]) * 1) * ((1 * polygonPoints[index3][1] - 1 * polygonPoints[index2][1]) * 1))
                    - ((1 * (polygonPoints[index2][1] - polygonPoints[i][1]) * 1) * ((1 * polygonPoints[index3][0] - 1 * polygonPoints[index2][0]) * 1));
            if (val2 < 0) val--;
            else if (val2 > 0) val++;
        }
        if (val > 0) return -1;
        else if (val < 0) return 1;
        else return 0;
    }
    /**
     * Returns the first row mentioning x in either column, skipping rows whose first column holds
     * the -99 consumed marker. x is compared as a float against the cells.
     */
    public static float[] findRowByValue(float grid[][], int x){
        for (int i = 0; i < grid.length; i++) {
            if(grid[i][0] == x || grid[i][1] == x){
                if(grid[i][0] != -99f) return grid[i];
            }
        }
        return null;
    }
    /**
     * Finds the first two indices that appear in exactly one edge row, which are the ends of an
     * open chain. Candidates run from 0 through arr.length inclusive, enough for a chain of n
     * edges over vertices numbered 0 to n. If fewer than two are found, the unfilled entries stay
     * 0, so a closed loop gives [0, 0].
     */
    public static int[] findEndpointIndices(float[][] arr) {
        int endpointCount = 0;
        int[] indices = new int[2];
        // try to find all values that occur only once
        for (int i = 0; i >= 0; i++) {
            int count = 0;
            for (int j = 0; j < arr.length; j++) {
                if (arr[j][0] == i || arr[j][1] == i) {
                    count++;
                    // Two hits already rule the candidate out, so the rest of the rows are not
                    // scanned.
                    if (count > 1) break;
                }
            }
            if (count == 1) {
                indices[endpointCount] = i;
                endpointCount++;
                if (endpointCount == 2)
                    return indices;
            }
            if (i >= arr.length) {
                break;
            }
        }
        return indices;
    }
    public static Point segmentIntersectionPoint(Point l1p1, Point l1p2, Point l2p1, Point l2p2){
        return lineIntersectionPoint(l1p1.x, l1p1.y, l1p2.x, l1p2.y, l2p1.x, l2p1.y, l2p2.x, l2p2.y);
    }
    /**
     * Starts from Float.MAX_VALUE, so no arguments give Float.MAX_VALUE. NaN entries never pass
     * the comparison and are ignored.
     */
    public static float minOf(float... values){
        float min = Float.MAX_VALUE;
        for(float a: values){
            if(a <= min){
                min = a;
            }
        }
        return min;
    }
    public static boolean equalsIgnoreCase2(String a, String b){
        return a.toUpperCase().equals(b.toUpperCase());
    }
    /**
     * A substring match, not equality: ["Red Hat", "Blue"] with "hat" gives 0. Returns -1 when no
     * element contains value.
     */
    public static int indexOfIgnoreCase(String[] strArray, String value){
        for (int i = 0; i < strArray.length; i++) {
            if(strArray[i].toLowerCase().contains(value.toLowerCase())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search as indexOfClosest, returning the element instead of its index, with the earlier
     * element winning a tie.
     */
    public static float closestValue(float[] array, float c) {
        int index = 0;
        float difference = Math.abs(c - array[0]);
        for (int i = 1; i < array.length; i++) {
            float newDifference = Math.abs(c - array[i]);
            if (newDifference < difference) {
                difference = newDifference;
                index = i;
            }
        }
        return array[index];
    }
    public static boolean containsIgnoreCase(String a, String b){
        return a.toUpperCase().contains(b.toUpperCase());
    }
    /**
     * Zero gives "0". Anything up to 99, negatives included, goes through the two-decimal format,
     * so 42.5 gives "42.50". Above 99 abbreviateNumber is used, so 150 gives "150" and 3200 gives
     * "3.2K".
     */
    public static String formatDecimal(double a){
        if(a == 0) return "0";
        if(a <= 99) return decimalFormat.format(a);
        return abbreviateNumber(a);
    }
    /**
     * Math.round rounds halves up, so 1.2345 to 2 places becomes 123.45, then 123, then 1.23.
     */
    public static double roundToPlaces(double a, int places){
        a *=Math.pow(10, places);
        a= Math.round(a);
        a/= Math.pow(10, places);;
        return a;
    }
    /**
     * Builds the rotation once by rotating the unit vectors: cos and sin are where (1,0) lands,
     * _cos and _sin where (0,1) lands. Each point then gets the same result as rotatedX and
     * rotatedYFromPivot would give. pointsCopy must hold at least points.length existing Points.
     * Passing points itself also works, because each delta is read before that index is written.
     */
    public static void rotatePointsAround(Point anchor, Point[] points, float rotation, Point[] pointsCopy) {

        float cos = rotatedX(0, 0, 1, 0, rotation);
        float sin = rotatedYFromPivot(0, 0, 1, 0, rotation);
        float _cos = rotatedX(0, 0, 0, 1, rotation);
        float _sin = rotatedYFromPivot(0, 0, 0, 1, rotation);

        for (int i = 0; i < points.length; i++) {

            float deltaX = points[i].x - anchor.x;
            float deltaY = points[i].y - anchor.y;

            pointsCopy[i].x = deltaX * cos + deltaY * _cos + anchor.x;
            pointsCopy[i].y = deltaX * sin + deltaY * _sin + anchor.y;
        }
    }
    /**
     * abbreviateString always prints a float, so "1500" becomes "1500.0", then "1500", and "25000"
     * becomes "25.0K", then "25K", while "12345" stays "12.345K".
     */
    public static String stripTrailingZero(String a) {
        a = abbreviateString(a);
        // drop a ".0" only when it is the fraction right before the end or the suffix
        return a.replaceAll("\\.0(?=[KMB]?$)", "");
    }
    public static float lerpAngle360(float angle, float target, float t) {

        // The signed shortest difference, in [-180, 180): from 350 to 10 it is 20, so t = 0.5
        // gives 0. The % stays non-negative only while target - angle is above -540.
        float minDiff = ((((target - angle + 360f + 180f) % 360f) - 180f));

        // Adding 360 before % keeps the result in [0, 360) while angle + minDiff * t stays above
        // -360. From 350 toward 10 with t = 0.25 the result is 355.
        return (angle + minDiff * t + 360f) % 360f;
    }
    public static void rotatePoints(Point[] points,float rotation, Point[] pointsCopy){
        // Rotation about the origin; see rotatePointsAround for the rule on pointsCopy.
        rotatePointsAround(Point.ZERO, points, rotation, pointsCopy);
    }
    /**
     * Strict < keeps the earliest index on ties. An empty array returns 0 without reading any row.
     * Two Points are allocated per iteration.
     */
    public static int closestPointIndex(float[][] points, Point p) {
        int closest = 0;
        for (int i = 0; i < points.length; i++) {
            if(squaredDistanceBetweenPoints(p, new Point(points[i][0], points[i][1])) < squaredDistanceBetweenPoints(p,
                    new Point(points[closest][0], points[closest][1]))) {
                closest = i;
            }
        }
        return closest;
    }

    /**
     * Sign of the cross product of ab and bc: 0 means collinear (exact float equality), 1 and 2
     * are the two turn directions. (0,0), (1,0), (1,1) gives -1 and so 2.
     */
    public static int orientation(Point a, Point b, Point c) {
        float val = (b.y - a.y) * (c.x - b.x) - (b.x - a.x) * (c.y - b.y);
        if (val == 0) return 0; // colinear
        return (val > 0) ? 1 : 2;
    }

    /**
     * Unlike lineIntersectionPoint, collinear segments that overlap or touch count as intersecting
     * here.
     */
    public static boolean segmentsIntersect(Point p1, Point p2, Point p3, Point p4) {
        // Find the four orientations needed for general and
        // special cases
        int o1 = orientation(p1, p2, p3);
        int o2 = orientation(p1, p2, p4);
        int o3 = orientation(p3, p4, p1);
        int o4 = orientation(p3, p4, p2);

        // General case
        if (o1 != o2 && o3 != o4)
            return true;

        // Special Cases
        // p1, p2 and p3 are colinear and p3 lies on segment p1p2
        if (o1 == 0 && isWithinBoundsOfSegment(p1, p2, p3)) return true;

        // p1, p2 and p4 are colinear and p4 lies on segment p1p2
        if (o2 == 0 && isWithinBoundsOfSegment(p1, p2, p4)) return true;

        // p3, p4 and p1 are colinear and p1 lies on segment p3p4
        if (o3 == 0 && isWithinBoundsOfSegment(p3, p4, p1)) return true;

        // p3, p4 and p2 are colinear and p2 lies on segment p3p4
        if (o4 == 0 && isWithinBoundsOfSegment(p3, p4, p2)) return true;

        return false; // Doesn't fall in any of the above cases
    }
    /**
     * Tests sampleSize + 1 evenly spaced vertical and horizontal lines from left/top to
     * right/bottom, ends included. It returns false as soon as any line crosses more than four
     * edges. With sampleSize 4 and a width of 100, the vertical lines sit at offsets 0, 25, 50, 75
     * and 100.
     */
    public static boolean isPolygonSampleClear(CollisionPoly poly, int sampleSize) {
        float stepX = (poly.right - poly.left) / sampleSize;
        float stepY = (poly.bottom - poly.top) / sampleSize;
        for (int i = 0; i <= sampleSize; i++) {
            if (countCrossingsX(poly, poly.left + stepX * i) > 4 || countCrossingsY(poly, poly.top + stepY * i) > 4) return false;
        }
        return true;
    }
    /**
     * Counts edges whose world y span strictly straddles lineY, with the same vertex rule as
     * countCrossingsX.
     */
    public static int countCrossingsY(CollisionPoly poly, float lineY){
        int count = 0;
        for (int k = 0; k < poly.vertices.length; k++) {
            Point l1p1 = poly.vertices[k];
            Point l1p2 = poly.vertices[(k + 1) % poly.vertices.length];
            if ((l1p1.y + poly.position[1] < lineY && l1p2.y + poly.position[1] > lineY)
                    || (l1p1.y + poly.position[1] > lineY && l1p2.y + poly.position[1] < lineY)) {
                count++;
            }
        }
        return count;
    }
    /**
     * Smallest unsigned gap between two angles, from 0 to 180. 10 and 350 give 340 % 360 = 340,
     * then 360 - 340 = 20. The modulo also folds gaps wider than a full turn.
     */
    public static float angleDifference(float a, float b) {
        float difference = Math.abs(b - a) % 360;
        return difference > 180 ? 360 - difference : difference;
    }
    /**
     * Integer division truncates, so 15999 gives "15K". Values under 10000, negatives included,
     * print in full.
     */
    public static String abbreviateInt(int x) {
        if (x < 10000) {
            return x+"";
        } else if (x < 1000000) {
            return x/1000 + "K";
        } else if (x < 1000000000) {
            return x/1000000 + "M";
        } else {
            return x/1000000000 + "B";
        }
    }
    public static boolean entityIntersectsRect(Entity entity, Rect worldRect){

        // All comparisons are strict, so a rectangle edge that only touches the entity's bounds
        // gives false.
        if(entity.minX < worldRect.right && entity.maxX > worldRect.left && entity.maxY < worldRect.bottom && entity.minY > worldRect.top){
            return true;
        }
        return false;
    }
    public static boolean entityContainsPoint(Entity entity, float x, float y){

        if(entity.minX < x && entity.maxX > x && entity.maxY < y && entity.minY > y){
            return true;
        }
        return false;
    }
    /**
     * Each string goes through Float.parseFloat, so one bad value throws. No arguments give
     * -Float.MAX_VALUE.
     */
    public static float maxOfParsed(String... values){
        float max = -Float.MAX_VALUE;
        for(String a: values){
            float b = Float.parseFloat(a);
            if(b >= max){
                max = b;
            }
        }
        return max;
    }
    /**
     * No arguments give -Float.MAX_VALUE, and NaN entries are ignored.
     */
    public static float maxOf(float... values){
        float max = -Float.MAX_VALUE;
        for(float a: values){
            if(a >= max){
                max = a;
            }
        }
        return max;
    }
    /**
     * Collects, in iteration order, the b() string of each entry from the skeleton's d().a() that
     * contains strSearch. The match is case-sensitive and duplicates are kept.
     */
    public static ArrayList<String> findMatchingAttachments(String strSearch, SpineSkeleton fighterSkeleton) {
        ArrayList<String> matches = new ArrayList<>();
        for (a_2 entry : fighterSkeleton.skeleton.d().a()) {
            String attachmentName = entry.b();
            if(attachmentName.contains(strSearch)) {
                matches.add(attachmentName);
            }
        }
        return matches;
    }
    /**
     * Same case-insensitive substring rule as indexOfIgnoreCase, reporting only whether any
     * element matched.
     */
    public static boolean containsIgnoreCaseAny(String[] strArray, String value){
        for (int i = 0; i < strArray.length; i++) {
            if(strArray[i].toLowerCase().contains(value.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the arrays in argument order; a null array among the arguments throws.
     */
    public static String[] concatArrays(String[]... values){
        String[] result;
        int size = 0;
        for (int i = 0; i < values.length; i++) {
            size+= values[i].length;
        }
        result = new String[size];
        int count = 0;
        for (int i = 0; i < values.length; i++) {
            System.arraycopy(values[i], 0, result, count, values[i].length);
            count+=values[i].length;
        }
        return result;
    }

    public static void runOnMainThread(Runnable runnable){
        // Runs inline only on the thread whose id is GameGDX.mainThreadId; from any other thread
        // it is passed to Gdx.app.postRunnable instead.
        if (Thread.currentThread().getId() == GameGDX.mainThreadId) {
            // When run inline, the task has finished on return; a posted task runs later, so
            // callers on other threads can't assume its effects are visible yet.
            runnable.run();
        } else {
            Gdx.app.postRunnable(runnable);
        }
    }
    public static String abbreviateNumber(double a){
        return abbreviateNumberWithMode(a, false);
    }
    /**
     * Values above 1000 are divided down to a short mantissa with a suffix; other values are only
     * rounded or floored to a whole number, so exactly 1000 prints "1000". A three-digit mantissa
     * is truncated to int, and shorter ones keep three significant digits. 3200 gives "3.2K" and
     * 150000 gives "150K".
     */
    public static String abbreviateNumberWithMode(double value, boolean isFloor) {

        String suffix = null;

        if (value > 1000) {

            // Rounding the log, rather than flooring it, chooses the group: 3200 has log 3.505,
            // which rounds to 4, and dividing by 10^(4 - 1) gives 3.2.
            int logValue = (int) Math.round(Math.log10(value));
            value /= Math.pow(10, logValue - (logValue % 3));

            // Rounding can jump a group. 999999 has log 5.9999996, which rounds to 6, and dividing
            // by 10^6 gives 0.999999. This step turns that back into 999.999 with the K exponent.
            if (value < 1) {
                value *= 1000;
                logValue -= 3;
            }

            // Exponents up to 14 use the table. From 15 on, each step of three moves through
            // two-letter suffixes: 10^15 gives "aa", 10^18 gives "ab".
            if (logValue <= 14) {
                suffix = suffixLabels.get(logValue - logValue % 3);
            } else {
                // beyond the named suffixes use two letters: aa, ab, ...
                logValue -= 15;
                int alphaIndex = logValue / 3;
                suffix = (char) ('a' + alphaIndex / 26) + "" + (char) ('a' + alphaIndex % 26);
            }
        }


        // Number of digits before the decimal point: 3.2 gives 1 and 45.67 gives 2.
        int significands = (int) (1 + Math.floor(Math.log10(value)));

        if (suffix == null) {
            if (isFloor) {
                return (int)floorToPlaces(value, 0) + "";
            } else {
                return (int)roundToPlaces(value, 0) + "";
            }
        }

        switch (significands) {
            case 3:
                return (int) value + suffix;
            default:
                if (isFloor) {
                    // Keeps three significant digits: 45.67 is kept to one place, giving 45.7, and
                    // 3.2 to two places.
                    return floorToPlaces(value, 3 - significands) + suffix;
                } else {
                    return roundToPlaces(value, 3 - significands) + suffix;
                }
        }
    }
    /**
     * Floors toward negative infinity: 2.789 to 1 place gives 2.7, and -2.71 gives -2.8.
     */
    public static double floorToPlaces(double a, int places){
        double power = Math.pow(10, places);
        double num = a * power;
        double floor = Math.floor(num);
        a = floor/power;
        return a;
    }
    /**
     * Parses as float and prints float values, so results always carry a decimal part, such as
     * "1500.0" or "25.0K", and precision is limited to float's roughly seven digits.
     */
    public static String abbreviateString(String text){
        float x = Float.parseFloat(text);
        if (x < 10000) {
            return x + "";
        } else if (x < 1000000) {
            return x / 1000 + "K";
        } else if (x < 1000000000) {
            return x / 1000000 + "M";
        } else {
            return x / 1000000000 + "B";
        }
    }
    public static ArrayList<Character> toCharList(char[] a){
        ArrayList<Character> chars = new ArrayList<>();
        for (int i = 0; i < a.length; i++) {
            chars.add(a[i]);
        }
        return chars;
    }
    /**
     * Sorted ascending by natural order and then reversed, so [3, 1, 2] gives [3, 2, 1] in a new
     * libGDX Array.
     */
    public static Array<Integer> sortedCopy(ArrayList<Integer> a) {
        Array<Integer> temp = new Array<>();
        for (int i = 0; i < a.size(); i++) {
            temp.add(a.get(i));
        }
        temp.sort();
        temp.reverse();
        return temp;
    }
    /**
     * Returns the apparel ordered from highest value to lowest. For each sorted value it takes the
     * first still-remaining apparel with that value and removes it, so equal values pick different
     * apparel, in key-iteration order. {hat:5, coat:9, boot:5} gives coat first, then the two
     * apparel valued 5.
     */
    public static ArrayList<Apparel> sortApparelByValue(DictionaryKeyValue<Apparel, Integer> apparelValues) {
        Object[] values = apparelValues.valuesArray();
        ArrayList<Integer> unsortedValues = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            unsortedValues.add((Integer) values[i]);
        }
        ArrayList<Apparel> sortedApparels = new ArrayList<>();
        DictionaryKeyValue<Apparel, Integer> remaining = new DictionaryKeyValue<>();
        Iterator<Apparel> keys = apparelValues.keyIterator();
        while (keys.hasNext()) {
            Apparel key = keys.next();
            remaining.put(key, apparelValues.get(key));
        }
        Array<Integer> sortedValues = sortedCopy(unsortedValues);
        for (int i = 0; i < sortedValues.size; i++) {
            Integer value = sortedValues.get(i);
            Iterator<Apparel> it = remaining.keyIterator();
            while (it.hasNext()) {
                Apparel apparel = it.next();
                if (value.equals(apparelValues.get(apparel))) {
                    sortedApparels.add(apparel);
                    it.remove();
                    break;
                }
            }
        }
        return sortedApparels;
    }
    /**
     * Steps by maxDelta toward target without overshooting: from 2 toward 5 with maxDelta 2, the
     * first call gives 4 and the next gives 5, not 6.
     */
    public static float moveTowards(float current, float target, float maxDelta) {
        if (current == target) return current;
        int  dir = target < current ? -1 : 1;
        current += maxDelta * dir;
        return ((dir == 1 && current >= target) || (dir == -1 && current <= target)) ? target : current;
    }
    /**
     * rotatedX with sine and cosine passed in rather than computed from an angle.
     */
    public static float rotatedXPrecomputed(float cx, float cy, float x, float y, float sinVal, float cosVal) {
        return cx + (x - cx) * cosVal + (y - cy) * sinVal;
    }
    public static float rotatedXScaledPrecomputed(float cx, float cy, float x, float y, float sinVal, float cosVal, float scaleX, float scaleY) {
        return cx + (x - cx) * scaleX * cosVal + (y - cy) * scaleY * sinVal;
    }
    /**
     * Scales by a power of ten, truncates toward zero, then adjusts by the fraction, so halves
     * round away from zero. 1.25 to one place gives 12.5, then 13, then 1.3, and -1.25 gives -1.3.
     * 3.14159 to two places gives 3.14.
     */
    public static float roundToDecimals(float value, int decimalPlaces) {
        int power = 10;
        for (int i = 1; i < decimalPlaces; i++) {
            power *= 10;
        }
        value *= power;
        int whole = (int) (value);
        float fraction = value - whole;
        return (fraction >= 0.5f ? whole + 1 : fraction <= -0.5f ? whole - 1 : whole)/ (float) power;
    }
    public static float placeholderFloat(float[] vertexBuffer, int v, short[] triangles, int numElements) {
        return 0f;
    }
    /**
     * The bounds come first and the value last. NaN fails both comparisons and is returned
     * unchanged.
     */
    public static float clamp(float min, float max, float value){
        if ((value) < min) {
            return min;
        } else if ((value) > max) {
            return max;
        } else {
            return value;
        }
    }
    /**
     * rotatedYFromPivot with sine and cosine passed in.
     */
    public static float rotatedYPrecomputed(float cx, float cy, float x, float y, float sinVal, float cosVal) {
        return cy - (x - cx) * sinVal + (y - cy) * cosVal;
    }
    /**
     * Same formula as rotatedXScaledPrecomputed.
     */
    public static float rotatedXScaledAlt(float cx, float cy, float x, float y, float sinVal, float cosVal, float scaleX, float scaleY) {
        return cx + (x - cx) * scaleX * cosVal + (y - cy) * scaleY * sinVal;
    }

    /**
     * Linearly interpolates between 2 float values
     * @param a : The minimum result, where t = 0
     * @param b : The maximum result, where t = 1
     * @param t : The interpolation factor
     * @return the interpolated value
     */
    public static float lerp(float a, float b, float t){
        // A t outside 0 to 1 extrapolates: lerp(0, 10, 1.5) gives 15.
        return a + t * (b - a);
    }
    /**
     * Same formula as rotatedYScaledCopy.
     */
    public static float rotatedYScaledAlt(float cx, float cy, float x, float y, float sinVal, float cosVal, float scaleX, float scaleY) {
        return cy - (x - cx) * scaleX * sinVal + (y - cy) * scaleY * cosVal;
    }
    public static float average(float a, float b) {
        return (a+b)/2;
    }
    /**
     * Used where only comparisons matter, which avoids a square root.
     */
    public static float squaredDistanceCoords(float x1, float y1, float x2, float y2) {
        float x = x1 - x2, y = y1 - y2;
        return x * x + y * y;
    }
    public static int signOf(float value) {
        // Zero, negative zero and NaN fall through to 0.
        if (value < 0) return -1;
        else if (value > 0) return 1;
        else return 0;
    }
    public static int signOrPositive(float a) {
        // Zero counts as positive and gives 1.
        return (a < 0) ? -1 : 1;
    }

    /**
     * brings the given value within 0-360 range
     * @param a angle to be normalized
     * @return normalized angle within 0-360 range
     */
    public static float normalizeAngle(float a) {
        if (a >= 360) {
            // Subtracts whole turns, so 725 becomes 5.
            a -= (int) (a / 360) * 360;
        }
        if (a < 0) {
            a += (int) (-a / 360 + 1) * 360;
            // An exact negative multiple lands on 360: -360 + 2 * 360 is 360, which is set to 0.
            // -30 becomes 330.
            if (a == 360) {
                a = 0;
            }
        }
        return a;
    }

    /**
     * Alias of sinDegrees; the input is in degrees.
     */
    public static float sin(float degrees) {
        return sinDegrees(degrees);
    }

    public static float cos(float degrees) {
        return cosDegrees(degrees);
    }

    public static float atan(float a) {
        return atanDegrees(a);
    }

    /**
     * Arguments are x then y, as in atan2Degrees.
     */
    public static float getAngle(float x, float y) {
        return atan2Degrees(x, y);
    }

    public static float angle(Point base, Point other) {
        return (float) angleBetweenPoints(base, other);
    }

    public static float lerpAngle(float angle, float target, float t) {
        return lerpAngle360(angle, target, t);
    }

    public static float approach(float current, float target, float maxDelta) {
        return moveTowards(current, target, maxDelta);
    }

    public static float approachZero(float current, float maxDelta) {
        // Moves toward 0 by at most maxDelta without crossing it.
        return moveTowards(current, 0, maxDelta);
    }

    public static int sign(float value) {
        return signOf(value);
    }

    public static float distance(Point a, Point b) {
        return distanceBetweenPoints(a, b);
    }

    public static float getDistance(Point a, Point b) {
        return distanceBetweenPoints(a, b);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return distanceBetween(x1, y1, x2, y2);
    }

    /**
     * Alias of rotatedXScaled, which takes its angle in degrees.
     */
    public static float calculateRotatedX(float cx, float cy, float x, float y, float angleDegrees, float scaleX, float scaleY) {
        return rotatedXScaled(cx, cy, x, y, angleDegrees, scaleX, scaleY);
    }

    public static float calculateRotatedY(float cx, float cy, float x, float y, float angleDegrees, float scaleX, float scaleY) {
        return rotatedYScaled(cx, cy, x, y, angleDegrees, scaleX, scaleY);
    }

    public static float rotatePointX(float cx, float cy, float x, float y, float sinVal, float cosVal) {
        return rotatedXPrecomputed(cx, cy, x, y, sinVal, cosVal);
    }

    public static float rotatePointY(float cx, float cy, float x, float y, float sinVal, float cosVal) {
        return rotatedYPrecomputed(cx, cy, x, y, sinVal, cosVal);
    }

    /**
     * The five-argument overload takes whole degrees, while the six-argument one above takes
     * precomputed sine and cosine.
     */
    public static float rotatePointX(float cx, float cy, float x, float y, int angleDegrees) {
        return rotatedX(cx, cy, x, y, angleDegrees);
    }

    public static float rotatePointY(float cx, float cy, float x, float y, int angleDegrees) {
        return rotatedYFromPivot(cx, cy, x, y, angleDegrees);
    }

    /**
     * Delegates to worldToScreenX, whose arithmetic maps a screen x to a world x.
     */
    public static float toWorldX(int screenX) {
        return worldToScreenX(screenX);
    }

    public static float toWorldY(int screenY) {
        return worldToScreenY(screenY);
    }

    /**
     * Same conversion as toWorldY, but accepts a float coordinate.
     */
    public static float toGameY(float screenY) {
        return worldToScreenY(screenY);
    }

    public static boolean isInRect(Entity entity, Rect rect) {
        return entityIntersectsRect(entity, rect);
    }

    public static String formatNumber(double a) {
        return abbreviateNumber(a);
    }

    /**
     * Zero prints "0", up to 99 prints two decimals, and larger values are abbreviated.
     */
    public static String formatDouble(double a) {
        return formatDecimal(a);
    }

    /**
     * Literal-delimiter split that keeps empty parts, the same as splitString.
     */
    public static String[] split(String text, String delimiter) {
        return splitByDelimiter(text, delimiter);
    }

    public static String[] splitString(String text, String delimiter) {
        return splitByDelimiter(text, delimiter);
    }

    /**
     * Appends the parts to list and returns every entry in it.
     */
    public static String[] splitString(String text, String delimiter, ArrayList list) {
        return splitIntoList(text, delimiter, list);
    }

    /**
     * The delimiter is treated as a regex, and trailing empty parts are dropped.
     */
    public static String[] splitByRegex(String text, String regex) {
        return splitByString(text, regex);
    }

    public static DictionaryKeyValue<String, String> toDictionary(String[] pairs, String delimiter) {
        return splitKeyValuePairs(pairs, delimiter);
    }

    /**
     * Brackets are stripped and blank parts become 0.
     */
    public static float[] toFloatArray(String values) {
        return parseFloats(values);
    }

    /**
     * One float row per string, each parsed by parseFloats.
     */
    public static float[][] toVertexArray(String[] rows) {
        return parseFloatRows(rows);
    }
}

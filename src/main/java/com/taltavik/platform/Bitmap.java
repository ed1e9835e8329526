/*
 * Wraps a libGDX texture region as an image, and keeps the static state that images, fonts,
 * atlases and path aliases share. Images loaded by path share one texture per resolved file. The
 * constructor counts each image in textureUsers, and dispose releases the texture when that count
 * reaches zero; sub-bitmaps borrow the sheet's texture without being counted. Most draw overloads
 * end in drawBitmap, drawLine or fillRect, which tint the batch for one draw and then set it back
 * to white. loadPackage and loadGameData fill the atlas list and alias table, and clearCache
 * empties them.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.AssetsBundleManager;

import java.io.IOException;

/**
 * An image on a texture, and the static drawing helpers every paint method uses. The world is
 * drawn y-down (GameGDX sets the batch that way), so regions are flipped vertically; rotations are
 * in degrees, clockwise on screen. Colours are 0-255 ints. A source rectangle of -1 means the
 * whole image.
 */
public class Bitmap {

    public enum Packing {NONE, DEFAULT}

    public static GameFont defaultFont;
    public static GameFont debugFont;
    /**
     * Set by setPacking: true for any mode but NONE.
     */
    public static boolean packingEnabled;
    public static boolean usePackedAssets;
    public static Packing packing = Packing.NONE;
    /**
     * Only one step is remembered. NONE, then setPacking(DEFAULT), then setPacking(NONE) leaves
     * DEFAULT here. Each restorePacking swaps packing with this value rather than going further
     * back.
     */
    public static Packing previousPacking = Packing.NONE;
    /**
     * Image paths that a map's gameData file redirects to other images.
     */
    public static DictionaryKeyValue<String, String> pathAliases = new DictionaryKeyValue<>();
    /**
     * Atlases loaded by loadPackage.
     */
    public static ArrayList<TextureAtlas> packages = new ArrayList<>();
    /**
     * Every image loaded from a file while disposal tracking is on, and not yet disposed.
     */
    public static ArrayList<Bitmap> loaded = new ArrayList<>();
    /**
     * One texture per image file, shared by every undisposed image of that file, with how many
     * there are; the texture goes when the last of them is disposed.
     */
    public static java.util.HashMap<String, Texture> textures = new java.util.HashMap<>();
    public static java.util.HashMap<Texture, Integer> textureUsers = new java.util.HashMap<>();

    /**
     * Made on first use by pixel().
     */
    public static TextureRegion pixel;
    /**
     * Scratch region that every cropped drawBitmap call rewrites, so it only describes the latest
     * crop.
     */
    public static TextureRegion part = new TextureRegion();

    public Texture texture;
    public Sprite region;
    public String filePath;
    public String name;
    public boolean downscaled;
    /**
     * Set only by the path constructor. dispose counts the shared texture down only when this is
     * true.
     */
    public boolean ownsTexture;
    /**
     * How many screen pixels one image pixel covers.
     */
    public int scaleX = 1;
    /**
     * Same as scaleX, applied to the height.
     */
    public int scaleY = 1;

    /**
     * Leaves every field but the scales unset; createSubBitmap fills them in.
     */
    public Bitmap() {
    }

    public Bitmap(String path) {
        // Paths resolve through LoadResources first, so two spellings of the same file share one
        // texture.
        filePath = LoadResources.file(path).path();
        name = filePath;
        // The texture is created only on the first load of this file; later loads reuse it.
        texture = textures.computeIfAbsent(filePath, file -> new Texture(Gdx.files.internal(file)));
        // Counts this image as a user: 1 after the first load of a file, 2 after the second, and
        // so on.
        textureUsers.merge(texture, 1, Integer::sum);
        region = new Sprite(texture, 0, 0, texture.getWidth(), texture.getHeight());
        // The flip makes the image upright in the y-down world.
        region.flip(false, true);
        ownsTexture = true;
        // disposeAll reaches only the images tracked here.
        if (ListsToDisposeLists.trackingEnabled) loaded.add(this);
    }

    /**
     * Region pixels times the scale: a 32-pixel region at scaleX 2 is 64 wide.
     */
    public int getWidth() {
        return region.getRegionWidth() * scaleX;
    }

    public int getHeight() {
        return region.getRegionHeight() * scaleY;
    }

    /**
     * With two images of one file, the first dispose takes the count from 2 to 1 and keeps the
     * texture. The second takes it to 0, drops both table entries so a later load makes a fresh
     * texture, and disposes it. An image that doesn't own its texture, or whose texture is already
     * null, changes no count.
     */
    public void dispose() {
        // An image of an earlier GL context has no count: its texture went with that context.
        Integer users = ownsTexture && texture != null ? textureUsers.computeIfPresent(texture, (t, n) -> n - 1) : null;
        if (users != null && users == 0) {
            textureUsers.remove(texture);
            textures.remove(filePath);
            texture.dispose();
        }
        // Nulling the texture means a second dispose of this image counts nothing.
        texture = null;
        loaded.remove(this);
    }

    public void setScale(int scaleX, int scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * 0 clamps to the edge, 1 repeats, 2 mirrors.
     */
    public void setTextureWrap(int u, int v) {
        // The wrap is set on the texture, which every image of the same file shares.
        texture.setWrap(wrap(u), wrap(v));
    }

    public void setMode(int u, int v) { setTextureWrap(u, v); }

    /**
     * Any mode other than 1 or 2, including 0, clamps.
     */
    public static Texture.TextureWrap wrap(int mode) {
        return mode == 1 ? Texture.TextureWrap.Repeat : mode == 2 ? Texture.TextureWrap.MirroredRepeat : Texture.TextureWrap.ClampToEdge;
    }

    /**
     * A part of a sheet, sharing the sheet's texture; x and y count from the sheet's top left.
     */
    public static Bitmap createSubBitmap(Bitmap sheet, int x, int y, int w, int h) {
        // Not counted in textureUsers and not added to loaded. It draws only while an owning image
        // keeps the sheet's texture alive.
        Bitmap bitmap = new Bitmap();
        bitmap.filePath = sheet.filePath;
        bitmap.name = sheet.name;
        bitmap.texture = sheet.texture;
        // The part is cut from the sheet's texture with these coordinates, then flipped like a
        // loaded image.
        bitmap.region = new Sprite(sheet.texture, x, y, w, h);
        bitmap.region.flip(false, true);
        return bitmap;
    }

    public static void loadFonts() {
        // On failure the error is only logged and both fonts keep their old values, null on a
        // first call. In that case drawString draws nothing.
        try {
            defaultFont = new GameFont("fonts/fonts");
            // Debug text uses the same font object.
            debugFont = defaultFont;
        } catch (Exception e) {
            Debug.log("Default font not loaded: " + e);
        }
    }

    public static void setPacking(Packing mode) {
        previousPacking = packing;
        packing = mode;
        packingEnabled = mode != Packing.NONE;
    }

    public static void setPackingMode(Packing mode) { setPacking(mode); }

    public static void restorePacking() {
        setPacking(previousPacking);
    }

    public static void resetPacking() {
        setPacking(Packing.NONE);
    }

    public static TextureAtlas loadAtlas(String path) {
        TextureAtlas atlas = new TextureAtlas();
        // An atlas outside the game's files comes with its mission bundle; until that bundle is
        // there the atlas stays empty, and the skeleton's own bundle request fetches it.
        com.badlogic.gdx.files.FileHandle file = AssetsBundleManager.getBundleFile(LoadResources.file(path).path());
        // The atlas's page images are looked up in the atlas file's own folder, unflipped.
        if (file.exists()) atlas.load(new TextureAtlas.TextureAtlasData(file, file.parent(), false));
        return atlas;
    }

    /**
     * Loads "path.atlas", the packed images of a map folder.
     */
    public static void loadPackage(String path) {
        // A missing atlas adds nothing. Loading the same path twice adds two atlases.
        if (LoadResources.exists(path + ".atlas")) packages.add(loadAtlas(path + ".atlas"));
    }

    /**
     * Reads a map folder's image aliases: "image path=replacement path" lines.
     */
    public static void loadGameData(String path) {
        if (!LoadResources.exists(path)) return;
        // Through putAll, a later file's entry replaces an earlier one for the same image path,
        // and entries build up until clearCache.
        DictionaryKeyValue<String, String> aliases = LoadResources.readKeyValueFile(path);
        pathAliases.map.putAll(aliases.map);
    }

    /**
     * True when a loaded package holds the image.
     */
    public static boolean hasFile(String path) {
        // The region name is the file name without its folders and ".png": "maps/forest/tree.png"
        // gives "tree". Images with the same name in different folders therefore match the same
        // region.
        String regionName = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        for (int i = 0; i < packages.size(); i++) {
            // Atlases are searched in load order, and the first match ends the search.
            if (packages.get(i).findRegion(regionName) != null) return true;
        }
        return false;
    }

    public static void onGameObjectsAtlasLoaded() {
        Debug.log("game objects atlas loaded");
    }

    /**
     * Each dispose removes its image from loaded, so taking the last one every time shrinks the
     * list to empty.
     */
    public static void disposeAll() {
        while (loaded.size() > 0) loaded.last().dispose();
    }

    public static void releaseAll() { disposeAll(); }

    public static void clearCache() {
        // Only atlases and aliases are released; images and their counted textures stay.
        for (int i = 0; i < packages.size(); i++) packages.get(i).dispose();
        packages.clear();
        pathAliases.clear();
    }

    public static void clearScreen() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Puts the batch colour and blending back to their defaults.
     */
    public static void prepareFrame() {
        // Besides the colour, this puts back the usual alpha blending if a draw changed the blend
        // function.
        PolygonSpriteBatch batch = GameGDX.instance.batch;
        batch.setColor(Color.WHITE);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Draws the part (srcX, srcY, srcW, srcH) of bitmap, or all of it when srcW is negative, with
     * its top left at (x, y), rotated and scaled about (originX, originY) from that corner.
     */
    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, double x, double y, float srcX, float srcY, float srcW, float srcH,
                                  int r, int g, int b, int alpha, double originX, double originY, float rotation, float scaleX, float scaleY) {
        // No image, or no region, draws nothing.
        if (bitmap == null || bitmap.region == null) return;
        TextureRegion region = bitmap.region;
        // A crop needs both sizes non-negative; the -1 defaults draw the whole region.
        if (srcW >= 0 && srcH >= 0) {
            int left = region.getRegionX();
            // Gives the region's top row in texture pixels. The min handles the flipped region,
            // whose V is larger than its V2.
            int top = Math.round(Math.min(region.getV(), region.getV2()) * region.getTexture().getHeight());
            part.setTexture(region.getTexture());
            // Source values are in drawn pixels, so they are divided by the image scale, and
            // negative offsets count as 0. With scaleX 2, srcX 10 and srcW 40 take texture columns
            // from left + 5, 20 wide. The draw below doubles that back to 40.
            part.setRegion(left + (int) Math.max(srcX, 0) / bitmap.scaleX, top + (int) Math.max(srcY, 0) / bitmap.scaleY,
                    (int) srcW / bitmap.scaleX, (int) srcH / bitmap.scaleY);
            // setRegion clears the flip, so it is applied again for y-down drawing.
            part.flip(false, true);
            region = part;
        }
        batch.setColor(r / 255f, g / 255f, b / 255f, alpha / 255f);
        // The size is region pixels times the image scale. The batch then applies scaleX, scaleY
        // and rotation about the origin.
        batch.draw(region, (float) x, (float) y, (float) originX, (float) originY, region.getRegionWidth() * bitmap.scaleX, region.getRegionHeight() * bitmap.scaleY,
                scaleX, scaleY, rotation);
        // Back to white so the next draw is not tinted.
        batch.setColor(Color.WHITE);
    }

    /**
     * Forwards unchanged to the full drawBitmap, as do the next two methods.
     */
    public static void drawTransformed(PolygonSpriteBatch batch, Bitmap bitmap, double x, double y, float srcX, float srcY, float srcW, float srcH, int r, int g, int b, int alpha, double originX, double originY, float rotation, float scaleX, float scaleY) { drawBitmap(batch, bitmap, x, y, srcX, srcY, srcW, srcH, r, g, b, alpha, originX, originY, rotation, scaleX, scaleY); }

    public static void drawBitmapTransformed(PolygonSpriteBatch batch, Bitmap bitmap, double x, double y, float srcX, float srcY, float srcW, float srcH, int r, int g, int b, int alpha, double originX, double originY, float rotation, float scaleX, float scaleY) { drawBitmap(batch, bitmap, x, y, srcX, srcY, srcW, srcH, r, g, b, alpha, originX, originY, rotation, scaleX, scaleY); }

    public static void paint(PolygonSpriteBatch batch, Bitmap bitmap, double x, double y, float srcX, float srcY, float srcW, float srcH, int r, int g, int b, int alpha, double originX, double originY, float rotation, float scaleX, float scaleY) { drawBitmap(batch, bitmap, x, y, srcX, srcY, srcW, srcH, r, g, b, alpha, originX, originY, rotation, scaleX, scaleY); }

    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, double x, double y) {
        drawBitmap(batch, bitmap, x, y, -1, -1, -1, -1, 255, 255, 255, 255, 0, 0, 0, 1, 1);
    }

    public static void draw(PolygonSpriteBatch batch, Bitmap bitmap, double x, double y) { drawBitmap(batch, bitmap, x, y); }

    public static void paint(PolygonSpriteBatch batch, Bitmap bitmap, double x, double y) { drawBitmap(batch, bitmap, x, y); }

    /**
     * The float alpha is truncated: 127.9 draws with 127.
     */
    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, float x, double y, float alpha) {
        drawBitmap(batch, bitmap, x, y, -1, -1, -1, -1, 255, 255, 255, (int) alpha, 0, 0, 0, 1, 1);
    }

    /**
     * Rotated and scaled about the bitmap's centre, at (x, y) less the camera offset.
     */
    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, double x, double y, float rotation, float scaleX, float scaleY, Point offset) {
        // getWidth and getHeight include the image scale, so the origin is the centre as drawn.
        drawBitmap(batch, bitmap, x - offset.x, y - offset.y, -1, -1, -1, -1, 255, 255, 255, 255, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, rotation, scaleX, scaleY);
    }

    /**
     * Rotated and scaled about (originX, originY).
     */
    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, float x, double y, float originX, float originY, float rotation, float scaleX, float scaleY) {
        drawBitmap(batch, bitmap, x, y, -1, -1, -1, -1, 255, 255, 255, 255, originX, originY, rotation, scaleX, scaleY);
    }

    public static void drawBitmapTransformed(PolygonSpriteBatch batch, Bitmap bitmap, float x, double y, float originX, float originY, float rotation, float scaleX, float scaleY) { drawBitmap(batch, bitmap, x, y, originX, originY, rotation, scaleX, scaleY); }

    public static void drawImage(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float originX, float originY, float rotation, float scaleX, float scaleY) { drawBitmap(batch, bitmap, x, y, originX, originY, rotation, scaleX, scaleY); }

    /**
     * Tinted, rotated about (originX, originY), with the y scale before the x scale.
     */
    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, double x, double y, float originX, float originY, float rotation, float scaleY, float scaleX, int r, int g, int b, int alpha) {
        drawBitmap(batch, bitmap, x, y, -1, -1, -1, -1, r, g, b, alpha, originX, originY, rotation, scaleX, scaleY);
    }

    /**
     * Like the tinted overload above, but with scaleX before scaleY and rotation after them.
     */
    public static void draw(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float originX, float originY, float scaleX, float scaleY, float rotation, int r, int g, int b, int alpha) {
        drawBitmap(batch, bitmap, x, y, -1, -1, -1, -1, r, g, b, alpha, originX, originY, rotation, scaleX, scaleY);
    }

    /**
     * Scaled from the top left corner.
     */
    public static void drawBitmapScaled(PolygonSpriteBatch batch, Bitmap bitmap, double x, double y, float scale) {
        drawBitmap(batch, bitmap, x, y, -1, -1, -1, -1, 255, 255, 255, 255, 0, 0, 0, scale, scale);
    }

    public static void drawScaled(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float scale) { drawBitmapScaled(batch, bitmap, x, y, scale); }

    public static void draw(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float scale) { drawBitmapScaled(batch, bitmap, x, y, scale); }

    /**
     * The part (srcX, srcY, srcW, srcH), rotated about (originX, originY), at (x, y) less the
     * camera offset. A part wider than the image repeats it when the texture wraps.
     */
    public static void drawRegion(PolygonSpriteBatch batch, Bitmap bitmap, double x, double y, int srcX, int srcY, int srcW, int srcH, float originX, float originY,
                                  float rotation, float scaleX, float scaleY, Point offset, int r, int g, int b, int alpha) {
        drawBitmap(batch, bitmap, x - offset.x, y - offset.y, srcX, srcY, srcW, srcH, r, g, b, alpha, originX, originY, rotation, scaleX, scaleY);
    }

    /**
     * Draws untinted and opaque, with the integer origin.
     */
    public static void drawRegion(PolygonSpriteBatch batch, Bitmap bitmap, double x, double y, int srcX, int srcY, int srcW, int srcH, int originX, int originY, float rotation, float scaleX, float scaleY, Point offset) { drawRegion(batch, bitmap, x, y, srcX, srcY, srcW, srcH, originX, originY, rotation, scaleX, scaleY, offset, 255, 255, 255, 255); }

    public static void drawImage(PolygonSpriteBatch batch, Texture texture, double x, double y) {
        // A raw texture has no flipped region, so flipY is passed here. The texture is drawn whole
        // at its own size.
        batch.draw(texture, (float) x, (float) y, texture.getWidth(), texture.getHeight(), 0, 0, texture.getWidth(), texture.getHeight(), false, true);
    }

    public static void drawFrame(PolygonSpriteBatch batch, SpriteFrame frame, double x, double y, float originX, float originY, float scaleX, float scaleY, float rotation) {
        // Draws the frame's image untinted and opaque, with rotation taken after the scales.
        drawBitmap(batch, frame.image, x, y, -1, -1, -1, -1, 255, 255, 255, 255, originX, originY, rotation, scaleX, scaleY);
    }

    public static void drawFrameRelative(PolygonSpriteBatch batch, SpriteFrame frame, double x, double y, int originX, int originY, int rotation, float scaleX, float scaleY, Point offset) { drawFrame(batch, frame, x - offset.x, y - offset.y, originX, originY, scaleX, scaleY, rotation); }

    /**
     * The sector of bitmap from startAngle, sweeping angle degrees counter-clockwise on screen
     * (0 points right, 90 up), about the bitmap's centre: a round progress fill.
     */
    public static void drawRadial(PolygonSpriteBatch batch, Bitmap bitmap, int x, int y, float angle, int startAngle, float scaleX, float scaleY, int r, int g, int b, int alpha) {
        // An angle of 0 or less draws nothing: an empty fill.
        if (bitmap == null || angle <= 0) return;
        float w = bitmap.region.getRegionWidth(), h = bitmap.region.getRegionHeight(), cx = w / 2, cy = h / 2;
        // A sweep of more than 360 degrees is drawn as a full circle.
        float sweep = Math.min(angle, 360);
        // Edge points are at most 5 degrees apart, and there are at least three. A 90-degree sweep
        // gives 18 segments and 19 points; a 3-degree sweep is raised to 2 segments and 3 points.
        int steps = Math.max(2, (int) Math.ceil(sweep / 5f)) + 1;
        // The centre comes first, then two floats per edge point.
        float[] vertices = new float[2 + steps * 2];
        vertices[0] = cx;
        vertices[1] = cy;
        for (int i = 0; i < steps; i++) {
            // Point i runs from startAngle at i = 0 to startAngle + sweep at the last point.
            double a = Math.toRadians(startAngle + sweep * i / (steps - 1));
            double dx = Math.cos(a), dy = Math.sin(a);
            // t is the distance from the centre along the ray to the image's border, whichever of
            // the side or top/bottom crossings is nearer. A near-zero component never meets that
            // pair of edges. For a 100 by 50 image at 45 degrees, cx/|dx| is about 70.7 and
            // cy/|dy| about 35.4, so the point lands at (75, 0) on the top edge.
            double t = Math.min(Math.abs(dx) < 1e-6 ? Double.MAX_VALUE : cx / Math.abs(dx), Math.abs(dy) < 1e-6 ? Double.MAX_VALUE : cy / Math.abs(dy));
            vertices[2 + i * 2] = (float) (cx + dx * t);
            // Vertex y grows down the screen, like the world's.
            vertices[3 + i * 2] = (float) (cy - dy * t);
        }
        // Builds a fan: triangle i joins the centre to edge points i and i + 1, so steps - 1
        // triangles cover the sweep.
        short[] triangles = new short[(steps - 1) * 3];
        for (int i = 0; i < steps - 1; i++) {
            triangles[i * 3] = 0;
            triangles[i * 3 + 1] = (short) (i + 1);
            triangles[i * 3 + 2] = (short) (i + 2);
        }
        batch.setColor(r / 255f, g / 255f, b / 255f, alpha / 255f);
        // Pivots at the drawn centre with no rotation. The polygon is stretched from region pixels
        // to the scaled image size.
        batch.draw(new PolygonRegion(bitmap.region, vertices, triangles), x, y, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, bitmap.getWidth(), bitmap.getHeight(), scaleX, scaleY, 0);
        batch.setColor(Color.WHITE);
    }

    /**
     * Integer scales widen to the float overload.
     */
    public static void paintRadial(PolygonSpriteBatch batch, Bitmap bitmap, int x, int y, float angle, int startAngle, int scaleX, int scaleY, int r, int g, int b, int alpha) { drawRadial(batch, bitmap, x, y, angle, startAngle, scaleX, scaleY, r, g, b, alpha); }

    /**
     * Built on the first call. This needs a live GL context, since it creates a texture.
     */
    public static TextureRegion pixel() {
        if (pixel == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            pixel = new TextureRegion(new Texture(pixmap));
            // The texture holds its own copy of the pixels, so the pixmap can be disposed.
            pixmap.dispose();
        }
        return pixel;
    }

    /**
     * The white pixel is stretched to the rectangle, and the batch colour tints it.
     */
    public static void fillRect(PolygonSpriteBatch batch, double x, double y, float width, double height, int r, int g, int b, int alpha) {
        batch.setColor(r / 255f, g / 255f, b / 255f, alpha / 255f);
        batch.draw(pixel(), (float) x, (float) y, width, (float) height);
        batch.setColor(Color.WHITE);
    }

    public static void draw(PolygonSpriteBatch batch, float x, float y, float width, float height, int r, int g, int b, int alpha) { fillRect(batch, x, y, width, height, r, g, b, alpha); }

    public static void drawLine(PolygonSpriteBatch batch, double x1, double y1, double x2, double y2, int width, int r, int g, int b, int alpha) {
        // A segment from (0, 0) to (3, 4) is 5 long, at atan2(4, 3), about 53.1 degrees.
        float length = (float) Math.hypot(x2 - x1, y2 - y1);
        float degrees = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        batch.setColor(r / 255f, g / 255f, b / 255f, alpha / 255f);
        // The pixel is stretched to length by width and rotated about its left-middle point, which
        // sits on (x1, y1). That keeps the line centred on the segment.
        batch.draw(pixel(), (float) x1, (float) y1 - width / 2f, 0, width / 2f, length, width, 1, 1, degrees);
        batch.setColor(Color.WHITE);
    }

    public static void drawLine(PolygonSpriteBatch batch, double x1, double y1, double x2, double y2, int width, int r, int g, int b, int alpha, Point offset) { drawLine(batch, x1 - offset.x, y1 - offset.y, x2 - offset.x, y2 - offset.y, width, r, g, b, alpha); }

    /**
     * One pixel wide and opaque.
     */
    public static void drawLine(PolygonSpriteBatch batch, float x1, float y1, float x2, float y2, Point offset, int r, int g, int b) { drawLine(batch, x1, y1, x2, y2, 1, r, g, b, 255, offset); }

    /**
     * An outline lineWidth wide, at (x, y) less the camera offset.
     */
    public static void drawRect(PolygonSpriteBatch batch, double x, double y, float width, float height, int lineWidth, int r, int g, int b, int alpha, Point offset) {
        // Corners are computed after the camera offset; each side is drawn centred on its edge.
        double left = x - offset.x, top = y - offset.y, right = left + width, bottom = top + height;
        drawLine(batch, left, top, right, top, lineWidth, r, g, b, alpha);
        drawLine(batch, right, top, right, bottom, lineWidth, r, g, b, alpha);
        drawLine(batch, right, bottom, left, bottom, lineWidth, r, g, b, alpha);
        drawLine(batch, left, bottom, left, top, lineWidth, r, g, b, alpha);
    }

    /**
     * One pixel wide, with no offset.
     */
    public static void drawRect(PolygonSpriteBatch batch, double x, double y, float width, int height, int r, int g, int b, int alpha) { drawRect(batch, x, y, width, height, 1, r, g, b, alpha, Point.ZERO); }

    /**
     * A polyline through the first count points, lineWidth wide, moved by (offsetX, offsetY);
     * closed joins the last point back to the first.
     */
    public static void drawPolygon(PolygonSpriteBatch batch, float[][] points, int lineWidth, int count, int r, int g, int b, int alpha, int offsetX, double offsetY, boolean closed) {
        // count - 1 segments join neighbouring points; a count of 0 or 1 draws none.
        for (int i = 0; i + 1 < count; i++) {
            drawLine(batch, points[i][0] + offsetX, points[i][1] + offsetY, points[i + 1][0] + offsetX, points[i + 1][1] + offsetY, lineWidth, r, g, b, alpha);
        }
        // Closing needs at least three points, so two points don't draw the same segment twice.
        if (closed && count > 2) {
            drawLine(batch, points[count - 1][0] + offsetX, points[count - 1][1] + offsetY, points[0][0] + offsetX, points[0][1] + offsetY, lineWidth, r, g, b, alpha);
        }
    }

    /**
     * A 6-pixel marker centred on (x, y) less the camera offset, in the given colour (a libGDX
     * Color or {r, g, b, a} ints; red otherwise).
     */
    public static void drawPoint(PolygonSpriteBatch batch, double x, double y, Point offset, Object color) {
        // Red and opaque unless color is a Color or an int array of four or more values.
        int r = 255, g = 0, b = 0, alpha = 255;
        if (color instanceof Color) {
            Color c = (Color) color;
            // Channels are truncated: 0.5 becomes 127.
            r = (int) (c.r * 255); g = (int) (c.g * 255); b = (int) (c.b * 255); alpha = (int) (c.a * 255);
        } else if (color instanceof int[] && ((int[]) color).length >= 4) {
            int[] c = (int[]) color;
            r = c[0]; g = c[1]; b = c[2]; alpha = c[3];
        }
        // Taking 3 off each axis centres the 6 by 6 square on the point.
        fillRect(batch, x - offset.x - 3, y - offset.y - 3, 6, 6, r, g, b, alpha);
    }

    public static void drawPoint(PolygonSpriteBatch batch, double x, double y, Point offset) { drawPoint(batch, x, y, offset, null); }

    public static void drawPoint(PolygonSpriteBatch batch, double x, double y, int[] color) { drawPoint(batch, x, y, Point.ZERO, color); }

    public static void drawPoint(PolygonSpriteBatch batch, double x, double y) { drawPoint(batch, x, y, Point.ZERO, null); }

    public static void draw(PolygonSpriteBatch batch, float x, float y) { drawPoint(batch, x, y); }

    public static void paintPoint(PolygonSpriteBatch batch, double x, double y) { drawPoint(batch, x, y); }

    public static void drawDebugMarker(PolygonSpriteBatch batch, double x, double y) { drawPoint(batch, x, y); }

    public static void drawDebugPoint(PolygonSpriteBatch batch, double x, double y, Point offset, Object color) { drawPoint(batch, x, y, offset, color); }

    public static void drawPosition(PolygonSpriteBatch batch, Point position, Point offset) { drawPoint(batch, position.x, position.y, offset); }

    public static void drawCross(PolygonSpriteBatch batch, float x, float y) {
        // The red arms reach 10 pixels each way and are 2 wide.
        drawLine(batch, x - 10, y, x + 10, y, 2, 255, 0, 0, 255);
        drawLine(batch, x, y - 10, x, y + 10, 2, 255, 0, 0, 255);
    }

    public static void drawString(PolygonSpriteBatch batch, String text, double x, double y, int r, int g, int b, int alpha, float scale) {
        // Without a loaded font nothing is drawn. One scale is used for both axes.
        if (defaultFont != null) defaultFont.drawTintedScaled(text, batch, (float) x, (float) y, r, g, b, alpha, scale, scale);
    }

    public static void drawString(PolygonSpriteBatch batch, String text, double x, double y) { drawString(batch, text, x, y, 255, 255, 255, 255, 1); }

    public static void drawString(PolygonSpriteBatch batch, String text, float x, float y, float scale) { drawString(batch, text, x, y, 255, 255, 255, 255, scale); }

    public static void drawString(PolygonSpriteBatch batch, String text, double x, double y, Point offset) { drawString(batch, text, x - offset.x, y - offset.y); }

    public static void drawText(PolygonSpriteBatch batch, String text, double x, double y) { drawString(batch, text, x, y); }

    public static void drawLabel(PolygonSpriteBatch batch, String text, double x, double y, Point offset) { drawString(batch, text, x, y, offset); }

    /**
     * The integer scale widens to float.
     */
    public static void drawScaledText(PolygonSpriteBatch batch, String text, float x, double y, int scale) { drawString(batch, text, x, y, 255, 255, 255, 255, scale); }

    public static void drawDebugText(PolygonSpriteBatch batch, String text, Point position, Point offset, float scale) { drawString(batch, text, position.x - offset.x, position.y - offset.y, 255, 255, 255, 255, scale); }
}

/*
 * Shows four animated character previews in a row and keeps a list of input devices: one local
 * device plus one InputDevice for each a_2 returned by e_2.b(). The constructor builds and lays
 * out the slots, fills the device collections, and passes the screen to e_2.a. Later, deallocate
 * passes GameGDX.controllerListener there instead. Every frame, update and paint forward to each
 * slot. The callbacks a(a_2) and b(a_2) add and remove devices so that deviceMap and devices stay
 * in step. The other callbacks do nothing, and those returning boolean return false.
 */
package com.taltavik.newgameproject.screens;

import b.b.a.q.a_2;
import b.b.a.q.b_2;
import b.b.a.q.e_2;
import b.b.a.q.f_2;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenCharSelect extends Screen implements b_2 {

    /**
     * Resolved once when the class loads and shared by every slot, and each slot starts it
     * looping.
     */
    public static final int runAnimation = PlatformService.getAnimationId("run");

    /**
     * Fixed at four entries, and the constructor fills all of them, so update and paint loop over
     * the array without null checks.
     */
    public CharacterSlot[] slots = new CharacterSlot[4];

    /**
     * Keyed by the a_2 each device was built from, so b(a_2) can find the InputDevice to drop from
     * devices; localDevice has no key and lives only in devices.
     */
    public DictionaryKeyValue<a_2, InputDevice> deviceMap;
    public ArrayList<InputDevice> devices;

    /**
     * Added first, so it sits at index 0 of devices, and b(a_2) never removes it because it has no
     * map entry.
     */
    public InputDevice localDevice;

    public ScreenCharSelect(int id, GameView gv) {
        super(id, gv);
        slots[0] = new CharacterSlot("Images/GameObjects/Player/Skin/max/deco");
        slots[1] = new CharacterSlot("Images/GameObjects/Player/Skin/mona/deco");
        slots[2] = new CharacterSlot("Images/GameObjects/Player/Skin/dwarfSteamPunk/deco");
        slots[3] = new CharacterSlot("Images/GameObjects/Player/Skin/john/deco");

        // slots are 220 apart and centred horizontally
        float x = GameManager.screenWidth / 2 - 10.0F - 100.0F * 3 - 20.0F;
        float y = GameManager.screenHeight / 2;
        // Example: with screenWidth 1280 the first x is 640 - 10 - 300 - 20 = 310, so the slots
        // land at x 310, 530, 750 and 970, all at half the screen height.
        for (int i = 0; i < slots.length; i++) {
            slots[i].setPosition(x, y);
            x += 220;
        }


        deviceMap = new DictionaryKeyValue<a_2, InputDevice>();
        devices = new ArrayList<>();
        localDevice = new InputDevice(true);
        devices.add(localDevice);

        // The same pair of calls, e_2.a() and then e_2.a with one argument, appears in deallocate
        // with GameGDX.controllerListener in place of this screen.
        e_2.a();
        e_2.a(this);
        Array<a_2> controllers = e_2.b();
        // Seeds both collections the same way a(a_2) does, so devices already present before this
        // screen existed are listed too.
        for (int i = 0; i < controllers.size; i++) {
            InputDevice device = new InputDevice(controllers.get(i));
            deviceMap.put(controllers.get(i), device);
            devices.add(device);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCommand(String paramString) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void activate() {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void deallocate() {
        // Undoes the constructor's registration: the game's own controller listener takes over
        // again.
        e_2.a();
        e_2.a(GameGDX.controllerListener);
    }

    @Override
    public void update() {
        for (int i = 0; i < slots.length; i++) {
            slots[i].update();
        }
    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        for (int i = 0; i < slots.length; i++) {
            slots[i].render(polygonSpriteBatch);
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public boolean a(a_2 deviceId, int keyPressed, f_2 direction) {
        return false;
    }

    @Override
    public boolean a(a_2 controllerID, int keyPressed) {
        return false;
    }

    @Override
    public boolean b(a_2 controllerID, int keyReleased) {
        return false;
    }

    @Override
    public void keyPressed(int virtualButton) {

    }

    @Override
    public void keyReleased(int virtualButton) {

    }

    @Override
    public boolean a(a_2 controllerID, int axisID, float axisPos) {
        return false;
    }

    @Override
    public void pointerPressed(int x, int y, int pointer) {

    }

    @Override
    public void onEvent(int x, int y, String[] strings) {

    }

    @Override
    public void pointerDragged(int x, int y, int pointer) {

    }

    @Override
    public void pointerMoved(int xCoor, int yCoor) {

    }

    @Override
    public void pointerReleased(int x, int y, int pointer) {

    }

    /**
     * Builds a fresh InputDevice on every call; if the same a_2 arrives twice, put replaces the
     * map value while devices keeps both entries.
     */
    @Override
    public void a(a_2 device) {
        InputDevice controller = new InputDevice(device);
        deviceMap.put(device, controller);
        devices.add(controller);
    }

    @Override
    public void b(a_2 device) {
        // The lookup has to happen before the key is removed, otherwise the device to delete from
        // devices could no longer be found.
        InputDevice controller = deviceMap.get(device);
        devices.remove(controller);
        deviceMap.remove(device);
    }

    /**
     * Pairs a Point with a Spine skeleton loaded at scale 0.3; the screen calls setPosition once
     * after construction, then update and render every frame.
     */
    public class CharacterSlot {

        public Point position = new Point();
        public SpineSkeleton skeleton;

        public CharacterSlot(String resourcePath) {

            skeleton = new SpineSkeleton(null, createResources(resourcePath));
            // The skeleton is placed at the Point's initial coordinates here and only moves to its
            // row position when the screen calls setPosition.
            skeleton.skeleton.setX(position.x);
            skeleton.skeleton.setY(position.y);
            skeleton.setAnimation(runAnimation, true);
            new ArrayList<>();

        }

        public void update() {
            skeleton.update();
        }

        public void render(PolygonSpriteBatch polygonSpriteBatch) {
            SpineSkeleton.render(polygonSpriteBatch, skeleton.skeleton);
        }

        /**
         * Writes both the Point and the skeleton's coordinates; changing position directly would
         * leave the drawn skeleton where it was.
         */
        public void setPosition(float x, float y) {
            position.set(x, y);
            skeleton.skeleton.setX(position.x);
            skeleton.skeleton.setY(position.y);
        }

        public final SkeletonResources createResources(String resourcePath) {
            return new SkeletonResources(resourcePath, 0.3F);
        }

    }



}

/*
 * Lets up to four players claim a slot with an input device, then hands the slot array to
 * GameGDX.inputHandler and leaves the screen. initialize builds all state, passes the screen to
 * e_2.a, and seeds activeDevices with the local device plus one InputDevice per a_2 from e_2.b().
 * deactivate passes GameGDX.controllerListener instead. Each update rebuilds devices as the active
 * devices not already in a slot, and paint lists them beside the four slot labels. In b(a_2, int),
 * BUTTON_A toggles a slot and BUTTON_Y submits and sets ready. BUTTON_X, only while ready, pushes
 * view 505, and keyPressed 118 toggles the local device's slot.
 */
package com.taltavik.newgameproject.screens;

import b.b.a.q.a_2;
import b.b.a.q.b_2;
import b.b.a.q.f_2;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.inputmapping.XboxConstants;

public class ScreenControllerConfig extends Screen implements b_2 {

    /**
     * Derived list rebuilt by refreshDevices on every update; anything added to it directly is
     * lost on the next frame.
     */
    public ArrayList<InputDevice> devices;
    /**
     * Index i is player i+1 and null means empty; toggles check indexOfDevice before assigning, so
     * a device occupies at most one slot.
     */
    public InputDevice[] slots;
    public DictionaryKeyValue<a_2, InputDevice> deviceMap;
    /**
     * The full set of usable devices, local plus connected, which a(a_2) and b(a_2) keep current;
     * devices is computed from it.
     */
    public ArrayList<InputDevice> activeDevices;
    public InputDevice localDevice;
    /**
     * Set by Y and cleared by every A toggle, so changing a controller's slot requires confirming
     * again before X starts.
     */
    public boolean ready;

    /**
     * Every field stays null here; initialize must run before update, paint or any callback, since
     * they all dereference slots or the lists.
     */
    public ScreenControllerConfig(int id, GameView gameView) {
        super(id, gameView);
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
        b.b.a.q.e_2.a();
        b.b.a.q.e_2.a(GameGDX.controllerListener);
    }

    @Override
    public void initialize() {
        slots = new InputDevice[4];
        devices = new ArrayList<>();
        deviceMap = new DictionaryKeyValue<a_2, InputDevice>();
        activeDevices = new ArrayList<>();
        localDevice = new InputDevice(true);

        activeDevices.add(localDevice);
        registerListeners();

        b.b.a.q.e_2.a();
        b.b.a.q.e_2.a(this);


        // Seeds deviceMap and activeDevices with devices already present, matching what a(a_2)
        // does for later ones.
        Array<a_2> controllers = b.b.a.q.e_2.b();
        for (int i = 0; i < controllers.size; i++) {
            InputDevice device = new InputDevice(controllers.get(i));
            deviceMap.put(controllers.get(i), device);
            activeDevices.add(device);

        }
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void update() {
        refreshDevices();

    }

    /**
     * Example: with activeDevices [local, padA, padB] and padA in slot 0, devices becomes [local,
     * padB]; empty slots are skipped by the null check.
     */
    public final void refreshDevices() {
        devices.clear();
        devices.addAll(activeDevices);
        for (int i = 0; i < slots.length; i++) {
            if(slots[i] != null)
            {
                devices.remove(slots[i]);
            }
        }
    }

    // walks the registered controller listeners without acting on them
    public final void registerListeners() {

        for (b_2 listener : b.b.a.q.e_2.c()) {
        }

    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {

        // Unassigned devices go down a column at x 100, and the four slot labels down a column at
        // x 700, both in rows 50 apart starting at y 100.
        for(int i=0;i< devices.count();i++)
        {
            Bitmap.drawString(polygonSpriteBatch,""+devices.get(i),100,100+i*50);
        }

        for(int i=0;i< slots.length;i++)
        {
            InputDevice device = slots[i];
            if(device  == null){
                Bitmap.drawString(polygonSpriteBatch,"Player "+(i+1)+": Empty",700,100+i*50);
            }else{
                Bitmap.drawString(polygonSpriteBatch,"Player "+(i+1)+": "+device.toString(),700,100+i*50);
            }
        }

        Bitmap.drawString(polygonSpriteBatch,"Press A or Enter to activate",GameManager.screenWidth*0.2f,GameManager.screenHeight*0.4f);

        Bitmap.drawString(polygonSpriteBatch,ready?"Ready!":"Not Ready:: Press Y to confirm players",GameManager.screenWidth*0.2f,GameManager.screenHeight*0.7f);

        if(ready){
            Bitmap.drawString(polygonSpriteBatch,"Press X To Start",GameManager.screenWidth*0.2f,GameManager.screenHeight*0.8f);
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
    public boolean b(a_2 controller, int keyReleased)
    {

        if(keyReleased == XboxConstants.BUTTON_A) // A toggles this controller's player slot
        {
            // The device is freed if it already holds a slot, otherwise it takes the first empty
            // slot; with all four filled, assignDevice leaves the array unchanged.
            InputDevice device = deviceMap.get(controller);
            int index= indexOfDevice(slots,device);
            if(index != -1){
                slots[index]= null;
            }else{
                assignDevice(slots,device);
            }

            ready = false;

        }else if(keyReleased == XboxConstants.BUTTON_X && ready) // X starts once players are confirmed
        {
            // Calls deactivate itself, so GameGDX.controllerListener is passed to e_2 before the
            // view changes.
            deactivate();
            // Set before pushView(505) so the flag is already true when the next state is
            // entered.
            Game.playersConfigured = true;
            Game.pushView(505);
        }else if(keyReleased == XboxConstants.BUTTON_Y) // Y confirms the players
        {
            // Passes the whole slot array, empty entries included, so the slot order is the player
            // order handed on.
            submitDevices();
            Debug.log("submitted");
            ready = true;
        }
        // Every branch returns false.
        return false;
    }

    /**
     * Places the device in the first null slot only; for example, with [d1, null, d2, null] it
     * goes to index 1, and with no null slot nothing changes.
     */
    public final void assignDevice(InputDevice[] slots, InputDevice device)
    {
        for(int i=0;i< slots.length;i++)
        {
            if(slots[i] ==null)
            {
                slots[i] = device;
                break;
            }
        }
    }

    @Override
    public void keyPressed(int virtualButton)
    {
       if(virtualButton == 118) // toggles the keyboard device's player slot
       {
           int index = indexOfDevice(slots,localDevice);
           if(index != -1)
           {
               slots[index] = null;
           }else{
               assignDevice(slots,localDevice);
           }
       }
    }

    @Override
    public void keyReleased(int virtualButton) {

    }

    @Override
    public boolean a(a_2 controllerID, int axisID, float axisValue) {
        return false;
    }

    @Override
    public void pointerPressed(int touchX, int touchY, int pointer) {

    }

    @Override
    public void onEvent(int xCoor, int yCoor, String[] eventType) {

    }

    @Override
    public void pointerDragged(int touchX, int touchY, int pointer) {

    }

    @Override
    public void pointerMoved(int xCoor, int yCoor) {

    }

    @Override
    public void pointerReleased(int x, int y, int pointer) {

    }

    @Override
    public void a(a_2 device) {
        InputDevice controller = new InputDevice(device);
        deviceMap.put(device, controller);
        activeDevices.add(controller);
    }

    /**
     * Compares references with ==, so only the exact InputDevice instance matches; a null device
     * returns the index of the first empty slot, or -1 when all are filled.
     */
    public final int indexOfDevice(InputDevice[] slots, InputDevice device)
    {
        for(int i=0;i< slots.length;i++){
            if(slots[i] ==device){
                return i;
            }
        }
        return  -1;
    }

    /**
     * Also frees the removed device's slot, so a disconnected device does not keep a player; ready
     * is left as it was.
     */
    @Override
    public void b(a_2 device) {
        InputDevice controller = deviceMap.get(device);
        activeDevices.remove(controller);
        deviceMap.remove(device);

        int index = indexOfDevice(slots,controller);
        if(index != -1){
            slots[index] = null;
        }
    }

    public void submitDevices()
    {
        // Called on BUTTON_Y, before ready is set.
        GameGDX.inputHandler.setPlayerDevices(slots);
    }


}

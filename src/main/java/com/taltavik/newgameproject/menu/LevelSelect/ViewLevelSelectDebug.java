/*
 * Shows a debug level picker with a row of area buttons, a 20-by-10 grid of mission buttons, and
 * START and CLEAR buttons. The constructor lays out every button and restores the last area and
 * mission from Storage. pointerReleased changes the selection, and START opens the chosen level,
 * saves the choice and sets loadRequested. paintOverlay then turns that flag into a two-frame
 * sequence: it draws "Loading", then pushes view 506. Key code 118 acts as a tap on START, and
 * disposeView frees the buttons.
 */
package com.taltavik.newgameproject.menu.LevelSelect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Storage;

public class ViewLevelSelectDebug extends GameView {
    public GUIObject[] areaButtons;
    public GUIObject[] missionButtons;
    public GUIObject startButton;
    public boolean disposed = false, loadRequested, loading;
    public int selectedArea, selectedMission, areaRowY, missionRowY;

    public ViewLevelSelectDebug() {
        // Row positions are fractions of screen height. On a 720-pixel screen the area row sits at
        // y 36 and the mission grid starts at y 72.
        areaRowY = (int) (GameManager.screenHeight * 0.05f);
        missionRowY = (int) (GameManager.screenHeight * 0.1f);
        // Flags the game as using this picker and sets time scale back to 1, so whatever scale an
        // earlier view left does not carry into this one.
        Game.useDebugLevelSelect = true;
        LevelInfo.selectGameMode(1001);
        GameManager.timeScale.setValue(1.0f);
        // Each button's size is its label width and line height plus a 10-pixel margin. Both sit
        // at 90% of screen height, START at half the screen width and CLEAR at 30%.
        startButton = GUIObject.createButton(viewId, "START", GameManager.screenWidth / 2, (int) (GameManager.screenHeight * 0.9f), Bitmap.defaultFont.getStringWidth("START") + 10, Bitmap.defaultFont.getLineHeight() + 10);
        clearButton = GUIObject.createButton(viewId, "CLEAR", (int) (GameManager.screenWidth * 0.3f), (int) (GameManager.screenHeight * 0.9f), Bitmap.defaultFont.getStringWidth("CLEAR") + 10, Bitmap.defaultFont.getLineHeight() + 10);

        areaButtons = new GUIObject[1];
        // The array length alone sets the grid size: 200 / 10 gives the 20 rows built below.
        missionButtons = new GUIObject[200];


        //level buttons
        int buttonCellWidth = Bitmap.defaultFont.getStringWidth("1111") + 10;
        // Every cell is as wide as "1111" plus 10, wide enough for a four-digit label, so all grid
        // buttons share one size.
        int buttonCellHeight = Bitmap.defaultFont.getLineHeight() + 10;

        for (int i = 0; i < areaButtons.length; i++) {
            int id = i + 1;
            String name = id + "";
            // Buttons step right by cell width plus 40 from a fifth of the screen width. From
            // index 9 on they wrap to a second row 50 pixels lower.
            float x = (GameManager.screenWidth / 5) + (i * (buttonCellWidth + 40));
            float y = areaRowY;
            if(i>8){
                x = (GameManager.screenWidth / 5) + ((i - 8) * (buttonCellWidth + 40));
                y = areaRowY + 50;
            }


            // The id passed here is the 1-based number on the label, and pointerReleased copies it
            // into selectedArea.
            areaButtons[i] = GUIObject.createButton(id, name, (int) x, (int) y, buttonCellWidth, buttonCellHeight);
        }
        int rows = missionButtons.length / 10;
        int index = 0;
        for (int z = 0; z < rows; z++) {
            for (int i = 0; i < 10; i++) {
                // Mission ids run from 1 to 200 in reading order. For example, index 22 is row 2,
                // column 2, at x = 4% of width + 2 * (cellWidth + 30) and y = missionRowY + 100,
                // labelled "23".
                int id = index + 1;
                String name = id + "";
                float x = (GameManager.screenWidth * 0.04f) + (i * (buttonCellWidth + 30));
                float y = missionRowY + (50 * z);

                missionButtons[index] = GUIObject.createButton(id, name, (int) x, (int) y, buttonCellWidth, buttonCellHeight);
                index++;
            }
        }
        // Restores the selection saved by START, falling back to area 1, mission 1 when nothing is
        // stored.
        selectedMission = Integer.parseInt(Storage.getValue("lastLoadedM", "1"));
        selectedArea = Integer.parseInt(Storage.getValue("lastLoadedA", "1"));
        // Pending rank rewards are granted here, and any exception is only printed, so the picker
        // still opens.
        try{
            PlayerProfile.grantRankRewards(Storage.getValue("rankRewardsPending", ""));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void disposeView() {
        // The flag stops a nested call from freeing the buttons a second time while disposal is
        // under way.
        if (disposed) return;

        disposed = true;

        if (areaButtons != null) {
            for (int i = 0; i < areaButtons.length; i++) {
                if (areaButtons[i] != null) areaButtons[i].deallocateObject();
            }
            areaButtons = null;
        }
        if (missionButtons != null) {
            for (int i = 0; i < missionButtons.length; i++) {
                if (missionButtons[i] != null) missionButtons[i].deallocateObject();
            }
            missionButtons = null;
        }

        if (startButton != null) {
            startButton.deallocateObject();
        }
        startButton = null;

        if (clearButton != null) {
            clearButton.deallocateObject();
        }
        clearButton = null;

        disposed = false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void update() {

    }

    @Override
    public void paintOverlay(PolygonSpriteBatch polygonSpriteBatch, float alpha) {
        Bitmap.prepareFrame();
        // START only sets loadRequested. The next frame draws "Loading" and sets loading, and the
        // frame after that pushes view 506, so the text is painted once before the switch.
        if (loading) {
            Game.pushView(506);
            return;
        }

        // While a load is pending, no buttons are drawn.
        if (loadRequested) {
            Bitmap.drawText(polygonSpriteBatch, "Loading", GameManager.screenWidth * 0.90f, GameManager.screenHeight * 0.50f);
            loading = true;
            return;
        }

        for (int i = 0; i < areaButtons.length; i++) {
            // Selections are 1-based, so index selectedArea - 1 is highlighted. After CLEAR sets
            // them to 0, no index matches and nothing is highlighted.
            if (i == selectedArea - 1) {
                // The green rectangle is placed at the button's centre minus half its size and is
                // filled before the button paints, so the button draws over it.
                float highX = areaButtons[i].getCenterX() - areaButtons[i].width / 2;
                float highY = areaButtons[i].getCenterY() - areaButtons[i].height / 2;
                Bitmap.fillRect(polygonSpriteBatch, highX, highY, areaButtons[i].width, areaButtons[i].height, 0, 255, 0, 255);
            }
            areaButtons[i].paint(polygonSpriteBatch);
        }

        for (int i = 0; i < missionButtons.length; i++) {
            if (i == selectedMission - 1) {
                float highX = missionButtons[i].getCenterX() - missionButtons[i].width / 2;
                float highY = missionButtons[i].getCenterY() - missionButtons[i].height / 2;
                Bitmap.fillRect(polygonSpriteBatch, highX, highY, missionButtons[i].width, missionButtons[i].height, 0, 255, 0, 255);
            }
            missionButtons[i].paint(polygonSpriteBatch);
        }
        startButton.paint(polygonSpriteBatch);
        clearButton.paint(polygonSpriteBatch);
    }

    @Override
    public void onTextEntered(String text) {

    }

    @Override
    public void onTextCancelled(String text) {

    }

    public GUIObject clearButton;

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        // Every button is tested, so if hit areas overlap, the last one containing the point wins.
        for (int i = 0; i < missionButtons.length; i++) {
            if (missionButtons[i].contains(x, y)) {
                selectedMission = missionButtons[i].getId();
            }
        }

        for (int i = 0; i < areaButtons.length; i++) {
            if (areaButtons[i].contains(x, y)) {
                selectedArea = areaButtons[i].getId();
            }
        }
        // CLEAR is checked after the grids, so it overrides any selection made by the same
        // release.
        if (clearButton.contains(x, y)) {
            selectedMission = 0;
            selectedArea = 0;
        }
        if (startButton.contains(x, y)) {
            LevelInfo.selectGameMode(1001);

            // Missions below 10 are zero-padded to two digits: 7 becomes "07", 0 becomes "00", and
            // 12 stays "12". The area number is passed without padding.
            String mission = selectedMission + "";
            if (selectedMission <= 9) mission = "0" + selectedMission;
            LevelInfo.openLevelByMission(selectedArea + "", mission);


            // Saved under the same keys the constructor reads, so the picker reopens on this
            // level.
            Storage.saveValue("lastLoadedM", "" + selectedMission);
            Storage.saveValue("lastLoadedA", "" + selectedArea);
            // Music stops at once, while the view switch itself is left to paintOverlay through
            // loadRequested.
            MusicManager.stopCurrent();
            loadRequested = true;
        }
    }

    @Override
    public void handleEvent(ShapeRenderer event) {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void handleInput(int id, int value) {

    }

    @Override
    public void handleInstruction(int instructionType, int value, String[] args) {

    }

    @Override
    public void handleMessage(int id, String message) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void keyPressed(int keyCode, int state) {

    }

    @Override
    public void keyReleased(int keyCode, int state) {
        // Key code 118 becomes a release one pixel past START's centre, so it takes the same path
        // as a tap.
        if(keyCode==118 )
            pointerReleased(1,(int)startButton.getCenterX()+1,(int)startButton.getCenterY()+1);
    }

    @Override
    public void deallocate() {
        // Frees this view's buttons first, then static resources globally.
        disposeView();
        DeallocateStatic.deallocateAll();
    }
}

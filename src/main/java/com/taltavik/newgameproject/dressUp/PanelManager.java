/*
 * Builds both panel skeletons once in getInstance, reads the player and opponent model bones from
 * the category panel, and switches the shared activePanel between the two as categories open and
 * close. Input arrives in order: pointerPressed records the start, pointerDragged scrolls the
 * tiles, and pointerReleased dispatches a tap on a hit box unless the gesture became a drag. While
 * the apparel panel is active, update() repositions the tiles every frame from the bones and the
 * scroll. destroyInstance frees the skeletons and resets the static state so the next getInstance
 * starts over.
 */
package com.taltavik.newgameproject.dressUp;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.DressUpTheme;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;
import java.util.Locale;

/**
 * The wardrobe of the dress-up round. The category panel holds a box per apparel type and the
 * buttons for the skin picker, the photoshoot, undo and submit; the apparel panel shows the tiles of
 * the open category in two columns that scroll, and a return button.
 */
public class PanelManager implements AnimationEventListener {
    public static final String CATEGORY_PANEL = "Images/GUI/GamePlayView/Panel/Categories/";
    public static final String APPAREL_PANEL = "Images/GUI/GamePlayView/Panel/Apparels/";
    public static final int COLUMNS = 2;
    public static final int VISIBLE_ROWS = 3;
    /**
     * Vertical distance in pointer units that a press may move before its release stops counting
     * as a tap.
     */
    public static final int DRAG_THRESHOLD = 10;

    public static PanelManager current;
    public static Panel activePanel;
    /**
     * Static, so the tiles are shared by whichever instance is current and must be deallocated
     * through clearButtons.
     */
    public static ArrayList<ApparelButton> apparelButtons = new ArrayList<>();
    public static boolean panelVisible;

    public GameFont font;
    public String title;
    public Panel categoryPanel;
    public Panel apparelPanel;
    public Bone playerModelPosition;
    public Bone opponentModelPosition;
    public Apparel.Type openType;
    /**
     * Scroll offset in rows, possibly fractional, kept between 0 and max(0, rows - VISIBLE_ROWS)
     * by pointerDragged.
     */
    public float scrollRows;
    /**
     * Pointer Y of the previous event, for the per-event drag distance; pressY holds the press
     * point for the drag threshold.
     */
    public int lastY;
    public int pressY;
    public boolean dragged;

    /**
     * A panel skeleton with its hit boxes; the apparel panel also draws the tiles.
     */
    public class Panel {
        public SpineSkeleton skeleton;
        public CollisionSpine collision;

        public Panel(String folder) {
            skeleton = new SpineSkeleton(PanelManager.this, new SkeletonResources(folder, 0.5f));
            skeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);
            // The skeleton is updated once before the hit boxes are created from it.
            skeleton.update();
            collision = new CollisionSpine(skeleton.skeleton);
        }

        public void update() {
            skeleton.update();
            collision.update();
        }

        public void deallocate() {
            skeleton.deallocate();
            collision.deallocate();
        }

        public void paint(PolygonSpriteBatch batch) {
            SpineSkeleton.render(batch, skeleton.skeleton);
            // Hit boxes are painted with no camera offset, since the panels sit at the screen
            // centre.
            collision.paint(batch, Point.ZERO);
            // The opponent model is drawn after the panel skeleton, so it sits on top of either
            // panel.
            if (ViewGamePlayDressUp.instance.opponentModel != null) {
                ViewGamePlayDressUp.instance.opponentModel.render(batch);
            }
            Bone coins = skeleton.skeleton.findBone("coins");
            // The coins bone gives the text position and its X scale the font scale; the int cast
            // drops any fraction.
            font.drawCenteredX(batch, "" + (int) ScoreManager.getCoins(), coins.getWorldX(), coins.getWorldY(), coins.getScaleX());
            if (this == apparelPanel) {
                Bone titleBone = skeleton.skeleton.findBone("title");
                font.drawCenteredX(batch, openType.name(), titleBone.getWorldX(), titleBone.getWorldY(), titleBone.getScaleX());
                for (int i = 0; i < apparelButtons.size(); i++) {
                    if (isVisible(i)) {
                        apparelButtons.get(i).render(batch);
                    }
                }
            }
        }
    }

    public static PanelManager getInstance() {
        if (current == null) {
            current = new PanelManager();
        }
        return current;
    }

    /**
     * Clears the tiles and frees both panels before dropping the instance, then resets the static
     * panel state.
     */
    public static void destroyInstance() {
        if (current != null) {
            current.clearButtons();
            current.categoryPanel.deallocate();
            current.apparelPanel.deallocate();
        }
        current = null;
        activePanel = null;
        panelVisible = false;
    }

    public PanelManager() {
        font = Game.fontSet1;
        categoryPanel = new Panel(CATEGORY_PANEL);
        apparelPanel = new Panel(APPAREL_PANEL);
        playerModelPosition = categoryPanel.skeleton.skeleton.findBone("player");
        opponentModelPosition = categoryPanel.skeleton.skeleton.findBone("opponent");
        activePanel = categoryPanel;
    }

    /**
     * Back to the category panel with nothing selected, for a new round.
     */
    public void reset() {
        clearButtons();
        openType = null;
        // Clearing the selection makes the next selectType of any type report a change.
        ApparelManager.selectType(null);
        activePanel = categoryPanel;
        panelVisible = false;
    }

    public void onGameplayStart() {
        title = ViewGamePlayDressUp.instance.theme.displayName;
        panelVisible = true;
    }

    public DressUpTheme getTheme() {
        return LevelInfo.isPVP ? ViewGamePlayDressUp.instance.theme : LevelInfo.getCurrentLevel().getTheme();
    }

    /**
     * Fills the apparel panel with a tile for every item of the type, defaults left out.
     */
    public void openCategory(Apparel.Type type) {
        // Old tiles are freed before new ones are made, and the scroll restarts at the top row.
        clearButtons();
        openType = type;
        scrollRows = 0;
        DressUpTheme theme = getTheme();
        for (int i = 0; i < ApparelManager.allApparels.size(); i++) {
            Apparel apparel = ApparelManager.allApparels.get(i);
            if (apparel.type == type && !apparel.name.equals("default")) {
                ApparelButton button = new ApparelButton(apparel);
                button.load(theme);
                apparelButtons.add(button);
            }
        }
        // Tiles are placed before the panel switches, so the first frame drawn already has them in
        // position.
        layoutButtons();
        activePanel = apparelPanel;
    }

    public void closeCategory() {
        clearButtons();
        openType = null;
        ApparelManager.selectType(null);
        activePanel = categoryPanel;
    }

    public void clearButtons() {
        for (int i = 0; i < apparelButtons.size(); i++) {
            apparelButtons.get(i).deallocate();
        }
        apparelButtons.clear();
    }

    public int getRowCount() {
        // Rounds up: 5 tiles in 2 columns give (5 + 1) / 2 = 3 rows.
        return (apparelButtons.size() + COLUMNS - 1) / COLUMNS;
    }

    /**
     * A tile shows while its row, less the rows scrolled away, lies within the visible rows.
     */
    public boolean isVisible(int index) {
        // Integer division gives the tile's row; with scrollRows 0.4, row 0 sits at -0.4 and shows
        // while row 3 sits at 2.6 and is hidden, and with 0.6 row 0 hides and row 3 shows.
        float row = index / COLUMNS - scrollRows;
        return row > -0.5f && row < VISIBLE_ROWS - 0.5f;
    }

    /**
     * Tile positions follow the bones tile1 (first tile), tile2 (next column) and tile3 (next row).
     */
    public void layoutButtons() {
        Bone first = apparelPanel.skeleton.skeleton.findBone("tile1");
        Bone nextColumn = apparelPanel.skeleton.skeleton.findBone("tile2");
        Bone nextRow = apparelPanel.skeleton.skeleton.findBone("tile3");
        for (int i = 0; i < apparelButtons.size(); i++) {
            int column = i % COLUMNS;
            // Row is fractional when scrolled, so tiles slide between bone positions rather than
            // jumping.
            float row = i / COLUMNS - scrollRows;
            ApparelButton button = apparelButtons.get(i);
            // Each tile is offset from tile1 by its column times the tile2 step plus its row times
            // the tile3 step; tile 3 with no scroll is one column and one row away from tile1.
            button.setPosition(first.getWorldX() + column * (nextColumn.getWorldX() - first.getWorldX()) + row * (nextRow.getWorldX() - first.getWorldX()),
                    first.getWorldY() + column * (nextColumn.getWorldY() - first.getWorldY()) + row * (nextRow.getWorldY() - first.getWorldY()));
            button.syncPosition();
        }
    }

    public void update() {
        activePanel.update();
        if (ViewGamePlayDressUp.instance.opponentModel != null) {
            ViewGamePlayDressUp.instance.opponentModel.update();
        }
        if (activePanel == apparelPanel) {
            // Relaid every frame so tiles follow both the scroll and any movement of the panel
            // bones.
            layoutButtons();
        }
    }

    public void onCommand(int id, int param, String[] args) {
    }

    public void pointerPressed(int id, int x, int y) {
        pressY = y;
        lastY = y;
        dragged = false;
    }

    /**
     * Dragging over the apparel panel scrolls the tiles by rows, within the rows there are.
     */
    public void pointerDragged(int id, int x, int y) {
        // Measured from the press point, so slow drags still count; once set, dragged stays true
        // until the next press.
        if (Math.abs(y - pressY) > DRAG_THRESHOLD) {
            dragged = true;
        }
        if (activePanel == apparelPanel) {
            // Screen distance of one row, from the tile1 and tile3 bones; zero is skipped to avoid
            // dividing by it.
            float rowStep = apparelPanel.skeleton.skeleton.findBone("tile3").getWorldY() - apparelPanel.skeleton.skeleton.findBone("tile1").getWorldY();
            if (rowStep != 0) {
                // Dividing by the row step turns pointer movement into rows: with a step of -100,
                // moving 50 up adds 0.5 rows.
                scrollRows -= (y - lastY) / rowStep;
            }
            // With 7 tiles there are 4 rows, so the scroll stays between 0 and 1.
            scrollRows = Math.max(0, Math.min(scrollRows, Math.max(0, getRowCount() - VISIBLE_ROWS)));
        }
        // Updated on every drag, whichever panel is active, so the next delta starts from here.
        lastY = y;
    }

    public void pointerReleased(int id, int x, int y) {
        // A release that ends a drag is ignored, so scrolling never also picks a tile or box.
        if (dragged) {
            return;
        }
        String box = activePanel.collision.getCollisionName(x, y);
        if (activePanel == apparelPanel) {
            // The return box is checked before the tiles, so it takes the tap even where a tile
            // overlaps it.
            if (box.equals("returnBox")) {
                SoundManager.playSound(157, false);
                closeCategory();
                return;
            }
            for (int i = 0; i < apparelButtons.size(); i++) {
                // Only tiles within the visible rows get the tap, so tiles scrolled out of view
                // cannot be picked.
                if (isVisible(i)) {
                    apparelButtons.get(i).onPointerUp(id, x, y);
                }
            }
            return;
        }
        ViewGamePlayDressUp view = ViewGamePlayDressUp.instance;
        if (box.equals("skinBox")) {
            SoundManager.playSound(157, false);
            ViewGamePlayDressUp.pushScreen(ViewGamePlayDressUp.skinSelectScreen);
        } else if (box.equals("photoshootBox")) {
            SoundManager.playSound(157, false);
            ViewGamePlayDressUp.pushScreen(ViewGamePlayDressUp.photoshootScreen);
        } else if (box.equals("submitBox")) {
            SoundManager.playSound(157, false);
            view.showDressUpComplete();
        } else if (box.equals("undoBox")) {
            SoundManager.playSound(157, false);
            view.dressUpModel.undo();
        } else {
            for (Apparel.Type type : Apparel.Type.values()) {
                // Box names are the lower-cased type name plus "Box", so the type TOP is opened by
                // "topBox".
                if (box.equals(type.name().toLowerCase(Locale.ROOT) + "Box")) {
                    ApparelManager.selectType(type);
                    SoundManager.playSound(157, false);
                    openCategory(type);
                }
            }
        }
    }

    /**
     * Back closes the open category, or leaves the round for the level map.
     */
    public void onBackPressed() {
        // Back from the apparel panel only closes the category and stays in the round.
        if (activePanel == apparelPanel) {
            closeCategory();
        } else {
            Game.pushView(505);
        }
    }
}

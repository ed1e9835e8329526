/*
 * Live-events tab that forwards each callback to one of three screens: the slabs screen when no
 * live event is set, otherwise the info screen when the event's leaderboardUrl is null and the
 * leaderboard screen when it is not. A screen requested through setNextScreen is applied at the
 * start of the next update, which deactivates the old screen and activates the new one. The view
 * shares state with TabbedViewBase through its static liveEvent and through the owner's viewClosed
 * flag.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.Bitmap;

public class ViewLiveEvents extends GameView {
    public ScreenEventSlabs slabsScreen;
    public Screen activeScreen;
    public Screen nextScreen;
    public ScreenEventInfo infoScreen;
    public ScreenEventLeaderboard leaderboardScreen;
    public Bitmap background ;

    public ViewLiveEvents( )
    {
        background = new Bitmap("Images/GUI/TabbedView/bg.png");
        slabsScreen = new ScreenEventSlabs( 423,this, "ScreenEventSlab");
        infoScreen = new ScreenEventInfo( 424,this, "ScreenEventInfo");
        leaderboardScreen = new ScreenEventLeaderboard(425,this, "ScreenEventLeaderboard");
        // Same choice as in activate, so the first screen matches the event state at construction.
        if ( TabbedViewBase.liveEvent != null )
        {
            String leaderboard = TabbedViewBase.liveEvent.info.leaderboardUrl;
            if ( leaderboard == null )
                activeScreen = infoScreen;
            else if (leaderboard != null )
                activeScreen = leaderboardScreen;
        }
        else
        {
            activeScreen = slabsScreen;
        }

        BitmapCacher.cacheEventBitmaps();

    }

    /**
     * Deferred: the switch happens in update, so a screen can request its replacement from inside
     * its own callbacks.
     */
    public void setNextScreen(Screen screen)
    {
        nextScreen = screen ;
    }


    @Override
    public void pointerPressed(int pId, int x, int y) {
        activeScreen.pointerPressed(pId, x, y);
    }

    public void drawBackground(PolygonSpriteBatch polygonBatch)
    {
        // Centres the background in this tab's page, which is shifted by tabPosition screen widths
        // and lowered by the vertical padding.
        Bitmap.drawBitmap(polygonBatch,background,tabPosition*GameManager.screenWidth+GameManager.screenWidth/2-background.getWidth()/2, GameManager.screenHeight/2-background.getHeight()/2+ GameManager.verticalPadding);

    }

    @Override
    public void keyReleased(int x, int y) {
        activeScreen.keyReleased(x);
    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonBatch, float v) {
        activeScreen.paintBackground(polygonBatch);

    }

    @Override
    public void keyPressed(int x, int y) {
        activeScreen.keyPressed(x,y);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonBatch) {
        activeScreen.paint(polygonBatch);

    }

    @Override
    public void pointerReleased(int pId, int x, int y) {
        activeScreen.pointerReleased(pId, x, y);
    }

    @Override
    public void pause() {
        activeScreen.pause();
    }

    /**
     * Marks the owner closed; while the owner is on the event tab, it then removes the shopBox2
     * attachment.
     */
    public void releaseLiveEvent()
    {
        tabController.owner.markClosed();
    }

    @Override
    public void resume() {
        activeScreen.resume();

    }

    @Override
    public void keyTyped(int x, int y) {
    activeScreen.keyTyped(x);
    }

    @Override
    public void deallocate() {
       activeScreen.deallocate();
    }

    @Override
    public void update() {
        // A queued screen replaces the active one before the update, so the new screen's first
        // update follows its activate.
        if ( nextScreen != null )
        {
            if ( activeScreen != null )
                activeScreen.deactivate();
            activeScreen = nextScreen ;
            activeScreen.activate();
            nextScreen = null ;
        }
        activeScreen.update();

    }

    @Override
    public void pointerDragged(int pId, int x, int y) {
        activeScreen.pointerDragged(pId, x, y);
    }

    @Override
    public void drawShapes(ShapeRenderer shapes) {

    }


    @Override
    public void onTextResult(int id, String value) {
        activeScreen.onTextResult(id, value);
    }
    @Override
    public void onDialogResult(int id, int result, String[] values) {
        activeScreen.onDialogResult(id, result, values);
    }


    @Override
    public void onBackPressed() {
        activeScreen.onBackPressed();
    }

    /**
     * True only on the info or leaderboard screen, never on the slabs screen or with no screen.
     */
    @Override
    public boolean isBackButtonVisible()
    {
        if ( activeScreen == null )
            return false;
       int id =  activeScreen.id;
       if ( id == infoScreen.id || id == leaderboardScreen.id )
                return true;
        return false;

    }

    @Override
    public void deactivate() {
        activeScreen.deactivate();
    }

    /**
     * Each activation clears the owner's viewClosed flag and picks the screen again from the
     * current liveEvent, so an event set or cleared while the tab was away is reflected.
     */
    @Override
    public void activate() {
        tabController.owner.viewClosed = false;
        if ( TabbedViewBase.liveEvent == null )
        {
          activeScreen = slabsScreen;
        }
        else {
            String leaderboard = TabbedViewBase.liveEvent.info.leaderboardUrl;
            if ( leaderboard == null)
                activeScreen = infoScreen;
            else if (leaderboard != null ) {
                activeScreen = leaderboardScreen;
            }
        }
         activeScreen.activate();
    }

    /**
     * Unlike activate, keeps the current screen and only reactivates it.
     */
    @Override
    public void reactivate() {
        tabController.owner.viewClosed = false;
        activeScreen.activate();
    }

    /**
     * Clears the static event and queues the slabs screen for the next update.
     */
    @Override
    public void exitLiveEvent()
    {
        TabbedViewBase.setLiveEvent(null,false,false);

        setNextScreen(slabsScreen);
    }
}

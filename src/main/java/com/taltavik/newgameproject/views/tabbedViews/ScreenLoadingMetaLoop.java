/*
 * Runs the meta-loop loading screen: it draws a centred background and eases a progress value,
 * measured in pixels of bar width, toward a target. loadResources must run before render because
 * it loads the bitmaps, takes barWidth from the frame image and resets the target.
 * setLoadingPercent turns a percentage into that target and never lowers it, and drawOverlay caps
 * it at barWidth. On deactivation, unloadResources releases each loaded resource and nulls its
 * reference.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.platform.Bitmap;

/**
 * Loading screen with a progress bar for the meta loop.
 */
public class ScreenLoadingMetaLoop extends Screen {
	protected ScreenLoadingMetaLoop() {
		super(0, null);
	}

	//Tweened progress value
	public float displayedProgress;
	public float targetProgress;
	public float percentComplete;
	public float progressStep;

	public Point fillPosition;
	public Point barPosition;
	public boolean disposed;

	public int barWidth;
	public Bitmap fillBitmap;
	public Bitmap frameBitmap;
	public Bitmap background;

	public GameFont loadingFont;

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onExternalEvent(int code, int repeatCount, String[] args) {
	}

	@Override
	public void drawOverlay(PolygonSpriteBatch g) {
		// Caps the target at the bar width: setLoadingPercent(105) on a 400-pixel bar asks for
		// 420, which becomes 400.
		targetProgress = targetProgress > barWidth ? barWidth : targetProgress;
	}


	@Override
	public void render(PolygonSpriteBatch g) {
		Bitmap.drawBitmapTransformed(g, background, GameManager.screenWidth / 2.0f - background.getWidth() / 2.0f, GameManager.screenHeight / 2.0f - background.getHeight() / 2.0f, background.getWidth() / 2.0f, background.getHeight() / 2.0f, 0.0f, 1.0f, 1.0f);

		//lerp displayedProgress towards targetProgress
			this.displayedProgress = Utility.lerp(displayedProgress, targetProgress, progressStep);
			// percentComplete is the displayed width as a multiple of the fill image width, capped
			// at 116.
			percentComplete = (displayedProgress / fillBitmap.getWidth());

			if(percentComplete > 116) {
				percentComplete = 116;
			}
	}

	@Override
	public void unloadResources() {
		// Each reference is released only if it is set and is then nulled, so repeated calls skip
		// whatever is already gone.
		if (disposed) {
			return;
		}
		disposed = true;

		if(fillPosition != null)
			fillPosition.release();

		fillPosition = null;

		if(barPosition != null)
			barPosition.release();

		barPosition = null;

		if(fillBitmap != null)
			fillBitmap.dispose();

		fillBitmap = null;

		if(frameBitmap != null)
			frameBitmap.dispose();

		frameBitmap = null;

		if(background != null)
			background.dispose();

		background = null;

		if(loadingFont != null)
			loadingFont.dispose();

		loadingFont = null;

		if(buttonSelector != null)
			buttonSelector.release();

		buttonSelector = null;
		disposed = false;
	}

	@Override
	public void deallocate() {
		Deallocator.a(this, null, false);
	}

	@Override
	public void onDragged(int touchId, int x, int y) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onKeyEvent(int x, int y) {
	}

	@Override
	public void onKeyPressed(int keyCode) {
	}

	@Override
	public void onKeyReleased(int keyCode) {
	}

	@Override
	public void onButtonClicked(String eventName) {
	}

	@Override
	public void onActivate() {
	}

	@Override
	public void onDeactivate() {
		unloadResources();
	}

	@Override
	public void update() {
		Game.useDebugLevelSelect = false;

		// Each frame requests 20 percent and then 105 percent; since the target only rises, it
		// ends at 1.05 times barWidth until drawOverlay caps it. The easing step is 0.1, switching
		// to a full step once the displayed value is within 5 pixels of the target.
		setLoadingPercent(20);
		progressStep = 0.1f;

		if(Math.abs(displayedProgress - targetProgress) < 5) {
			progressStep = 1f;
		}

		setLoadingPercent(105);

		Bitmap.setPacking(Bitmap.Packing.NONE);
	}

	@Override
	public void onPressed(int touchId, int x, int y) {
	}

	@Override
	public void onReleased(int touchId, int x, int y) {
	}

	public void setLoadingPercent(int percentComplete) {
		System.out.println("Loading Thread " + Thread.currentThread().getName() + " percent " + percentComplete);
		// Compares in percent, so the target only moves forward: with a target of 200 on a
		// 400-pixel bar (50%), a request for 20 is ignored and a request for 60 sets 240.
		if(percentComplete >= ((this.targetProgress * 100f) / (float)barWidth)) {
			targetProgress = (percentComplete / 100f) * (float)barWidth;
		}
	}

	@Override
	public void loadResources() {
		Bitmap.setPacking(Bitmap.Packing.NONE);
		// Load failures are printed and not rethrown.
		try {
			background = new Bitmap("Images/GUI/TabbedView/bg.png");

			fillBitmap = new Bitmap("Images/GUI/LoadingScreen/loadingframefill.png");
			new Bitmap("Images/GUI/LoadingScreen/leftCorner_fill.png").dispose();
			frameBitmap = new Bitmap("Images/GUI/LoadingScreen/loadingbarframe.png");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The bar is centred at 50% of width and 90% of height, and barWidth is the frame image
		// width, which is the unit of every progress value.
		barPosition = new Point(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.9f);
		fillPosition = new Point( barPosition.x - frameBitmap.getWidth() / 2.0f + fillBitmap.getWidth() * 6, GameManager.screenHeight * 0.8f);
		barWidth = frameBitmap.getWidth();
		targetProgress = 0.0f;
	}

}

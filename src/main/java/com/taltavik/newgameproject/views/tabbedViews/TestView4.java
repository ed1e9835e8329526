/*
 * Minimal tab view that only draws its class name, centred within its own horizontal page; every
 * other callback is empty.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.Bitmap;

public class TestView4 extends GameView {

	@Override
	public void paintBackground(PolygonSpriteBatch polygonBatch, float deltaTime) {
	
		
	}
	
	@Override
	public void paint(PolygonSpriteBatch polygonBatch) {

		String text = TestView4.class.getSimpleName() + "";
		// tabPosition screen widths shift the text into this view's page; for example, tabPosition
		// 2 on a 1080-wide screen centres it at x 2700.
		Bitmap.drawString(polygonBatch, text, GameManager.screenWidth / 2.0f + GameManager.screenWidth * tabPosition, GameManager.screenHeight / 2.0f);
		
	}


	@Override
	public void pointerPressed(int id, int x, int y) {

	}

	@Override
	public void pointerReleased(int id, int x, int y) {

	}

	@Override
	public void keyPressed(int x, int y) {

	}

	@Override
	public void keyReleased(int x, int y) {

	}

	@Override
	public void pointerDragged(int pId, int x, int y) {

	}

	@Override
	public void keyTyped(int x, int y) {
		
	}

	@Override
	public void pause() {
		
		
	}
	
	
	@Override
	public void resume() {
	}
	
	@Override
	public void update() {
		
	}
	
	@Override
	public void deallocate() {
		
	}

	@Override
	public void onTextResult(int id, String value) {

	}

	@Override
	public void onDialogResult(int id, int result, String[] values) {

	}

	@Override
	public void drawShapes(ShapeRenderer shapes) {

	}

	@Override
	public void onBackPressed() {
	
	}
	
}

/*
 * Builds an on-screen tutorial message from map attributes. The message text can name actions in
 * brackets, and it is split into text pieces and key images twice: once for controller and once
 * for keyboard. Each list is laid out in a row along a shared centre line. A switch "activate"
 * event with amount 1 hands both lists, the entity id and the forced actions to the tutorial
 * screen, and any other amount clears that screen. When "showActionsInWorld" is set, those
 * actions' keys are also drawn as a centred row at the entity. The controller keys blink against a
 * blank image.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.screens.ScreenTutorialMessage;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.inputmapping.AG2Action;
import com.taltavik.platform.inputmapping.InputKeyImages;
import com.taltavik.platform.inputmapping.XboxConstants;
import com.taltavik.platform.inputmapping.XboxMapping;

import java.io.IOException;

public class TutorialMessage extends GameObject {

	/**
	 * Controller units, built from "controllerMessage" or from "message" when that attribute is
	 * absent; tutorialUnitsAlt holds the keyboard units built from "message".
	 */
	public ArrayList<ITutorialMessageUnit> tutorialUnits;
	public ArrayList<ITutorialMessageUnit> tutorialUnitsAlt;
	/**
	 * Stays null when "actionToForce" is absent, and is passed to the screen as it is.
	 */
	public AG2Action[] actions;
	/**
	 * One entry per "showActionsInWorld" action; paint treats null here as nothing to draw in the
	 * world.
	 */
	public FrameAnimation[] keyboardAnimations;
	public FrameAnimation[] controllerAnimations;
	public GameFont font;
	/**
	 * Re-entry guard for dispose, so a nested call during super.dispose() returns at once.
	 */
	public boolean isReleasing = false;
	/**
	 * Second frame of every controller key animation, which makes the key image alternate with a
	 * blank one.
	 */
	public Bitmap blankBitmap = new Bitmap("Images/GUI/GamePlayView/tutorialImages/keys/XboxKeys/blank.png");

	public TutorialMessage(EntityMapInfo mapInfo) {
		// Field initializers such as blankBitmap have already run after super(), so parseInfo can
		// use them.
		super(8999, mapInfo);
		parseInfo(mapInfo);
	}

	/**
	 * Static accessor used by TutorialMessageString.render to reach the outer message's font.
	 */
	public static GameFont getFont(TutorialMessage tutorialMessage) {
		return tutorialMessage.font;
	}

	public void showMessage() {
		((ScreenTutorialMessage)ViewGameplay.tutorialScreen).setMessage(tutorialUnits, tutorialUnitsAlt, id, actions);
	}

	public void hideMessage() {
		((ScreenTutorialMessage)ViewGameplay.tutorialScreen).setMessage(null, null, -1, null);
	}

	@Override
	public void onReset() {
		super.onReset();
	}

	@Override
	public void initializeState() {
	}

	@Override
	public void onSwitchEvent(Switch_v2 sw, String pattern, float amount) {
		if(pattern.equals("activate")) {
			if(amount == 1) {
				showMessage();
			} else {
				hideMessage();
			}
		}
	}

	/**
	 * Only the first binding of a comma list is used, e.g. "A,B" becomes "A". An axis code is
	 * tried before a button code. If both give -1, the key is logged and the image lookup returns
	 * null unless -1 has an entry.
	 */
	public final Bitmap xboxKeyImage(AG2Action action) {
		String key = GameGDX.inputMapper.getControllerKey(action);
		if(key.length() > 1 && key.contains(",")) {
			key = Utility.splitByString(key, ",")[0];
		}
		int keyCode = XboxMapping.AxisInput.getAxisCode(key);
		if(keyCode == -1) {
			keyCode = XboxConstants.getKeyCode(key);
			if(keyCode == -1) {
				Debug.log("COULD NOT FIND XBOX KEY: " + key);
			}
		}
		return InputKeyImages.xboxKeyImages.getOrDefault(keyCode, null);
	}

	public final Bitmap keyboardKeyImage(AG2Action action) {
		String key = GameGDX.inputMapper.getKeyboardKey(action);
		if(key.length() > 1 && key.contains(",")) {
			key = Utility.splitByString(key, ",")[0];
		}
		// libGDX returns -1 for an unknown key name, which then finds no image and yields null.
		int keyCode = Input.Keys.valueOf(key);
		return InputKeyImages.keyboardKeyImages.getOrDefault(keyCode, null);
	}

	@Override
	public void deallocate() {

	}

	@Override
	public void dispose() {
		if(isReleasing) {
			return;
		}
		isReleasing = true;
		super.dispose();
		isReleasing = false;
	}

	@Override
	public void onAnimationComplete(int index) {

	}

	@Override
	public void onAnimationEvent(int collisionID, float otherEntityVel, String entityType) {

	}

	@Override
	public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
	}

	@Override
	public void onRestore() {

	}

	/**
	 * Reads "message", "controllerMessage", "actionToForce" and "showActionsInWorld". For example,
	 * "jump,attack" in "actionToForce" gives a two-element actions array. On IOException the trace
	 * is printed and font stays unset.
	 */
	public final void parseInfo(EntityMapInfo entityMapInfo) {
		String defaultMsg = entityMapInfo.attributes.get("message");
		String controllerMsg = entityMapInfo.attributes.get("controllerMessage");
		if(controllerMsg == null) {
			controllerMsg = defaultMsg;
		}
		String actionToForceStr = entityMapInfo.attributes.get("actionToForce");
		if(actionToForceStr != null) {
			String[] actionStrArray = Utility.splitByString(actionToForceStr, ",");
			actions = new AG2Action[actionStrArray.length];
			for(int i = 0; i < actions.length; i++) {
				actions[i] = AG2Action.fromName(actionStrArray[i]);
			}
		}

		try {
			font = new GameFont("fonts/hudFont/font");
		} catch(IOException e) {
			e.printStackTrace();
		}

		// Both lists must be built before layout, because layoutUnits needs each unit's measured
		// width.
		tutorialUnits = buildUnits(controllerMsg, font, true);
		tutorialUnitsAlt = buildUnits(defaultMsg, font, false);
		layoutUnits(tutorialUnits);
		layoutUnits(tutorialUnitsAlt);

		// For each action, the controller animation alternates the key image with blankBitmap. The
		// keyboard one has a single frame, so it shows a steady image.
		String showInWorldActionStr = entityMapInfo.attributes.getOrDefault("showActionsInWorld", null);
		if(showInWorldActionStr != null) {
			String[] actionStrArray = Utility.splitByString(showInWorldActionStr, ",");
			controllerAnimations = new FrameAnimation[actionStrArray.length];
			keyboardAnimations = new FrameAnimation[actionStrArray.length];
			for(int i = 0; i < actionStrArray.length; i++) {
				AG2Action action = AG2Action.fromName(actionStrArray[i]);
				{
					Bitmap actionBitmap1 = xboxKeyImage(action);
					controllerAnimations[i] = new FrameAnimation(null);
					controllerAnimations[i].setFrames(new Bitmap[]{actionBitmap1, blankBitmap}, 500);
					controllerAnimations[i].setAnimation(0, true, -1);
				}
				{
					Bitmap actionBitmap = keyboardKeyImage(action);
					keyboardAnimations[i] = new FrameAnimation(null);
					keyboardAnimations[i].setFrames(new Bitmap[]{actionBitmap}, 500);
					keyboardAnimations[i].setAnimation(0, true, -1);

				}
			}
		}
	}

	@Override
	public void updatePhysics() {
		// Only the controller animations are advanced, because the keyboard ones have one frame.
		if(controllerAnimations != null) {
			for(int i = 0; i < controllerAnimations.length; i++) {
				controllerAnimations[i].update();
			}
		}
		// When attached to a bone, the entity follows the bone's world position, and the bone's X
		// scale is passed to setRotation.
		if(this.parentBone != null) {
			position.x = parentBone.getWorldX();
			position.y = parentBone.getWorldY();
			setRotation(parentBone.getScaleX());
		}
	}

	@Override
	public void initHPBar() {
		// Sets a 200 by 200 box centred on the position; for example, (400,300) gives left 300,
		// right 500, top 200 and bottom 400.
		left = position.x - 100;
		top = position.y - 100;
		bottom = position.y + 100;
		right = position.x + 100;
	}

	/**
	 * Places unit centres in a row starting at x = 0. Each centre is the previous centre plus half
	 * the previous width plus half its own width. For widths 40, 20 and 60 the centres are 20, 50
	 * and 90, all at y = 0.
	 */
	public final void layoutUnits(ArrayList<ITutorialMessageUnit> tutorialMessageUnits) {
		float x = 0;
		float last = 0;
		for(int i = 0; i < tutorialMessageUnits.size(); i++) {
			ITutorialMessageUnit unit = tutorialMessageUnits.get(i);
			x += last / 2;
			x += unit.getWidth() / 2f;
			unit.setPosition(new Point(x, 0));
			last = unit.getWidth();
		}
	}

	// Splits the message into text units and key images for the actions written in [brackets]
	public final ArrayList<ITutorialMessageUnit> buildUnits(String msg, GameFont font, boolean isXboxMessage) {
		// Walks the message, switching between looking for "[" and "]". For example, "Hold [jump]
		// to fly" yields "Hold ", then the jump key unit, then " to fly". Text after the last "]"
		// is added only when no further "[" follows. A message without "[" becomes a single text
		// unit.
		ArrayList<ITutorialMessageUnit> units = new ArrayList<>();
		int startIndex = 0;
		int lastTagIndex = msg.indexOf("[", startIndex);
		if(lastTagIndex == -1) {
			units.add(new TutorialMessageString(msg, font));
		}
		// True while the next delimiter sought is "]", meaning the text between startIndex and
		// lastTagIndex is an action name.
		boolean wasOpenTag = false;
		while(lastTagIndex != -1 || lastTagIndex > units.count() - 1) {
			if(!wasOpenTag) {
				String s = msg.substring(startIndex, lastTagIndex);
				units.add(new TutorialMessageString(s, font));
				startIndex = lastTagIndex + 1;
				lastTagIndex = msg.indexOf("]", startIndex);
				wasOpenTag = true;
				continue;
			} else {
				String actionStr = msg.substring(startIndex, lastTagIndex);
				AG2Action action = AG2Action.fromName(actionStr);
				// The controller version gets a blinking animation unit, while the keyboard
				// version gets a static image unit.
				if(isXboxMessage) {
					Bitmap actionBitmap = xboxKeyImage(action);
					units.add(new TutorialMessageFrameAnim(actionBitmap, blankBitmap));
				} else {
					Bitmap actionBitmap = keyboardKeyImage(action);
					units.add(new TutorialMessageBitmap(actionBitmap));
				}
				startIndex = lastTagIndex + 1;
				lastTagIndex = msg.indexOf("[", startIndex);
				if(lastTagIndex == -1) {
					String s = msg.substring(startIndex, msg.length());
					units.add(new TutorialMessageString(s, font));
				}
				wasOpenTag = false;
			}
		}
		return units;
	}

	@Override
	public void paint(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
		// Draws nothing in the world unless "showActionsInWorld" built the animations.
		if(keyboardAnimations == null) {
			return;
		}

		// GameGDX.usingKeyboard picks which set is shown, and the position is converted to screen
		// space by subtracting the camera.
		FrameAnimation[] animationArray = GameGDX.usingKeyboard ? keyboardAnimations : controllerAnimations;

		renderAnimations(spriteBatch, position.x - cameraPoint.x, position.y - cameraPoint.y, animationArray);
	}

	/**
	 * Draws the animations as one row centred on (x, y), with a gap of 25 times the scale between
	 * them. At scale 1 with widths 40 and 60, the total width is 125. The first image is drawn at
	 * x - 62.5 and the second at x + 2.5, each vertically centred on y.
	 */
	public final void renderAnimations(PolygonSpriteBatch spriteBatch, float x, float y, FrameAnimation[] animations) {
		float scale = getScaleX();
		float animOffset = 25 * scale;
		float width = 0;
		for(int i = 0; i < animations.length; i++) {
			width += animations[i].getWidth() * scale;
		}
		width += animOffset * (animations.length - 1);
		float runX = 0;
		for(int i = 0; i < animations.length; i++) {
			float drawX = x + runX - width / 2;
			runX += animations[i].getWidth() * scale + animOffset;
			float drawY = y - (animations[i].getHeight() * scale) / 2;
			// Draws the current frame's image directly instead of calling a render method on the
			// animation.
			Bitmap.draw(spriteBatch, animations[i].frames[animations[i].currentAnimation][animations[i].currentFrame].image, drawX, drawY, scale);
		}

	}

	/**
	 * A piece of the message row; layoutUnits sets its centre, and render draws it centred on that
	 * centre plus the given offset.
	 */
	public interface ITutorialMessageUnit {
		void setPosition(Point position);
		int getWidth();
		void update();
		void render(PolygonSpriteBatch spriteBatch, float offsetX, float offsetY);
	}

	public class TutorialMessageBitmap implements ITutorialMessageUnit {

		public Point position;
		public final Bitmap bitmap;

		public TutorialMessageBitmap(Bitmap b) {
			this.bitmap = b;
		}

		@Override
		public void setPosition(Point position) {
			this.position = position;
		}

		public int getHeight() {
			return bitmap.getHeight();
		}

		@Override
		public int getWidth() {
			return bitmap.getWidth();
		}

		@Override
		public void update() {
		}

		@Override
		public void render(PolygonSpriteBatch spriteBatch, float offsetX, float offsetY) {
			// The centre minus half the size gives the top-left corner at which the image is
			// drawn.
			Bitmap.draw(spriteBatch, bitmap, (position.x + offsetX) - (getWidth() / 2), (position.y + offsetY) - (getHeight() / 2));
		}
	}

	/**
	 * The width is measured once, when the unit is built, and is not recomputed if the text
	 * changes.
	 */
	public class TutorialMessageString implements ITutorialMessageUnit {

		public int width;
		public String text;
		public GameFont font;
		public Point position;

		public TutorialMessageString(String text, GameFont font) {
			this.text = text;
			this.font = font;
			width = font.measureWidth(text);
		}

		@Override
		public void setPosition(Point position) {
			this.position = position;
		}

		public int getHeight() {
			return font.lineHeight;
		}

		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public void update() {
		}

		@Override
		public void render(PolygonSpriteBatch spriteBatch, float offsetX, float offsetY) {
			// Draws with the outer message's font, which buildUnits also passes in as this unit's
			// font.
			getFont(TutorialMessage.this).drawSimple(spriteBatch, text, (position.x + offsetX) - (getWidth() / 2), (position.y + offsetY) - (getHeight() / 2), 1);
		}
	}

	/**
	 * A two-frame looping key image; its size comes from the animation, and it keeps its own
	 * position field, which setPosition and render use.
	 */
	public class TutorialMessageFrameAnim extends TutorialMessageBitmap {

		public FrameAnimation animation = new FrameAnimation(null);
		public Point position;

		public TutorialMessageFrameAnim(Bitmap img1, Bitmap img2) {
			super(null);

			animation.setFrames(new Bitmap[] {img1, img2}, 500);
			animation.setAnimation(0, true, -1);
		}

		@Override
		public void setPosition(Point position) {
			this.position = position;
		}

		@Override
		public int getHeight() {
			return animation.getHeight();
		}

		@Override
		public int getWidth() {
			return animation.getWidth();
		}

		@Override
		public void update() {
			animation.update();
		}

		@Override
		public void render(PolygonSpriteBatch spriteBatch, float offsetX, float offsetY) {
			Bitmap.draw(spriteBatch, animation.frames[animation.currentAnimation][animation.currentFrame].image, (position.x + offsetX) - (getWidth() / 2), (position.y + offsetY) - (getHeight() / 2));
		}
	}

	/**
	 * Bounds written by initHPBar.
	 */
	public float left, top, right, bottom;

	/**
	 * Called from updatePhysics with the parent bone's X scale.
	 */
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
}

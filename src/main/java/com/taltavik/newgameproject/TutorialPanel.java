/*
 * A map entity that shows a tutorial panel with a title label and a paired TutorialScene. It is
 * activated by a switch, a cinematic event or tryActivate. Activation is blocked while the delay
 * timer runs or once the activation count reaches its maximum. The count is kept per level, per
 * session in a static dictionary, or for the lifetime of the save through Storage. On activation
 * the panel moves to the camera, starts the scene, plays "appear" and registers itself and the
 * scene with ScreenTutorial. Once the scene stops, the panel plays "disappear". When that
 * animation completes, the panel deactivates, clears the screen and removes itself if the maximum
 * is reached.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GUIObject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.newgameproject.screens.ScreenTutorial;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewHelp;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import java.util.Locale;

public class TutorialPanel extends GameObject {

	public boolean isDisposing = false;
	public DecorationImage belongsToImage;
	public Timer delayTimer;
	public boolean isActive;
	/**
	 * 1 is switch, 2 is cinematic and 4 is player; any other text, including the default
	 * "collision", gives 3.
	 */
	public int activationType;
	public int activationCountType;//10=level, 20=session, 30=lifetime
	/**
	 * Session counts keyed by scene name and shared by all panels; they last until
	 * resetActivationCounts replaces the dictionary.
	 */
	public static DictionaryKeyValue<String, Integer> activationCounts = new DictionaryKeyValue<>();

	/**
	 * Starts at 0 for level counting, or is loaded by setActivationCountType for session and
	 * lifetime counting.
	 */
	public int activationCount;
	public int maxActivationCount;

	public TutorialScene tutorialScene;
	public String sceneName;
	public String sceneTitle;
	public float labelWidth;
	public int labelScale;
	public Bone headingBone;

	public TutorialPanel(EntityMapInfo mapInfo) {
		super(429, mapInfo);
		// The skeleton and font are loaded first because initPanel builds the animation from the
		// skeleton and measures the title with the font.
		BitmapCacher.loadTutorialPanelSkeleton();
		BitmapCacher.loadGameFont();
		initPanel();
	}

	public static void resetActivationCounts() {
		activationCounts = new DictionaryKeyValue<>();
	}

	public boolean hasReachedMaxCount() {
		return activationCount >= maxActivationCount;
	}

	/**
	 * Blocked while the delay timer runs or, for example, when the maximum is 1 and the count is
	 * already 1.
	 */
	public final boolean canActivate() {
		return !delayTimer.isEnabled() && !hasReachedMaxCount();
	}

	public final void createScene() {
		tutorialScene = new TutorialScene(this.entityMapInfo);
		tutorialScene.drawOrder = drawOrder + 1;
	}

	public boolean isSceneFinished() {
		return tutorialScene.isFinished();
	}

	public void initPanel() {
		// The animation must exist before parseSettings, which looks up "headingBone" in its
		// skeleton.
		animation = new SkeletonAnimation(this, BitmapCacher.tutorialPanelSkeleton);
		this.collision = new CollisionAABB(this);
		this.collision.setType("switch");
		this.collision.bounds.setScale(getScaleX());

		parseSettings();

		animation.update();
		this.collision.update();

		initHPBar();

		// The scene is created last and is drawn one step after the panel in draw order.
		createScene();
	}

	public final void parseSettings() {
		String activationTypeStr = this.entityMapInfo.attributes.getOrDefault("activationType", "collision");
		activationTypeStr = activationTypeStr.toLowerCase(Locale.ROOT);
		setActivationType(activationTypeStr);

		maxActivationCount = Integer.parseInt(this.entityMapInfo.attributes.getOrDefault("activationMaxCount", "1"));

		// sceneName has to be read before setActivationCountType, which uses it as the key for
		// stored and session counts.
		sceneName = this.entityMapInfo.attributes.getOrDefault("sceneName", "airStrike");
		String countTypeStr = this.entityMapInfo.attributes.getOrDefault("activationCountType", "level");
		countTypeStr = countTypeStr.toLowerCase(Locale.ROOT);
		setActivationCountType(countTypeStr);

		sceneTitle = ViewHelp.getTutorialTitle(sceneName);
		labelScale = 2;
		// The width is multiplied by labelScale to match the scale that renderLabel draws with.
		labelWidth = BitmapCacher.gameFont.measureWidth(sceneTitle) * labelScale;
		headingBone = animation.spineSkeleton.skeleton.findBone("headingBone");
		float delayTime = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("delayTime", "0"));
		delayTimer = new Timer(delayTime);
	}

	public final void setActivationCountType(String countType) {
		switch(countType) {
			case "lifetime":
				activationCountType = 30;
				activationCount = Integer.parseInt(Storage.get("AG2_TutorialActivationCount_" + sceneName, "0"));
				break;
			case "session":
				activationCountType = 20;
				activationCount = activationCounts.getOrDefault(sceneName, 0);
				break;
			case "level":
			default:
				activationCountType = 10;
				break;
		}
	}

	public final void setActivationType(String type) {
		switch(type) {
			case "switch":
				activationType = 1;
				break;
			case "cinematic":
				activationType = 2;
				break;
			case "player":
				activationType = 4;
				break;
			default:
				activationType = 3;
				break;
		}
	}

	public final void incrementActivationCount() {
		switch(activationCountType) {
			case 30://LIFETIME
				// Pre-increment, so the value saved is the new count.
				Storage.save("AG2_TutorialActivationCount_" + sceneName, "" + (++activationCount));
				break;
			case 20: //SESSION
				activationCounts.put(sceneName, ++activationCount);
				break;
			case 10: //LEVEL
			default:
				activationCount++;
				break;
		}
	}

	/**
	 * Does nothing unless isActive is already true; the switch, cinematic and tryActivate paths
	 * set it before calling.
	 */
	public final void activateTutorial() {
		if(isActive) {
			position.set(CameraController.getPosX(), CameraController.getPosY());
			tutorialScene.position.set(position.x, position.y);
			tutorialScene.isPlaying = true;
			animation.setAnimation(Constants.TUTORIAL.appear, false, 1);
			ScreenTutorial.panel = this;
			ScreenTutorial.scene = tutorialScene;

			// Replaces the current gameplay screen with ViewGameplay.inventoryScreen.
			ViewGameplay.replaceScreen(ViewGameplay.inventoryScreen);

			incrementActivationCount();
		}
	}

	public void tryActivate() {
		if(isSceneFinished()) {
			return;
		}
		if(!isActive && canActivate()) {
			isActive = true;
			activateTutorial();
		}
	}

	@Override
	public void onAddedToScene() {
		ViewGameplay.getInstance().tutorialPanel = this;
	}

	@Override
	public void onAllEntitiesCreated() {
		String belongsTo = this.entityMapInfo.attributes.getOrDefault("belongsTo", "");
		// The "belongsTo" attribute names another map entity, which is cast to DecorationImage and
		// disposed along with this panel.
		belongsToImage = (DecorationImage) PolygonMap.entityMap.get(belongsTo);
	}

	@Override
	public void onRemovedFromScene() {
		super.onRemovedFromScene();
		ViewGameplay.getInstance().tutorialPanel = null;
	}

	@Override
	public boolean collidesWith(Rect r) {
		// Rects of type 1001 never collide with the panel.
		if(r.type == 1001) {
			return false;
		}
		return super.collidesWith(r);
	}

	@Override
	public void onRestore() {
	}

	@Override
	public void initializeState() {
	}

	@Override
	public void onAnimationComplete(int newState) {
		// "appear" is followed by "idle"; any other completed animation ends the activation.
		if(newState == Constants.TUTORIAL.appear) {
			animation.setAnimation(Constants.TUTORIAL.idle, false, -1);
		} else {
			setRemove(hasReachedMaxCount());
			isActive = false;
			ViewGameplay.replaceScreen((Screen) null);
		}

	}

	@Override
	public void onAnimationEvent(int collisionID, float otherEntityVel, String entityType) {

	}

	@Override
	public boolean isInViewRect(Rect other) {
		// Treated as visible whenever active, whatever the view rect.
		return isActive || super.isInViewRect(other);
	}

	@Override
	public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
		if(isSceneFinished()) {
			return;
		}
		if(!isActive) {
			return;
		}
		SpineSkeleton.draw(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPos);
		renderLabel(polygonSpriteBatch, cameraPos);
	}

	@Override
	public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
		this.collision.paint(polygonSpriteBatch, cameraPos);
	}

	@Override
	public void deallocate() {
		dispose();
	}

	@Override
	public void dispose() {
		// Re-entry guard; the panel disposes the decoration image, timer and scene it holds, then
		// the base object.
		if(isDisposing) {
			return;
		}

		isDisposing = true;

		if(belongsToImage != null) {
			belongsToImage.dispose();
		}
		belongsToImage = null;
		if(delayTimer != null) {
			delayTimer.dispose();
		}
		delayTimer = null;
		if(tutorialScene != null) {
			tutorialScene.dispose();
		}
		tutorialScene = null;

		headingBone = null;
		super.dispose();

		isDisposing = false;
	}

	public final void renderLabel(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
		// Centres the title on the heading bone horizontally using the scaled width, and
		// vertically using half the unscaled line height.
		float x = headingBone.getWorldX() - cameraPos.x - labelWidth / 2;
		float y = headingBone.getWorldY() - cameraPos.y - BitmapCacher.gameFont.getLineHeight() / 2;
		BitmapCacher.gameFont.drawScaledTinted(sceneTitle, polygonSpriteBatch, x, y, 0, 255, 255, 255, labelScale);
	}

	@Override
	public void updatePhysics() {
		// While inactive, the delay timer ticks and is deactivated once its update reports true.
		if(!isActive) {
			if(delayTimer.update(deltaTime)) {
				delayTimer.deactivate();
			}
			return;
		}
		if(tutorialScene != null) {
			// Once the scene has stopped, the panel plays "disappear" and starts the delay timer
			// that blocks the next activation.
			if(!tutorialScene.isPlaying) {
				animation.setAnimation(Constants.TUTORIAL.disappear, false, 1);
				delayTimer.activate();
			}
		}
		animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
		animation.update();
		this.collision.update();
	}

	@Override
	public void onCinematicEvent(String pattern, String[] arguments, Cinematic clip) {
		if(pattern.equalsIgnoreCase("activate")) {
			// isActive becomes true only for cinematic-type panels that can activate and whose
			// second argument is "1"; otherwise activateTutorial does nothing.
			isActive = activationType == 2 && canActivate() && arguments[1].equals("1");
			activateTutorial();
		}
	}

	@Override
	public void onSwitchEvent(Switch_v2 sw, String pattern, float amount) {
		if(pattern.equalsIgnoreCase("activate")) {
			if(isSceneFinished()) {
				return;
			}
			// Same rule as the cinematic handler, but for switch-type panels with an amount of
			// exactly 1.
			isActive = activationType == 1 && canActivate() && amount == 1;
			activateTutorial();
		}
	}

	public GUIObject closeButton;

	/**
	 * Deactivates the panel and marks it for removal regardless of the activation count.
	 */
	public void close() {
		isActive = false;
		setRemove(true);
	}
}

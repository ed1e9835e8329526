/*
 * Plays the Spine animation of a tutorial scene chosen by the "sceneName" attribute, falling back
 * to "airStrike" when that animation cannot be set. The animation first runs "minLoopCount" times
 * (3 by default), then loops without end. It is only updated and drawn while isPlaying is true,
 * which the panel sets on activation. External event 12 stops it and marks it for removal if the
 * panel has reached its maximum count.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.screens.ScreenTutorial;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class TutorialScene extends GameObject {

	/**
	 * Gives each scene a distinct name, "TutorialScene0", "TutorialScene1" and so on, until
	 * resetCounter restarts it at 0.
	 */
	public static int instanceCount;
	public boolean isReleasing = false;
	public boolean isPlaying;
	public int sceneAnimationIndex;

	public TutorialScene(EntityMapInfo mapInfo) {
		super(430, mapInfo);
		name = "TutorialScene" + instanceCount++;
		BitmapCacher.loadTutorialSceneSkeleton();
		initAnimation();
		initHPBar();
	}

	public static void clearStatics() {
	}

	public static void resetCounter() {
		instanceCount = 0;
	}

	public void initAnimation() {
		animation = new SkeletonAnimation(this, BitmapCacher.tutorialSceneSkeleton);
		// The root bone takes the first map scale value.
		animation.spineSkeleton.skeleton.getRootBone().setScale(entityMapInfo.scale[0]);
		int minLoopCount = Integer.parseInt(this.entityMapInfo.attributes.getOrDefault("minLoopCount", "3"));
		sceneAnimationIndex = PlatformService.stringToId(this.entityMapInfo.attributes.getOrDefault("sceneName", "airStrike"));

		try {
			animation.setAnimation(sceneAnimationIndex, false, minLoopCount);
		} catch (Exception e) {
			// Fall back to the default scene when the named one cannot be played
			animation.setAnimation(PlatformService.stringToId("airStrike"), false, minLoopCount);
		}
		this.collision = new CollisionAABB(this);
	}

	@Override
	public void initializeState() {
	}

	@Override
	public void onExternalEvent(int eventID, Entity entity) {
		if(eventID == 12) {
			// Reads ScreenTutorial.panel, so a panel must have been activated and registered
			// before this event arrives.
			setRemove(ScreenTutorial.panel.hasReachedMaxCount());
			isPlaying = false;
		}
	}

	@Override
	public void onAnimationComplete(int newState) {
		// After the first finite run, the same animation index is set to loop with no end.
		animation.setAnimation(sceneAnimationIndex, true, -1);
	}

	@Override
	public void onAnimationEvent(int collisionID, float otherEntityVel, String entityType) {

	}

	public boolean isFinished() {
		return false;
	}

	@Override
	public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
		if(isFinished()) {
			return;
		}
		if(isPlaying) {
			SpineSkeleton.draw(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPos);
		}
	}

	@Override
	public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
		if(Debug.debugMode) {
			this.collision.paint(polygonSpriteBatch, cameraPos);
		}
	}

	@Override
	public void deallocate() {

	}

	@Override
	public void dispose() {
		// Re-entry guard, so a nested dispose call during super.dispose() returns at once.
		if(isReleasing) {
			return;
		}
		isReleasing = true;
		super.dispose();
		isReleasing = false;
	}

	@Override
	public void onRestore() {
	}

	@Override
	public void updatePhysics() {
		// The skeleton and collision box advance only while the scene is playing.
		if(isPlaying) {
			animation.update();
			this.collision.update();
		}
	}


	public int unlockedItem;
	public Step step = new Step();

	/**
	 * The scene's current step; a status of -1 means the step waits for a tap to end the tutorial.
	 */
	public static class Step {
		public int status;
	}
}

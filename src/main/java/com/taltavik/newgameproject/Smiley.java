/*
 * Spawns a reaction emoji at 1.1 times the screen height. It moves toward smaller y, slows under a
 * fixed per-frame gravity, and is removed once it comes back past that height. Its Spine skeleton
 * shows a randomly chosen like or dislike attachment, which sets a coin value of +10 or −10.
 * Touching it plays the click animation, and that animation's event pays out the value.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class Smiley extends GameObject {
	
	public static final int likeAnimation = PlatformService.stringToId("like");
	public static final int clickAnimation = PlatformService.stringToId("click");

	public int scoreDelta;
	
	public final void randomizeEmoji() {
		// Values 0–4 pick a like attachment worth +10, and 5–9 pick a dislike worth −10, always in
		// slot "1".
		switch(PlatformService.randomInt(10)) {
		case 0:
			animation.spineSkeleton.skeleton.setAttachment("1", "emoji1_like");
			scoreDelta = 10;
			break;
		case 1:
			animation.spineSkeleton.skeleton.setAttachment("1", "heart1_like");
			scoreDelta = 10;
			break;
		case 2:
			animation.spineSkeleton.skeleton.setAttachment("1", "heart2_like");
			scoreDelta = 10;
			break;
		case 3:
			animation.spineSkeleton.skeleton.setAttachment("1", "heart3_like");
			scoreDelta = 10;
			break;
		case 4:
			animation.spineSkeleton.skeleton.setAttachment("1", "thumbs_like");
			scoreDelta = 10;
			break;
		case 5:
			animation.spineSkeleton.skeleton.setAttachment("1", "thumbs_dislike");
			scoreDelta = -10;
			break;
		case 6:
			animation.spineSkeleton.skeleton.setAttachment("1", "heart3_dislike");
			scoreDelta = -10;
			break;
		case 7:
			animation.spineSkeleton.skeleton.setAttachment("1", "heart2_dislike");
			scoreDelta = -10;
			break;
		case 8:
			animation.spineSkeleton.skeleton.setAttachment("1", "heart1_dislike");
			scoreDelta = -10;
			break;
		case 9:
			animation.spineSkeleton.skeleton.setAttachment("1", "emoji1_dislike");
			scoreDelta = -10;
			break;
		}
	}
	
	public Smiley(float x, float y, SkeletonResources skeleton) {
		super(343);
		position.set(x,y);
		animation = new SkeletonAnimation(this, skeleton);
		animation.setAnimation(likeAnimation,false, -1);
		// The skeleton is posed once before the attachment is swapped and before the collider is
		// built from it.
		animation.update();
		this.randomizeEmoji();
		
		collider = new CollisionSpine(animation.spineSkeleton.skeleton);
		collider.update();

		// Because velocity is updated after position, the first 50 steps move y by −25, −24.5 …
		// −0.5, about −637.5 in total, before the direction reverses.
		velocity.y = -25.0f;
		gravity = 0.5f;
	}
	
	public static Smiley create(SkeletonResources skeleton) {
		float x;
		
		// Either side is equally likely: x lands in 10–35% or 65–90% of the screen width, never in
		// the middle band.
		if (PlatformService.randomBoolean()) {
			x = PlatformService.randomFloat(GameManager.screenWidth * 0.10f, GameManager.screenWidth * 0.35f);
		} else {
			x = PlatformService.randomFloat(GameManager.screenWidth * 0.65f, GameManager.screenWidth * 0.90f);
		}
		float y = GameManager.screenHeight * 1.1f;
		
		return new Smiley(x, y, skeleton);
	}
	
	public void onAnimationEvent(int i) {
		// Coins are granted when the click animation raises its event, not on touch; the object
		// is then removed.
		if (i == clickAnimation) {
			ScoreManager.reportCurrencySource("Smiley", scoreDelta, "PhotoShoot");
			ScoreManager.addCoins((double) scoreDelta);
			this.setRemove(true);
		}
	}
	
	public boolean onTouch(float x, float y) {
		animation.setAnimation(clickAnimation, false, 1);
		return true;
	}
	
	public void reset() {
		
	}
	
	public void render(PolygonSpriteBatch batch, Point point) {
		SpineSkeleton.draw(batch, animation.spineSkeleton.skeleton);
		Collision collision = collider;
		if (collision != null) collision.draw(batch, point);
	}
	
	public void updatePhysics() {		
		// Movement and gravity are applied per frame rather than scaled by deltaTime, and positive
		// speed is capped at 15.
		position.y += velocity.y;
		
		velocity.y += gravity;
		if (velocity.y > 15.0f) velocity.y = 15.0f;
		// Removal happens only while moving toward larger y and past 1.1 times screenHeight, the
		// height it spawned at.
		if (velocity.y > 0 && position.y > (GameManager.screenHeight * 1.1f)) {
			this.setRemove(true);
		}
		
		animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX());
		animation.update();
		
		Collision collision = collider;
		if (collision != null) collision.update();
	}
	
	public void onMessage(int messageId, float number, String name) { 
		
	}
	
	public void onUpdateEnd() {
		
	}
}

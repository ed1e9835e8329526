package com.taltavik.newgameproject.cooking;

import com.taltavik.platform.AnimationEventListener;

public final class QuickBooster$1
implements AnimationEventListener {

	/**
	 * Chains the booster animations. When boostStartEvent finishes, the tick animation plays. When
	 * boostEndEvent finishes, the slots are cleared and idle plays.
	 */
	@Override
	public void onAnimationComplete(int n) {
		if (n == QuickBooster.boostStartEvent) {
            QuickBooster.tickBoosters();
            QuickBooster.getSkeleton().playAnimation(QuickBooster.tickAnimation, -1);
		} else if (n == QuickBooster.boostEndEvent) {
            QuickBooster.resetBoosterSlots();
            QuickBooster.getSkeleton().playAnimation(QuickBooster.idleAnimation, -1);
			QuickBooster.echo(false);
		} else if (n == QuickBooster.stepEvent1 || n == QuickBooster.stepEvent2 || n == QuickBooster.stepEvent3 || n == QuickBooster.stepEvent4) {
            // The boostEndEvent id is played here as an animation, so when it completes the branch
            // above runs.
            QuickBooster.getSkeleton().playAnimation(QuickBooster.boostEndEvent, 1);
		}
	}

	@Override
	public void onAnimationEvent(int n, float f, String string) {
	}

	@Override
	public void onAnimationStateChange(int n, int n2) {
	}
}

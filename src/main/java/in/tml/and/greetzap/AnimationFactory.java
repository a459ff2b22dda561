/*
 * Squeezes the current child of a ViewAnimator to zero width about its centre, then widens the
 * next child back out. The two phases run back to back, so the whole flip lasts twice
 * HALF_FLIP_MS.
 */
package in.tml.and.greetzap;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ViewAnimator;

/**
 * Card-flip transition between the children of a ViewAnimator.
 */
public class AnimationFactory {

	public static enum FlipDirection { LEFT_RIGHT }

	/**
	 * Length of each phase; the full flip takes 400 ms.
	 */
	private static final long HALF_FLIP_MS = 200;

	/**
	 * Folds the current child to a vertical line and unfolds the next one (wrapping to the
	 * first) from it.
	 */
	public static void flipTransition(ViewAnimator viewAnimator, FlipDirection dir) {
		// With fewer than two children there is nothing to flip to.
		if (viewAnimator == null || viewAnimator.getChildCount() < 2)
			return;

		Animation outAnim = new ScaleAnimation(1f, 0f, 1f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		outAnim.setDuration(HALF_FLIP_MS);
		outAnim.setInterpolator(new AccelerateInterpolator());
		// Holds the outgoing child at zero width while the incoming phase waits, so it does not
		// snap back to full size.
		outAnim.setFillAfter(true);

		Animation inAnim = new ScaleAnimation(0f, 1f, 1f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		inAnim.setDuration(HALF_FLIP_MS);
		// Starts the incoming phase only after the outgoing one ends, so the two never overlap.
		inAnim.setStartOffset(HALF_FLIP_MS);
		inAnim.setInterpolator(new DecelerateInterpolator());

		viewAnimator.setOutAnimation(outAnim);
		viewAnimator.setInAnimation(inAnim);
		viewAnimator.showNext();
	}
}

/*
 * On each animation frame, shows the animated GB value, sets the full cloud's fill from its
 * position between lastSpace and maxSpace, and redraws.
 */
package com.jalmebex.ui.backup.storagetips;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class SpaceAnimationListener implements AnimatorUpdateListener {

	final CloudSpaceAnimator outer;

	SpaceAnimationListener(CloudSpaceAnimator outer) {
		this.outer = outer;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {

		int currentValue = ((Integer) animation.getAnimatedValue()).intValue();
		outer.spaceText.setText(currentValue + "GB");

		try {
			// Bumping this shared field also makes the next static draw see a space change and
			// rebuild its bitmap.
			if (outer.maxSpace == outer.lastSpace) {
				outer.maxSpace += 1; // 容错处理

			}
			// For example, height 100, top 10, range 50 to 100 and value 75 give 100-(10+50) = 40.
			outer.fullCloud.setCurLeave((int) outer.emptyCloud.getHeight()
					- (outer.emptyCloud.getTop() + (int) outer.emptyCloud
							.getHeight() * (currentValue - outer.lastSpace)
							/ (outer.maxSpace - outer.lastSpace)));
		} catch (Exception e) {
			e.printStackTrace();
		}



		outer.fullCloud.invalidate();
	}

}

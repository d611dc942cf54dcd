/*
 * Progress listener that drives the text of a CloudSpaceDynamicImageView during a count-up. Each
 * intermediate value is shown as a number followed by "GB", and the final step swaps in the view's
 * stored content text.
 */
package com.jalmebex.ui.backup.widget;

class CloudSpaceProgressListener implements ProgressListener {
    final CloudSpaceDynamicImageView target;

    CloudSpaceProgressListener(CloudSpaceDynamicImageView cloudSpaceDynamicImageView) {
        target = cloudSpaceDynamicImageView;
    }

    @Override
    public void onProgress(long startValue, long endValue, long currentValue) {
        // While counting, animationStarted is set and the text reads, for example, "5GB". At
        // endValue, a null contentText becomes empty before it is shown.
        if (currentValue < endValue) {
            target.animationStarted = true;
            if (target.contentView != null) {
                target.contentView.setText(String.valueOf(currentValue) + "GB");
            }
        } else if (target.contentView != null) {
            if (target.contentText == null) {
                target.contentText = "";
            }
            target.contentView.setText(target.contentText);
        }
    }
}

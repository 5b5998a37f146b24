/*
 * Runs when the best-score bounce starts: it switches the time icon to the best-score image and
 * writes the run's elapsed ticks, formatted by formatTime, into bestScoreView.
 */
package com.dralavia.connections;

import android.view.animation.Animation;

class BestScoreAnimationListener implements Animation.AnimationListener {
    final TimeModeActivity activity;

    BestScoreAnimationListener(TimeModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        activity.findViewById(R.id.timeIcon).setBackgroundResource(R.drawable.time_best);
        activity.bestScoreView.setText(activity.formatTime(activity.scoreTask.getElapsedTicks()));
    }
}

/*
 * A Runnable that the time trial's ProgressTask posts; it marks one progress circle as lit by
 * swapping that circle's background drawable.
 */
package com.dralavia.connections;

/**
 * Lights the progress circle the seek bar has just reached. The circle is taken when the task
 * posts this, before it counts the level, so circle 2 lights after the first board.
 */
class DotGlowRunnable implements Runnable {
    final TimeModeActivity.ProgressTask task;
    final int circle;

    DotGlowRunnable(TimeModeActivity.ProgressTask task) {
        this.task = task;
        // Read once here, so later changes to currentLevel do not change which circle lights. For
        // example, currentLevel 1 lights index 2.
        this.circle = task.activity.currentLevel + 1;
    }

    @Override
    public void run() {
        // circle must be a valid index into progressCircleIds.
        task.activity.findViewById(task.activity.progressCircleIds[circle])
                .setBackgroundResource(R.drawable.progress_circle_lit);
    }
}

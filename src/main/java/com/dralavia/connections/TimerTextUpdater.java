/*
 * Adds one tick to the task's count and writes the count, formatted by the activity, into its
 * timer view; the count lives on the task, so it keeps growing across runs.
 */
package com.dralavia.connections;

/**
 * Runs on the UI thread once per timer tick: counts one more tenth of a second and shows it.
 */
class TimerTextUpdater implements Runnable {
    final TimeModeActivity.ElapsedTimeTask task;

    TimerTextUpdater(TimeModeActivity.ElapsedTimeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.elapsedTicks++;
        task.activity.timerView.setText(task.activity.formatTime(task.elapsedTicks));
    }
}

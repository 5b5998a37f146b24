package com.dralavia.connections;

class ShowHintRunnable implements Runnable
{
    final GamePlayActivity activity;

    ShowHintRunnable(GamePlayActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // The level-completed dialog appears only when no ad was shown.
        if(!AdDisplayManager.shouldShowAd(activity))
        {
            activity.showLevelCompleted();
        }
    }
}

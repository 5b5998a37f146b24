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
        // The hint appears only when no ad is due.
        if(!AdDisplayManager.shouldShowAd(activity))
        {
            activity.showLevelCompleted();
        }
    }
}

/*
 * On a tap, opens a Facebook feed share dialog, but only when a network is available and the
 * shared flag is not set. Otherwise it shows a short toast saying either that sharing was already
 * done or that there is no internet connection.
 */
package com.dralavia.connections;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

class ShareClickListener implements View.OnClickListener
{
    final GamePlayActivity activity;

    ShareClickListener(GamePlayActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if(RewardedAdActivity.isNetworkConnected(this.activity))
        {
            // Preferences are reloaded on each tap and stored on the activity. A missing IS_SHARED
            // entry reads as false, so sharing is allowed until the flag is written, which this
            // listener never does itself.
            this.activity.prefs = this.activity.getSharedPreferences("com.dralavia.connections.SHARED_PREF_NAME", Context.MODE_PRIVATE);
            boolean wasItShared = this.activity.prefs.getBoolean("com.dralavia.connections.GamePlayActivity.IS_SHARED", false);
            if(!wasItShared)
            {
                com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(this.activity);
                // The share result goes to FacebookShareCallback through the activity's
                // callbackManager.
                shareDialog.registerCallback(activity.callbackManager, new FacebookShareCallback(this));
                shareDialog.show(activity.shareContent, com.facebook.share.widget.ShareDialog.Mode.FEED);
            }
            else
            {
                Toast.makeText(this.activity, this.activity.getString(R.string.ALREADY_SHARED), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(this.activity, this.activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }
}

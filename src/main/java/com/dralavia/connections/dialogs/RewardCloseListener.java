/*
 * Click handler that dismisses the RewardDialog it was built with; the reward dialog's close
 * button uses it.
 */
package com.dralavia.connections.dialogs;

import android.view.View;

class RewardCloseListener implements View.OnClickListener {

    final RewardDialog rewardDialog;

    RewardCloseListener(RewardDialog rewardDialog) {
        this.rewardDialog = rewardDialog;
    }

    @Override
    public void onClick(View view) {
        rewardDialog.dismiss();
    }
}

/*
 * Click handler that dismisses the RewardDialog it was built with; the reward dialog's OK button
 * uses it.
 */
package com.dralavia.connections.dialogs;

import android.view.View;

class RewardOkListener implements View.OnClickListener {

    final RewardDialog rewardDialog;

    RewardOkListener(RewardDialog rewardDialog) {
        this.rewardDialog = rewardDialog;
    }

    @Override
    public void onClick(View view) {
        rewardDialog.dismiss();
    }
}

/*
 * Writes the current Wallet coin count, as a decimal string, into the text of the activity's
 * add-coin button.
 */
package com.dralavia.connections;

class UpdateCounterRunnable implements Runnable
{
    final GamePlayActivity activity;

    UpdateCounterRunnable(GamePlayActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.addCoinButton.setText(String.valueOf(Wallet.getCoins()));
    }
}

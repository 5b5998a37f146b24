/*
 * Closes the hint color panel. It clears the open and busy flags, turns off taps on the color
 * items and redraws the board.
 */
package com.dralavia.connections;

import android.view.View;

class HidePanelClickListener implements View.OnClickListener
{
    final GamePlayActivity activity;

    HidePanelClickListener(GamePlayActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.colorHintOpen = false;
        activity.actionBusy = false;
        activity.colorHintAdapter.setEnabled(false);
        activity.gameBoardView.invalidate();
        // Both panels move over 700 ms. The color panel slides one screen width off to the left,
        // and the buttons panel returns to offset 0.
        activity.findViewById(R.id.hintColorsPanel).animate().translationX(-ScreenUtils.getScreenWidth()).setDuration(700).start();
        activity.findViewById(R.id.buttonsPanel).animate().translationX(0).setDuration(700).start();
    }
}

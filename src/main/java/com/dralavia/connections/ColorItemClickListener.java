/*
 * Handles a tap on a hint color. It finds the solution for the tapped color, spends 40 coins,
 * refreshes the coin display and starts that hint on the board. Then it rebuilds the color grid
 * from the board's unsolved colors and closes the panel through its back button.
 */
package com.dralavia.connections;

import android.view.View;
import android.widget.AdapterView;

import com.dralavia.connections.adapters.ColorGridAdapter;
import com.dralavia.connections.board.Connection;
import com.dralavia.connections.board.GameLogic;
import com.dralavia.connections.board.SolutionsPool;

class ColorItemClickListener implements AdapterView.OnItemClickListener
{
    final GamePlayActivity activity;

    ColorItemClickListener(GamePlayActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position indexes activity.hintColors, so that list must line up with the grid's
        // items. A null lookup skips the charge and the hint, but the grid is still rebuilt.
        Connection currentSolution = SolutionsPool.findSolutionById(activity.hintColors.get(position));
        if(currentSolution != null)
        {
            Wallet.spendCoins(40);
            activity.refreshCoins();
            activity.gameBoardView.startHint(currentSolution);
            GameState.save();
        }
        activity.colorHintAdapter = new ColorGridAdapter(activity, GameLogic.getBoard().getUnsolvedColors());
        activity.colorHintGridView.setAdapter(activity.colorHintAdapter);
        activity.colorHintBackButton.callOnClick();
    }
}

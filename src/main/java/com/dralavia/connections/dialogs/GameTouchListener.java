/*
 * Handles touches on the tutorial board. Every touch counts as a click. When a finger lifts and
 * the board is not frozen, the hints restart from the tutorial solutions.
 */
package com.dralavia.connections.dialogs;

import android.view.MotionEvent;
import android.view.View;

class GameTouchListener implements View.OnTouchListener {
    final TutorialDialog owner;

    GameTouchListener(TutorialDialog dialog) {
        owner = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Called for every touch event, so any accessibility click handling also sees each one.
        owner.boardView.performClick();

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (!owner.boardView.isFrozen()) {
                owner.boardView.startHints(owner.tutorialSolutions);
            }
        }

        // Returning true consumes every touch, so the board's own touch handling never receives
        // it.
        return true;
    }
}

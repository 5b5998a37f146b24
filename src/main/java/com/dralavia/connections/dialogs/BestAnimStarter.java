/*
 * Starts the frame animation set as the background of the dialog's bestAnim view, so that
 * background must be an AnimationDrawable.
 */
package com.dralavia.connections.dialogs;

import android.graphics.drawable.AnimationDrawable;

class BestAnimStarter implements Runnable{
    final LevelsCompletedDialog fragment;

    BestAnimStarter(LevelsCompletedDialog fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ((AnimationDrawable) fragment.bestAnim.getBackground()).start();
    }
}

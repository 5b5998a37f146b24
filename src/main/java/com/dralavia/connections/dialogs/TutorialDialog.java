/*
 * Shows a tutorial board inside a full-screen translucent dialog. onCreateDialog loads a fixed
 * level and disables game input, saving its earlier state. It freezes the board, then fades it in
 * over one second; AnimationEndListener then starts hints for the loaded solutions. Closing
 * restores the saved state and clears the hints. The OK button does this itself before dismissing,
 * while Back cancels, and onCancel handles it.
 */
package com.dralavia.connections.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.connections.GameBoardView;
import com.dralavia.connections.GamePlayActivity;
import com.dralavia.connections.GameState;
import com.dralavia.connections.R;
import com.dralavia.connections.ScreenUtils;
import com.dralavia.connections.board.BoardController;
import com.dralavia.connections.board.BoardListener;
import com.dralavia.connections.board.Board;
import com.dralavia.connections.board.Connection;
import com.dralavia.connections.board.FontUtils;
import com.dralavia.connections.logic.loader.LevelLoader;

import java.io.IOException;
import java.util.List;

public class TutorialDialog extends DialogFragment implements View.OnClickListener {
    Dialog dialog;
    private TextView titleView;
    GameBoardView boardView;
    private Button okButton;

    /**
     * Filled by LevelLoader in onCreateDialog and passed to startHints. If loading fails, it stays
     * null.
     */
    List<Connection> tutorialSolutions;

    /**
     * Holds whether GameState was enabled before the tutorial, so the close paths can restore it.
     */
    private boolean savedState;


    private void setupLayout() {

        RelativeLayout.LayoutParams backgroundLayoutParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.backgroundLayout).getLayoutParams();
        LinearLayout.LayoutParams titleViewParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        LinearLayout.LayoutParams boardViewParams = (LinearLayout.LayoutParams) boardView.getLayoutParams();
        LinearLayout.LayoutParams okButtonParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
        // All sizes below are multiples of this one width unit, so the layout scales with the
        // screen.
        int widthUnit = ScreenUtils.percentOfWidth(2.425f);

        float tSize = ScreenUtils.getTextSize(getActivity().getWindowManager(), 16);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), FontUtils.getFontPath(getActivity(), false));

        // Worked example with a 20 px unit: the background is 700 px wide, the board is 600 by
        // 600, the title is 600 by 200, and the button is 280 by 135 (280 / 2.07).
        backgroundLayoutParams.width = widthUnit * 35;

        boardViewParams.width = widthUnit * 30;
        boardViewParams.height = widthUnit * 30;
        // Half a unit of start margin places the 30-unit board inside the 35-unit background.
        boardViewParams.setMarginStart((int) (0.5f * widthUnit));

        titleViewParams.width = boardViewParams.width;
        titleViewParams.height = 10 * widthUnit;

        okButtonParams.width = 14 * widthUnit;
        okButtonParams.height = (int) (okButtonParams.width / 2.07);
        okButtonParams.topMargin = ScreenUtils.percentOfHeight(4.0f);

        // 90 dp is converted to pixels, so the space kept below the content holds the same
        // physical size on every density.
        int bottomSpace = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());

        // center the content vertically above the bottom space
        backgroundLayoutParams.topMargin = (ScreenUtils.getScreenHeight() - titleViewParams.height - boardViewParams.height - okButtonParams.height - okButtonParams.topMargin - bottomSpace) / 2;


        titleView.setTypeface(font);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tSize * 1.3));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancel skips the OK button's code, so the hints and game state are restored here
        // instead.
        boardView.clearHints();
        GameState.setEnabled(savedState);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.okButton: {

                // dismiss does not call onCancel, so this path repeats the same cleanup before
                // closing.
                boardView.clearHints();
                GameState.setEnabled(savedState);
                ((GamePlayActivity)getActivity()).fadeIn();
                dialog.dismiss();

            }

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.tutorial_dialog_layout);

        titleView = (TextView) dialog.findViewById(R.id.titleTextView);
        boardView = (GameBoardView) dialog.findViewById(R.id.gameBoardView);
        okButton = (Button) dialog.findViewById(R.id.okButton);

        BoardController boardController = new BoardController();
        boardController.setView(boardView);
        boardView.setGameModel(boardController);

        boardView.setIsTutorial(true);

        okButton.setOnClickListener(this);

        boardView.setOnTouchListener(new GameTouchListener(this));

        Board board = null;

        try {
            // Loads a fixed level from the "starter" set. The board and its solutions come back as
            // one pair.
            Pair<Board, List<Connection>> result = LevelLoader.loadLevelWithBoard(getActivity(), "starter", 9);
            board = result.first;
            tutorialSolutions = result.second;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        BoardListener boardListener = new BoardListener(board);

        // Saved before disabling, so both close paths can put the earlier state back.
        savedState = GameState.isEnabled();
        GameState.setEnabled(false);
        boardController.init(board, boardListener);

        boardView.setBoard(board, boardListener);
        // The board starts frozen and marked completed, so the tutorial only shows hints and takes
        // no real moves.
        boardView.setFrozen(true);
        boardView.setLevelCompleted(true);


        AlphaAnimation fadeInAnimation =
                new AlphaAnimation( 0,  1 );
        fadeInAnimation.setDuration(1000);
        // Hints start only when this one-second fade ends, through AnimationEndListener.
        fadeInAnimation.setAnimationListener(new AnimationEndListener(this));
        boardView.startAnimation(fadeInAnimation);


        setupLayout();

        // The key listener goes on the Dialog, so Back is handled there and leads to cancel rather
        // than dismiss.
        dialog.setOnKeyListener(new KeyDismissListener(this));

        return dialog;

    }

}

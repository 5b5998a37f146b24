/*
 * Shows a short full-screen notice of a coin reward. newInstance stores the amount in the
 * fragment's arguments, and onCreateDialog reads it back. A zero amount shows nothing. Otherwise
 * the coin label reads "+N", and both the OK and close buttons dismiss the dialog through small
 * listener classes. Layout sizing runs after the views are found and the listeners are attached.
 */
package com.dralavia.connections.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.connections.R;
import com.dralavia.connections.ScreenUtils;
import com.dralavia.connections.ThemeManager;
import com.dralavia.connections.board.FontUtils;

public class RewardDialog extends DialogFragment {

    private int coins;
    private Dialog dialog;
    private Button okButton;
    private Button closeButton;
    private TextView coinsTextView;
    private TextView coinIconText;

    /**
     * The amount goes into the arguments bundle under "coins"; the framework keeps fragment
     * arguments when it re-creates the fragment, so the amount survives a restart.
     */
    public static RewardDialog newInstance(int coins) {
        RewardDialog instance = new RewardDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("coins", coins);
        instance.setArguments(bundle);

        return instance;
    }

    // No theme currently needs its own styling here.
    private void applyThemeStyle() {
        switch (ThemeManager.getThemeType()) {
        case LIGHT:
        case PURPLE:
        case DARK:
        default:
            return;
        }
    }

    private void adjustLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialog
                .findViewById(R.id.backgroundLayout).getLayoutParams();
        RelativeLayout.LayoutParams closeButtonParams = (RelativeLayout.LayoutParams) closeButton
                .getLayoutParams();
        LinearLayout.LayoutParams coinsLayoutParams = (android.widget.LinearLayout.LayoutParams) dialog
                .findViewById(R.id.coinsLinearLayout).getLayoutParams();
        LinearLayout.LayoutParams coinsTextParams = (android.widget.LinearLayout.LayoutParams) coinsTextView
                .getLayoutParams();
        LinearLayout.LayoutParams coinIconParams = (android.widget.LinearLayout.LayoutParams) dialog
                .findViewById(R.id.coinIcon).getLayoutParams();
        RelativeLayout.LayoutParams okParams = (RelativeLayout.LayoutParams) okButton
                .getLayoutParams();

        // Same width unit as the rate dialog, 2.425% of the screen width, used below for heights
        // and padding.
        int widthUnit = ScreenUtils.percentOfWidth(2.425f);
        float textSize = ScreenUtils.getTextSize(getActivity().getWindowManager(), 24);

        // The background is a band 10% of the height tall, placed 35% of the height down.
        layoutParams.height = ScreenUtils.percentOfHeight(10.0f);
        layoutParams.topMargin = ScreenUtils.percentOfHeight(35.0f);

        int adHeight = com.google.android.gms.ads.AdSize.SMART_BANNER.getHeightInPixels(
                getActivity());
        closeButtonParams.width = ScreenUtils.percentOfWidth(12.5f);
        // Keeps the close button above a strip as tall as a smart banner ad, plus 13.5% of the
        // width.
        closeButtonParams.bottomMargin = adHeight
                + ScreenUtils.percentOfWidth(13.5f);
        closeButtonParams.leftMargin = ScreenUtils.percentOfWidth(3.0f);
        closeButtonParams.height = (int) (closeButtonParams.width / 1.06f);

        coinsTextParams.height = widthUnit * 7;
        // A padding of 1.5 units on the count's right and on the icon's left separates them: a 24
        // px unit gives 36 px on each side.
        coinsTextView.setPadding(0, 0, (int) (1.5 * widthUnit), 0);
        coinsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        // The icon text is 1.2 times the base size, so a base of 20 gives 24; both sizes are
        // applied as dip.
        coinIconText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                (float) (textSize * 1.2));
        coinIconText.setPadding((int) (1.5f * widthUnit), 0, 0, 0);

        coinIconParams.width = ScreenUtils.percentOfWidth(30.0f);
        // The coin icon keeps a 2.44 ratio: 300 px wide gives 122 px tall.
        coinIconParams.height = (int) (coinIconParams.width / 2.44);

        okParams.height = ScreenUtils.percentOfHeight(8.0f);
        // The OK button's width comes from its height: 8% of the height times 2.07, so 160 px tall
        // gives 331 px wide.
        okParams.width = (int) (okParams.height * 2.07);
        okParams.topMargin = ScreenUtils.percentOfHeight(8.0f);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                FontUtils.getFontPath(getActivity(), false));
        coinsTextView.setTypeface(tf);
        coinIconText.setTypeface(tf);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.reward_dialog_layout);
        closeButton = (Button) dialog.findViewById(R.id.closeButton);
        okButton = (Button) dialog.findViewById(R.id.okButton);
        coinsTextView = (TextView) dialog.findViewById(R.id.coinsTextView);

        coins = getArguments().getInt("coins");
        // With zero coins, setShowsDialog(false) tells the fragment not to show a dialog, and null
        // is returned before any label, listener or layout work.
        if (coins == 0) {
            setShowsDialog(false);
            return null;
        }

        coinIconText = (TextView) dialog.findViewById(R.id.coinIcon);
        // Five coins reads "+5".
        coinIconText.setText("+" + coins);

        okButton.setOnClickListener(new RewardOkListener(this));
        closeButton.setOnClickListener(new RewardCloseListener(this));

        applyThemeStyle();
        adjustLayout();

        return dialog;
    }

}

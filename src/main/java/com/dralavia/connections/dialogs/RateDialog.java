/*
 * Asks the player to rate the app and reports the result to the activity that hosts it.
 * onCreateDialog inflates the layout, wires the rate, not-now and close buttons to onClick, logs a
 * "dialogs" event with type "rate" and sizes the views. RateDialogKeyListener handles the back
 * key. Every click takes the same closing path: the rate button first opens the store page and
 * records that the player rated, then any button notifies a MenuActivity or GamePlayActivity host
 * and dismisses the dialog.
 */
package com.dralavia.connections.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.connections.GamePlayActivity;
import com.dralavia.connections.MenuActivity;
import com.dralavia.connections.R;
import com.dralavia.connections.ScreenUtils;
import com.dralavia.connections.board.FontUtils;

public class RateDialog extends DialogFragment implements View.OnClickListener {

    private SharedPreferences sharedPreferences;
    private TextView descriptionText;
    private Button rateButton;
    private Button notNowButton;
    private Button closeButton;
    private FirebaseAnalytics analytics;
    /**
     * Package-private so RateDialogKeyListener can dismiss it.
     */
    Dialog dialog;

    public RateDialog() {
        super();
    }

    /**
     * Sizes the panel from a width unit of 2.425% of the screen width. The background is 36 by 35
     * units, so a 24 px unit gives 864 by 840 px. The unit is rounded to an int before the
     * multiplication.
     */
    private void adjustLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialog
                .findViewById(R.id.backgroundLayout).getLayoutParams();
        RelativeLayout.LayoutParams closeButtonLayoutParams = (android.widget.RelativeLayout.LayoutParams) closeButton
                .getLayoutParams();
        LinearLayout.LayoutParams starsLayoutParams = (android.widget.LinearLayout.LayoutParams) dialog
                .findViewById(R.id.stars).getLayoutParams();
        LinearLayout.LayoutParams desctiptionParams = (android.widget.LinearLayout.LayoutParams) descriptionText
                .getLayoutParams();
        LinearLayout.LayoutParams bottomButtonsLayoutParams = (android.widget.LinearLayout.LayoutParams) dialog
                .findViewById(R.id.bottomButtonsLinearLayout)
                .getLayoutParams();
        RelativeLayout.LayoutParams rateParams = (android.widget.RelativeLayout.LayoutParams) rateButton
                .getLayoutParams();
        RelativeLayout.LayoutParams notNowParams = (android.widget.RelativeLayout.LayoutParams) notNowButton
                .getLayoutParams();

        int widthUnit = ScreenUtils.percentOfWidth(2.425f);
        ScreenUtils
                .getTextSize(getActivity().getWindowManager(), 28);
        ScreenUtils
                .getTextSize(getActivity().getWindowManager(), 18);
        Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/b.ttf");

        layoutParams.width = widthUnit * 36;
        layoutParams.height = widthUnit * 35;

        starsLayoutParams.width = ScreenUtils.percentOfWidth(70.0f);
        // The stars row is 70% of the width at a 5.7 ratio: 700 px wide gives 122 px tall.
        starsLayoutParams.height = (int) (starsLayoutParams.width / 5.7);
        starsLayoutParams.topMargin = ScreenUtils.percentOfHeight(3.5f);
        starsLayoutParams.bottomMargin = ScreenUtils.percentOfHeight(5.5f);

        bottomButtonsLayoutParams.width = ScreenUtils.percentOfWidth(75.0f);

        rateParams.width = ScreenUtils.percentOfWidth(28.0f);
        // The rate and not-now buttons share one size, 28% of the width with height width / 2.07,
        // so 280 px gives 135 px.
        rateParams.height = (int) (rateParams.width / 2.07);

        notNowParams.width = ScreenUtils.percentOfWidth(28.0f);
        notNowParams.height = (int) (notNowParams.width / 2.07);

        Typeface typeface = Typeface.createFromAsset(getActivity()
                .getAssets(), FontUtils.getFontPath(getActivity(), false));
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        descriptionText.setTypeface(typeface);

        int bannerHeight = com.google.android.gms.ads.AdSize.SMART_BANNER.getHeightInPixels(
                getActivity());
        closeButtonLayoutParams.width = ScreenUtils.percentOfWidth(12.0f);
        // Keeps the close button above a strip as tall as a smart banner ad, plus 4% of the width;
        // its height is width / 1.06.
        closeButtonLayoutParams.bottomMargin = bannerHeight
                + ScreenUtils.percentOfWidth(4.0f);
        closeButtonLayoutParams.leftMargin = ScreenUtils.percentOfWidth(2.0f);
        closeButtonLayoutParams.height = (int) (closeButtonLayoutParams.width / 1.06f);
    }

    @Override
    public void onClick(View v) {
        // Only the rate button opens the store and sets the rated flag; not-now and close skip
        // straight to the host notification.
        if (v.getId() == R.id.rateButton) {
            Uri uri = Uri.parse("market://details?id="
                    + getActivity().getPackageName());
            Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
            // From Lollipop on, NEW_DOCUMENT gives the store its own task entry; older releases
            // use CLEAR_WHEN_TASK_RESET, the earlier name of that flag. NO_HISTORY keeps the store
            // activity out of history once the player leaves it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                gotoMarket
                        .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            } else {
                gotoMarket
                        .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            try {
                startActivity(gotoMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + getActivity().getPackageName())));
            }

            // IS_RATE is saved in the dialogs preference file on either store path.
            SharedPreferences sp = getActivity().getSharedPreferences(
                    "com.dralavia.connections.DIALOGS_PREF_NAME",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("com.dralavia.connections.IS_RATE", true);
            editor.apply();
        }

        // MenuActivity is told with true, and GamePlayActivity with no argument. Any other host is
        // not told, but the dialog still closes.
        if ((getActivity() instanceof MenuActivity)) {
            ((MenuActivity) getActivity()).onRateDialogClosed(true);
        } else if ((getActivity() instanceof GamePlayActivity)) {
            ((GamePlayActivity) getActivity()).onRateDialogClosed();
        }
        dialog.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.rate_dialog_layout);

        sharedPreferences = getActivity().getSharedPreferences(
                "com.dralavia.connections.SHARED_PREF_NAME", Context.MODE_PRIVATE);
        descriptionText = (TextView) dialog
                .findViewById(R.id.descriptionTextView);
        rateButton = (Button) dialog.findViewById(R.id.rateButton);
        notNowButton = (Button) dialog.findViewById(R.id.notNowButton);
        closeButton = (Button) dialog.findViewById(R.id.closeButton);

        rateButton.setOnClickListener(this);
        notNowButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        analytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString("type", "rate");
        analytics.logEvent("dialogs", bundle);
        adjustLayout();

        // Routes the back key through the same host notification as the buttons.
        dialog.setOnKeyListener(new RateDialogKeyListener(this));

        return dialog;
    }

}

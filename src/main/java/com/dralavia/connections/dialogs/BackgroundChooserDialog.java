/*
 * Shows a full-screen chooser for the app background with one random option and six image buttons,
 * and stores the choice as an int mode in shared preferences. onCreateDialog finds the views,
 * sizes them in layoutViews, wires listeners and then replays a click for the saved mode, so
 * opening the dialog goes through the same selection path as a tap. A tap on an image button
 * clears all highlights, marks that button, stores its mode and calls applySelection, which
 * reloads the background through ThemeManager and asks the host MenuActivity to re-theme.
 */
package com.dralavia.connections.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.connections.MenuActivity;
import com.dralavia.connections.R;
import com.dralavia.connections.ScreenUtils;
import com.dralavia.connections.ThemeManager;

public class BackgroundChooserDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Index i holds the button for mode i + 1, so onCreateDialog turns a saved mode of 1..6 into a
     * view id with radioIds[mode - 1].
     */
    private static final int[] radioIds = {
            R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio5, R.id.radio6
    };

    Dialog dialog;
    SharedPreferences.Editor prefsEditor;
    private Button randomThemeButton;
    private LinearLayout radioGroup1;
    private LinearLayout radioGroup2;
    private Button closeButton;
    private TextView titleView;
    private ImageView randomThemePressedView;
    private boolean ready = true;

    @Override
    public void onClick(View v) {
        // Stays 1 for radio1 and for any id the switch does not list; for example a tap on radio4
        // stores 4.
        int selectedMode = 1;
        // The cast requires every view wired to this listener to be an ImageButton.
        ImageButton clickedButton = (ImageButton) v;
        // Clearing first leaves only the clicked button activated, and it also hides the pressed
        // overlay of the random button.
        clearSelection();
        clickedButton.setActivated(true);

        switch (v.getId()) {
            case R.id.radio2:
                selectedMode = 2;
                break;
            case R.id.radio3:
                selectedMode = 3;
                break;
            case R.id.radio4:
                selectedMode = 4;
                break;
            case R.id.radio5:
                selectedMode = 5;
                break;
            case R.id.radio6:
                selectedMode = 6;
                break;
        }
        prefsEditor.putInt("com.dralavia.connections.bg.background.mode", selectedMode);
        // apply() updates the in-memory preferences at once, so loadSavedBackground in
        // applySelection already sees the new mode.
        prefsEditor.apply();
        applySelection();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.background_chooser_dialog);

        randomThemeButton = (Button) dialog.findViewById(R.id.randomTheme);
        closeButton = (Button) dialog.findViewById(R.id.closeButton);
        radioGroup1 = (LinearLayout) dialog.findViewById(R.id.radioGroup1);
        radioGroup2 = (LinearLayout) dialog.findViewById(R.id.radioGroup2);
        titleView = (TextView) dialog.findViewById(R.id.dialogTitle);
        randomThemePressedView = (ImageView) dialog.findViewById(R.id.randomThemePressed);

        // Needs the view fields above, since layoutViews reads titleView, closeButton and
        // randomThemeButton.
        layoutViews();

        SharedPreferences prefs = getActivity().
                getSharedPreferences("com.dralavia.connections.SHARED_PREF_NAME", Context.MODE_PRIVATE);

        // Assigned before the click replay below, because a replayed image-button click writes
        // through this editor.
        prefsEditor = prefs.edit();

        // 0 means a random background, 1..6 one of the radio buttons
        int savedMode = prefs.getInt("com.dralavia.connections.bg.background.mode", 0);

        randomThemeButton.setOnClickListener(new ThemeRandomListener(this));
        closeButton.setOnClickListener(new ThemeCloseListener(this));

        // Each group is expected to hold at least three children; the first three of each take the
        // six modes.
        for (int i = 0; i < 3; i++) {
            radioGroup1.getChildAt(i).setOnClickListener(this);
            radioGroup2.getChildAt(i).setOnClickListener(this);
        }

        View btn;
        switch (savedMode) {
            case 0:
                // Mode 0 replays the random button's click and then one on its pressed overlay;
                // callOnClick only runs a listener that is already set, so the listeners must be
                // wired before this switch.
                randomThemeButton.callOnClick();
                btn = dialog.findViewById(R.id.randomThemePressed);
                btn.callOnClick();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Replays a tap on the saved mode's button so its listener restores the highlight;
                // a saved value outside 0..6 matches no case and leaves nothing selected.
                btn = dialog.findViewById(radioIds[savedMode - 1]);
                btn.callOnClick();
                break;
        }
        applyThemeTextColor();


        return dialog;

    }


    /**
     * Sizes the dialog from screen percentages: with a 1000 px wide and 2000 px tall screen the
     * panel is 800 by 1200 px and contentMargin is 40 px.
     */
    private void layoutViews() {
        Typeface titleFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/b.ttf");
        ScreenUtils.init(getActivity().getWindowManager());
        int width = ScreenUtils.percentOfWidth(80);
        int height = (int) (width * 1.5);
        int contentMargin = ScreenUtils.percentOfHeight(2);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.ThemeChooserDialog)
                .getLayoutParams();
        params.width = width;
        params.height = height;

        final int TEXT_SIZE = 25;
        // Falls back to 25 unscaled when there is no host activity.
        float textSize = getActivity() == null ? TEXT_SIZE : ScreenUtils.getTextSize(getActivity().getWindowManager(), TEXT_SIZE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        // Margin top for title
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.topMargin = contentMargin;
        titleView.setTypeface(titleFont);

        // Calculate child layouts
        int verticalSpace = (height - titleView.getLineHeight() - contentMargin * 8);
        int radioSize = verticalSpace / 4;

        LinearLayout radioGroup1 = (LinearLayout) dialog.findViewById(R.id.radioGroup1);
        LinearLayout radioGroup2 = (LinearLayout) dialog.findViewById(R.id.radioGroup2);
        // One params object is shared by all six buttons, so a later change to it resizes every
        // one of them.
        RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(radioSize, radioSize);
        radioParams.bottomMargin = contentMargin;

        // Margins between buttons
        for (int i = 0; i < 3; i++) {
            radioGroup1.getChildAt(i).setLayoutParams(radioParams);
            radioGroup2.getChildAt(i).setLayoutParams(radioParams);
        }

        // Move second group to the right
        params = (RelativeLayout.LayoutParams) radioGroup2.getLayoutParams();
        params.leftMargin = ScreenUtils.percentOfWidth(2);

        //close and random buttons
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        // Width and height are both 8% of screen height; at 160 px the negative margins become -16
        // top and -32 right, pushing the button past the panel edge.
        closeParams.height = closeParams.width = ScreenUtils.percentOfHeight(8);
        closeParams.topMargin = (int) (-closeParams.width * 0.1);
        closeParams.rightMargin = (int) (-closeParams.width * 0.2);

        RelativeLayout.LayoutParams randomParams = (RelativeLayout.LayoutParams) randomThemeButton.getLayoutParams();
        randomParams.height = radioSize;
        // The random button spans one row high and about two buttons wide; with radioSize 205 its
        // width is 434.
        randomParams.width = (int) (radioSize * 2.12f);
        randomParams.topMargin = contentMargin;
        randomParams.bottomMargin = contentMargin;

        View randomBtnPressed = dialog.findViewById(R.id.randomThemePressed);
        // The overlay gets the very same params instance, so it matches the random button's size,
        // margins and placement, and any later change to one applies to both.
        randomBtnPressed.setLayoutParams(randomThemeButton.getLayoutParams());
    }

    /**
     * The host activity must be a MenuActivity, or the cast fails.
     */
    final void applySelection() {
        ThemeManager.loadSavedBackground();
        applyThemeTextColor();
        ((MenuActivity) getActivity()).applyTheme();
    }

    final void clearSelection() {
        randomThemePressedView.setVisibility(View.INVISIBLE);
        for (int id : radioIds) {
            dialog.findViewById(id).setActivated(false);
        }
    }

    private void applyThemeTextColor() {
        // Only LIGHT also swaps the close button drawable; PURPLE and DARK change just the title
        // color, and any other theme type changes nothing.
        switch (ThemeManager.getThemeType()) {
            case LIGHT:
                closeButton.setBackgroundResource(R.drawable.selector_for_close);
                titleView.setTextColor(getResources().getColor(R.color.text_color));
                break;
            case PURPLE:
                titleView.setTextColor(getResources().getColor(R.color.text_color_p));
                break;
            case DARK:
                titleView.setTextColor(getResources().getColor(R.color.text_color_dark));
                break;
        }
    }

}

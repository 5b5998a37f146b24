/*
 * Shows the time-mode tutorial as a full-screen translucent dialog, then sizes its title, image
 * and OK button from screen percentages and sets the title font. onCreateDialog inflates the
 * layout and looks up the views first, because adjustTutorialLayout reads the titleTextView and
 * okButton fields and the dialog's views; pressing OK hands control to TutorialOkListener.
 */
package com.dralavia.connections.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dralavia.connections.R;
import com.dralavia.connections.ScreenUtils;
import com.dralavia.connections.board.FontUtils;

public class TutorialDialog2 extends DialogFragment {
    private Dialog dialog;
    private TextView titleTextView;
    private Button okButton;

    private void adjustTutorialLayout() {

        // retrieve items
        View background = dialog
                .findViewById(R.id.backgroundLayout);
        RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) background
                .getLayoutParams();

        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleTextView
                .getLayoutParams();
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) dialog
                .findViewById(R.id.imageViewForTutorial).getLayoutParams();
        LinearLayout.LayoutParams okParams = (LinearLayout.LayoutParams) okButton
                .getLayoutParams();

        // calculate
        int gap = ScreenUtils.percentOfWidth(2.425f);
        float textSize = ScreenUtils.getTextSize(requireActivity().getWindowManager(),
                22);
        titleParams.width = gap * 34;
        imageParams.width = ScreenUtils.percentOfWidth(80.0f);
        // Dividing by 0.90 makes the image taller than wide: an 800 px width gives a height of 888
        // px.
        imageParams.height = (int) (imageParams.width / 0.90f);
        okParams.width = gap * 12;
        // Button height keeps a 2.07 width-to-height ratio, e.g. 290 px wide gives 140 px tall.
        okParams.height = (int) (okParams.width / 2.07);
        Typeface typeface = Typeface.createFromAsset(requireActivity().getAssets(),
                FontUtils.getFontPath(requireActivity(), false));

        // getTextSize's result is applied in dip units.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        titleTextView.setTypeface(typeface);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(requireActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.time_mode_tutorial_dialog_layout);
        titleTextView = (TextView) dialog
                .findViewById(R.id.titleTextView);
        okButton = (Button) dialog
                .findViewById(R.id.okButton);
        okButton.setOnClickListener(new TutorialOkListener(this));

        adjustTutorialLayout();
        return dialog;

    }

}

/*
 * A full-screen translucent dialog that lists five coin packs and a watch-video row. Creating the
 * dialog builds a new BillingManager, which restarts the shared billing connection. It then shows
 * every row and sizes them from the screen width. Each of the first five rows, and its button,
 * launches the purchase flow for the SKU at the same index in BillingManager.skus. The sixth row
 * asks the host activity, which must be a CoinsHost, for a video and then hides the dialog. The
 * close button also hides it.
 */
package com.dralavia.connections.billing;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.connections.R;
import com.dralavia.connections.ScreenUtils;
import com.dralavia.connections.board.FontUtils;

public class BuyCoinsDialog extends DialogFragment implements View.OnClickListener, ConnectedListener {
    /**
     * Created in onCreateDialog. The purchase listeners read it on every click, so they need
     * onCreateDialog to have run first.
     */
    BillingManager billingManager;

    private Dialog dialog;
    /**
     * The six id and drawable arrays below are parallel and are read at the same index i in
     * setupLayout. They must keep equal length, and entries 0 to 4 must stay in the order of
     * BillingManager.skus.
     */
    private static final int layoutIds[] = new int[]{

            R.id.coins150_layout,
            R.id.coins450_layout,
            R.id.coins600_layout,
            R.id.coins1350_layout,
            R.id.coins3000_layout,
            R.id.watchVideo_layout,
    };

    private static final int [] itemIds = new int[]{
            R.id.item1,
            R.id.item2,
            R.id.item3,
            R.id.item4,
            R.id.item5,
            R.id.item6,
    };

    private static final int buttonIds[] = new int[]{

            R.id.button099,
            R.id.button199,
            R.id.button299,
            R.id.button599,
            R.id.button1199,
            R.id.free,

    };

    private static int buttonBackgrounds[] = new int[]{
            R.drawable.buttons_0_99,R.drawable.buttons_1_99,
            R.drawable.buttons_2_99,R.drawable.buttons_5_99,
            R.drawable.buttons_11_99,R.drawable.buttons_watch_video,
    };

    private static int coinBackgrounds[] = new int[]{
            R.drawable.coin_150,
            R.drawable.coin_450,
            R.drawable.coin_600,
            R.drawable.coin_1350,
            R.drawable.coin_3000,
            R.drawable.coin_25,
    };


    private boolean busy = false;
    private int index = 0;

    private void setupLayout() {


        // ScreenUtils is initialised first, so the widths below use the current window.
        ScreenUtils.init(getActivity().getWindowManager());
        // Worked example: on a 1000 px wide screen, the popup is 850 px wide and 1020 px tall.
        int popupWidth = (int) (ScreenUtils.getScreenWidth() * 0.85f);
        int popupHeight = (int) (1.2f * popupWidth);


        RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.mainLayout).getLayoutParams();
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.topLayout).getLayoutParams();
        RelativeLayout.LayoutParams closeButtonParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.closeButton).getLayoutParams();

        mainLayoutParams.width = popupWidth;
        mainLayoutParams.height = popupHeight;

        // The top bar takes a tenth of the popup height: 102 px for a 1020 px popup. The close
        // button is a square of that size.
        topLayoutParams.height = popupHeight / 10;
        closeButtonParams.width = closeButtonParams.height = topLayoutParams.height;
        dialog.findViewById(R.id.mainLayout).setBackgroundResource(R.drawable.new_dialog_body_buycoins);

        TextView marketTextView = (TextView) dialog.findViewById(R.id.marketTextView);
        RelativeLayout.LayoutParams marketTextViewParams = (RelativeLayout.LayoutParams) marketTextView.getLayoutParams();
        // For a 1020 px popup, the bottom margin is 1020 / 19.5 = 52.3, which becomes 52 px.
        marketTextViewParams.bottomMargin = (int) (popupHeight / 19.5f);
        marketTextView.setTextSize(ScreenUtils.getTextSize(getActivity().getWindowManager(), 30));


        int marginY = (int) (popupHeight / 30.0f);
        // The space left after the top bar and twenty margins is split across six rows. For
        // example, (1020 - 102 - 34 * 20) / 6 gives 39 px, and the row width is then 39 * 6.8 =
        // 265 px.
        int buyLayoutHeight = (int) ((popupHeight - topLayoutParams.height - marginY * 20) / 6.0f);

        for (int i = 0; i < layoutIds.length; i++) {
            dialog.findViewById(layoutIds[i]).getLayoutParams().width = (int) (buyLayoutHeight * 6.8f);
            dialog.findViewById(layoutIds[i]).getLayoutParams().height = buyLayoutHeight;
            dialog.findViewById(itemIds[i]).setBackgroundResource(coinBackgrounds[i]);
            dialog.findViewById(buttonIds[i]).setBackgroundResource(buttonBackgrounds[i]);
            RelativeLayout.LayoutParams relLayoutParams =
                    (RelativeLayout.LayoutParams) dialog.findViewById(layoutIds[i]).getLayoutParams();
            relLayoutParams.topMargin = marginY;

            // the last row is the free "watch video" offer, the others are purchases
            if (i < layoutIds.length - 1) {
                // The row and its button get separate listener objects that do the same thing, so
                // a tap anywhere on the row starts the purchase for skus[i].
                dialog.findViewById(layoutIds[i]).setOnClickListener(new PurchaseButtonListener(this, i));

                dialog.findViewById(buttonIds[i]).setOnClickListener(new PurchaseItemListener(this, i));
            } else {
                dialog.findViewById(layoutIds[i]).setOnClickListener(new WatchVideoLayoutListener(this));

                dialog.findViewById(buttonIds[i]).setOnClickListener(new WatchVideoButtonListener(this));
            }
        }

        dialog.findViewById(R.id.closeButton).setBackgroundResource(R.drawable.new_buttons_close);
        ((Button)dialog.findViewById(R.id.closeButton)).setOnClickListener(new CloseButtonListener(this));
    }

    /**
     * Dismisses only while the dialog is showing, so a repeated close does nothing. It also clears
     * the FontUtils flag that records the dialog as shown.
     */
    public void hideDialog() {
        if (dialog.isShowing()) {
            Log.i("wmx_close", "dismising");
            dialog.dismiss();

            FontUtils.buyCoinsDialogShown = false;
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            // The cast requires the hosting activity to implement CoinsHost; any other activity
            // throws ClassCastException.
            case R.id.free: {
                Log.i("blg", "wideopressed");
                ((CoinsHost) getActivity()).onWatchVideoRequested();
            }

        }
    }

    @Override
    public void onConnected() {
        // Makes every row, including the watch-video row, visible. BillingSetupListener can call
        // this again after connecting, with the same result.
        for (int layoutId : layoutIds) {
            dialog.findViewById(layoutId).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.buy_coins_dialog);

        // A new BillingManager is built each time the dialog is created, which ends the previous
        // shared billing connection.
        billingManager = new BillingManager(getActivity());

        // Called right away, so the rows show without waiting for the billing connection.
        onConnected();

        setupLayout();

        return dialog;

    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        // Re-initialises ScreenUtils when the fragment resumes, so later size lookups use the
        // current window.
        ScreenUtils.init(getActivity().getWindowManager());
    }

    @Override
    public void onStart() {
        super.onStart();

    }
}

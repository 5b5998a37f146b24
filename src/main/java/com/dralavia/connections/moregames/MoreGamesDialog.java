/*
 * A full-screen dialog that lists other games from a string array and answers a tap on one. Each
 * entry is split on '|' into title, package name and coin reward; the rows shown and the games
 * array keep the same order, so a list position indexes straight into games. A tap stores the
 * chosen game as a JSON PendingInstall in a separate preference file, opens its store page, and
 * closes the dialog.
 */
package com.dralavia.connections.moregames;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;

import com.dralavia.connections.R;
import com.dralavia.connections.promo.PendingInstall;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the studio's other games ("title|package|coins" entries of R.array.more_games). A click
 * opens the game in the store and records it as the pending install that
 * GamePlayActivity.checkInstalledGames pays for once the game is installed.
 */
public class MoreGamesDialog extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private String[] games;
    private Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A translucent theme with no title bar, so only the panel from the layout is seen.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.more_games_dialog);

        games = getResources().getStringArray(R.array.more_games);
        List<String> rows = new ArrayList<>();
        for (String game : games) {
            // split takes a regular expression, so the bar is escaped; field 0 is the title and
            // field 2 the coins, parsed as an int for the row format.
            String[] fields = game.split("\\|");
            rows.add(getString(R.string.more_games_row, fields[0], Integer.parseInt(fields[2])));
        }
        ListView gamesList = (ListView) dialog.findViewById(R.id.moreGamesListView);
        gamesList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        gamesList.setOnItemClickListener(this);
        dialog.findViewById(R.id.moreGamesCloseButton).setOnClickListener(this);

        // The panel takes 90% of the screen width and 60% of its height.
        View panel = dialog.findViewById(R.id.moreGamesPanel);
        // The sizes come from MoreGamesScreen, whose init must have run; until then both are 0.
        panel.getLayoutParams().width = (int) (MoreGamesScreen.getWidth() * 0.9f);
        panel.getLayoutParams().height = (int) (MoreGamesScreen.getHeight() * 0.6f);
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position matches games, because the rows were built from games in the same order.
        String[] fields = games[position].split("\\|");
        // The store link doubles as the referrer: the package name follows its '='.
        String storeLink = "market://details?id=" + fields[1];
        // One fixed key, so each tap replaces any earlier pending install and only the last game
        // tapped is recorded.
        getActivity().getSharedPreferences("housing_ad_pref_name", Context.MODE_PRIVATE).edit()
                .putString("CURRENT_GAME_FOR_INSTALL_PREF_TAG",
                        new Gson().toJson(new PendingInstall(storeLink, Integer.parseInt(fields[2]))))
                .apply();
        // The store scheme works only when an app handles it; otherwise the same package opens as
        // a web page.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + fields[1])));
        }
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

package com.dralavia.connections;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class PackChooserItemClickListener implements AdapterView.OnItemClickListener
{
    final LevelPackChooserActivity activity;
    final List packs;
    final com.google.gson.Gson formatter;

    PackChooserItemClickListener(LevelPackChooserActivity activity, List packs, com.google.gson.Gson formatter)
    {
        this.activity = activity;
        this.packs = packs;
        this.formatter = formatter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        System.out.println("PACK CHOOSER");
        // packs is a raw List, so every item must be a LevelPackInfo or the cast throws. The
        // string from formatter.toJson goes to ScreenSlidePagerActivity under the LEVEL_PACK_INFO
        // extra.
        LevelPackInfo packInfo = (LevelPackInfo) packs.get(position);
        String serializedPack = formatter.toJson(packInfo);
        Intent intent = new Intent(activity, ScreenSlidePagerActivity.class);
        intent.putExtra("com.dralavia.connections.LEVEL_PACK_INFO", serializedPack);
        activity.startActivity(intent);
    }
}

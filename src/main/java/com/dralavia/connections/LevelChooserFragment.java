/*
 * The pager activity creates each page and sets its index and the pack's progress before the page
 * is shown. onCreateView fills a grid through LevelGridAdapter. A tap turns the grid position into
 * a level number and starts GamePlayActivity with the pack serialised as JSON.
 */
package com.dralavia.connections;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import com.dralavia.connections.adapters.LevelGridAdapter;

/**
 * One page of 24 level buttons of the pack shown by ScreenSlidePagerActivity. An unlocked level
 * opens in GamePlayActivity.
 */
public class LevelChooserFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Zero-based page within the pack; page p holds levels 24p + 1 to 24p + 24.
     */
    private int pageIndex;
    /**
     * The pack's saved progress: levels below it are solved, it is the newest open level.
     */
    private int unlockedLevels;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setUnlockedLevels(int unlockedLevels) {
        this.unlockedLevels = unlockedLevels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.level_chooser_fragment, container, false);
        GridView levelGrid = (GridView) view.findViewById(R.id.levelChooserGridView);
        levelGrid.setAdapter(new LevelGridAdapter(getActivity(), unlockedLevels, pageIndex));
        levelGrid.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: page 1, position 5 gives 1 * 24 + 5 + 1 = level 30.
        int level = pageIndex * 24 + position + 1;
        // The host activity must be ScreenSlidePagerActivity or this cast throws.
        LevelPackInfo packInfo = ((ScreenSlidePagerActivity) requireActivity()).getLevelPackInfo();
        // Locked levels and the empty slots past the pack's last level do nothing.
        if (level > unlockedLevels || level > packInfo.getLevelCount())
            return;
        Intent intent = new Intent(getActivity(), GamePlayActivity.class);
        // The pack travels as a JSON string and the level as a 1-based int, under the keys that
        // GamePlayActivity reads.
        intent.putExtra("com.dralavia.connections.LEVEL_PACK_INFO", new Gson().toJson(packInfo));
        intent.putExtra("level number", level);
        startActivity(intent);
    }
}

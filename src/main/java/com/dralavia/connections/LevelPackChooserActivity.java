/*
 * Pack-selection screen. onCreate reads the screen metrics and theme, loads the pack info from
 * assets and binds it to a list whose clicks go to PackChooserItemClickListener with that same
 * list. onResume refreshes the rows. Every window focus change restarts two cloud animations that
 * drift across the screen.
 */
package com.dralavia.connections;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import com.dralavia.connections.adapters.LevelPackAdapter;
import com.dralavia.connections.logic.loader.LevelLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the level packs found in the assets with their progress; a pack opens its level pages in
 * ScreenSlidePagerActivity.
 */
public class LevelPackChooserActivity extends AppCompatActivity {
    private LevelPackAdapter packAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_pack_chooser_activity);
        // ScreenUtils must be initialised before the cloud sizes below read the screen width.
        ScreenUtils.init(getWindowManager());
        ThemeManager.init(this);

        List<LevelPackInfo> packs;
        try {
            // A failed asset read leaves an empty list, so the screen shows no packs instead of
            // closing.
            packs = LevelLoader.loadPackInfos(this);
        } catch (IOException e) {
            e.printStackTrace();
            packs = new ArrayList<>();
        }
        // The adapter sorts this list in place, so the click listener reads the rows' order.
        packAdapter = new LevelPackAdapter(this, packs);
        ListView packList = (ListView) findViewById(R.id.levelPackChooserListView);
        packList.setAdapter(packAdapter);
        // The listener gets the same list instance, not a copy, which keeps row positions matched
        // to packs after the adapter sorts.
        packList.setOnItemClickListener(new PackChooserItemClickListener(this, packs, new Gson()));

        // Clouds span the screen width at the 2.6:1 ratio of the game screen.
        for (int id : new int[]{R.id.cloud, R.id.cloud2}) {
            RelativeLayout.LayoutParams cloudParams = (RelativeLayout.LayoutParams) findViewById(id).getLayoutParams();
            cloudParams.width = ScreenUtils.getScreenWidth();
            // For example, a 1080 px wide screen gives clouds of 1080 x 415 px.
            cloudParams.height = (int) (cloudParams.width / 2.6f);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows read their progress when bound, so levels solved since the last visit show now.
        packAdapter.notifyDataSetChanged();
    }

    /**
     * Both clouds cross from one width off the left edge to one off the right in 40 s; the
     * second starts half a crossing late and then loops through PackChooserRepeatAnimationListener.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ImageView cloud = (ImageView) findViewById(R.id.cloud);
        ImageView cloud2 = (ImageView) findViewById(R.id.cloud2);
        // The distance is at least one screen width, so a cloud no wider than the screen starts
        // and ends fully off screen.
        float distance = Math.max(ScreenUtils.getScreenWidth(), cloud.getLayoutParams().width);

        // Only x changes over the run; y is the same at the start and at the end.
        TranslateAnimation cloudAnimation = new TranslateAnimation(-distance, distance, cloud.getY(), cloud.getY());
        cloudAnimation.setInterpolator(new LinearInterpolator());
        // The first cloud repeats on its own. The second has no repeat count and depends on its
        // listener to start again.
        cloudAnimation.setRepeatCount(Animation.INFINITE);
        cloudAnimation.setFillBefore(true);
        cloudAnimation.setDuration(40000);

        TranslateAnimation cloud2Animation = new TranslateAnimation(-distance, distance, cloud2.getY(), cloud2.getY());
        cloud2Animation.setInterpolator(new LinearInterpolator());
        // fillBefore keeps the start position applied during the offset wait, so the second cloud
        // waits off screen on the left.
        cloud2Animation.setFillBefore(true);
        cloud2Animation.setDuration(40000);
        // Half of the 40 s crossing, which keeps the two clouds 20 s apart.
        cloud2Animation.setStartOffset(20000);
        cloud2Animation.setAnimationListener(new PackChooserRepeatAnimationListener(this, cloud2Animation, cloud2));

        // Focus also changes when dialogs open and close, and each change starts both clouds again
        // from their starting point.
        cloud.startAnimation(cloudAnimation);
        cloud2.startAnimation(cloud2Animation);
    }
}

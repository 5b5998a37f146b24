/*
 * Builds one page of the level-select grid, 24 cells per page. Each cell's level is page * 24 +
 * position + 1, compared against openedLevel. Lower levels show their number on drawable 0. The
 * opened level gets drawable 1, an endless spin and a visible image. Higher levels get drawable 2.
 * setupSize sizes each cell from the pager height.
 */
package com.dralavia.connections.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.connections.R;
import com.dralavia.connections.ScreenSlidePagerActivity;
import com.dralavia.connections.ScreenUtils;
import com.dralavia.connections.ThemeManager;

public class LevelGridAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Levels below this number get their number written and drawable 0; this exact level is the
     * highlighted one.
     */
    private int openedLevel;
    private int page;

    public LevelGridAdapter(Context context, int openedLevel, int page)
    {
        System.out.println("LEVEL__ ADAPTER mOpenedLevelNumber= " + openedLevel);
        this.context = context;
        this.openedLevel = openedLevel;
        this.page = page;

        System.out.println("ADAPTER page number " + this.page);

        System.out.println("ADAPTER__ constructor");
    }

    @Override
    public int getCount()
    {
        // Always 24 cells, matching the 24 used in getView's level math; both must change
        // together.
        return 24;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    private void setupSize(TextView text, ImageView image)
    {
        // The pager height is split into six rows, and each square side is the row height minus
        // six margins. For a 1200 px pager, the row is 200, the margin 5 and the side 200 - 30 =
        // 170. All divisions are integer.
        int totalHeight = (ScreenSlidePagerActivity.getPagerHeight()) / 6;
        int rectangleMargin = totalHeight/40;
        int rectangleSize = totalHeight - rectangleMargin * 6;
        // The base text size is 15, replaced by 13 on tablets.
        float textSize = ScreenUtils.getTextSize(((Activity) this.context).getWindowManager(),15);
        if(ScreenUtils.isTablet())
        {
            textSize = ScreenUtils.getTextSize(((Activity) this.context).getWindowManager(),13);
        }
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
        textParams.height = rectangleSize;
        textParams.width = rectangleSize;
        textParams.bottomMargin = rectangleMargin;

        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
        imageParams.height = rectangleSize;
        imageParams.width = rectangleSize;
        imageParams.bottomMargin = rectangleMargin;

        // One-argument setTextSize treats the value as sp.
        text.setTextSize(textSize);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View levelButton = convertView;

        //set initial settings if the convertView is uninitialized
        if (levelButton == null)
        {
            levelButton = View.inflate(this.context, R.layout.level_view, null);

            TextView text = (TextView) levelButton.findViewById(R.id.levelButton);
            ImageView image = (ImageView) levelButton.findViewById(R.id.openedImage);

            setupSize(text, image);
        }

        // Looked up again because a recycled convertView skips the creation block above.
        TextView text = (TextView) levelButton.findViewById(R.id.levelButton);
        ImageView image = (ImageView) levelButton.findViewById(R.id.openedImage);

        // For example, page 1 and position 0 give level 25, and page 0 and position 23 give level
        // 24.
        int level = this.page * 24 + position + 1;
        if (level < this.openedLevel)
        {
            text.setText("" + (this.page * 24 + position + 1));
            text.setBackgroundResource(ThemeManager.getLevelDrawable(0));
            setupSize(text, image);
        }
        else
        {
            if (level == this.openedLevel)
            {
                setupSize(text, image);
                text.setBackgroundResource(ThemeManager.getLevelDrawable(1));

                // Spins the text 0 to 360 degrees around its own center every 2000 ms, easing in
                // and out, repeating forever.
                RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(2000);
                rotate.setInterpolator(new AccelerateDecelerateInterpolator());
                rotate.setRepeatCount(Animation.INFINITE);
                text.setAnimation(rotate);

                image.setVisibility(View.VISIBLE);
            }
            else
            {
                text.setBackgroundResource(ThemeManager.getLevelDrawable(2));
                setupSize(text, image);
            }
        }

        // The id is the position within the page, not the level number.
        levelButton.setId(position);

        return levelButton;
    }
}

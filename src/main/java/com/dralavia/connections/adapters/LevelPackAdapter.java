/*
 * Lists level packs as wide rows with a title and a done/total count. The constructor sorts the
 * given list in place with LevelPackComparator, so positions refer to the sorted order. New packs
 * get light text and the shared drawable from ThemeManager.getProDrawable. Others get dark text
 * and a drawable picked by their order.
 */
package com.dralavia.connections.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dralavia.connections.Colors;
import com.dralavia.connections.LevelPackInfo;
import com.dralavia.connections.Palette;
import com.dralavia.connections.R;
import com.dralavia.connections.ScreenUtils;
import com.dralavia.connections.ThemeManager;
import com.dralavia.connections.board.FontUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LevelPackAdapter extends BaseAdapter
{
    private Context context;
    private List<LevelPackInfo> packs;

    public LevelPackAdapter(Context context, List<LevelPackInfo> packs)
    {
        this.context = context;
        this.packs = packs;
        // Collections.sort reorders the caller's own list. An unmodifiable list would throw
        // UnsupportedOperationException here.
        Collections.sort(this.packs, new LevelPackComparator(this));
    }

    @Override
    public int getCount()
    {
        return this.packs.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.packs.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        if (view == null)
        {
            view = View.inflate(this.context, R.layout.level_pack_chooser_list_view_item, null);
        }

        RelativeLayout itemRelativeLayout = view.findViewById(R.id.levelPackChooserListViewItemRelativeLayout);
        RelativeLayout linearLayout = view.findViewById(R.id.levelPackChooserListViewLinearLayout);
        TextView firstWord = view.findViewById(R.id.levelPackChooserListViewItemFirstWord);
        TextView secondWord = view.findViewById(R.id.levelPackChooserListViewItemSecondWord);

        // The font path from FontUtils is loaded from assets on each getView call and applied to
        // both text lines.
        Typeface myFont =  Typeface.createFromAsset(this.context.getAssets(), FontUtils.getFontPath(this.context, false));
        firstWord.setTypeface(myFont);
        secondWord.setTypeface(myFont);
        LevelPackInfo pack = this.packs.get(position);

        int backgroundId;

        if(pack.isNew())
        {
            firstWord.setTextColor(ResourcesCompat.getColor(this.context.getResources(), R.color.new_text_color, null));
            secondWord.setTextColor(ResourcesCompat.getColor(this.context.getResources(), R.color.new_text_color, null));

            backgroundId = ThemeManager.getProDrawable();
        }
        else
        {
            firstWord.setTextColor(ResourcesCompat.getColor(this.context.getResources(), R.color.new_dark_text_color, null));
            secondWord.setTextColor(ResourcesCompat.getColor(this.context.getResources(), R.color.new_dark_text_color, null));
            backgroundId = ThemeManager.getPackDrawable(pack.getOrder());
        }

        itemRelativeLayout.setBackgroundResource(backgroundId);
        // Progress is stored under the pack id and defaults to 1 when there is no entry. The
        // displayed count of done levels is that value minus one.
        int levelNumber = this.context.getSharedPreferences("com.dralavia.connections.SHARED_PREF_NAME", Context.MODE_PRIVATE)
                .getInt(pack.getId(), 1);
        int levelTotal = pack.getLevelCount();

        // For example, a stored 13 with 24 levels gives 100 * 12 / 24 = 50. Integer division
        // rounds down, so the finished color appears only when the count reaches levelTotal
        // exactly.
        int progress = levelTotal == 0 ? 0 : (100 * (levelNumber - 1)) / levelTotal;
        int progressColor;

        if(progress == 100)
        {
            progressColor = Colors.getCircleBarColor();
        }
        else
        {
            progressColor = Palette.UNFINISHED_PACK_COLOR;
        }

        firstWord.setText(pack.getTitle());
        // Locale.ENGLISH keeps plain ASCII digits whatever the device locale is.
        secondWord.setText(String.format(Locale.ENGLISH, "%d/%d", levelNumber - 1, levelTotal));

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) itemRelativeLayout.getLayoutParams();
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        rl.width = ScreenUtils.percentOfWidth(90);
        // Width is 90% of the screen and height is that width over 7.1. 639 px wide gives 90 px high.
        rl.height = (int)(rl.width / 7.1f);
        // The text block sits 15% of screen width from the left and 4% from the right of the row.
        ll.rightMargin = ScreenUtils.percentOfWidth(4);
        ll.leftMargin = ScreenUtils.percentOfWidth(15);

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        int multiplier = 1;
        ScreenUtils.isTablet();

        // Both lines use 20 dp passed through getTextSize.
        float textSize = 20 * multiplier;
        // Sizes use dip units here, unlike the one-argument sp call in LevelGridAdapter.
        firstWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.getTextSize(wm, (int)textSize));
        secondWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.getTextSize(wm, (int)textSize));

        return view;
    }
}

/*
 * Feeds a grid of color swatches, one per integer in the colors list, with each integer turned
 * into a display color by Colors.getNumberColor. Every item reports the same enabled flag. The
 * flag starts false, so swatches ignore taps until setEnabled(true) is called.
 */
package com.dralavia.connections.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralavia.connections.Colors;
import com.dralavia.connections.R;
import com.dralavia.connections.ScreenUtils;

import java.util.Arrays;
import java.util.List;

public class ColorGridAdapter extends BaseAdapter
{
    private Context context;
    private List<Integer> colors;
    private boolean enabled;

    public ColorGridAdapter(Context context, List<Integer> colors)
    {
        System.out.println("colors = " + Arrays.toString(colors.toArray()));
        this.context = context;
        this.colors = colors;
    }

    /**
     * Only replaces the list reference. The grid shows the new colors only after the caller
     * notifies the adapter or sets it on the grid again.
     */
    public void setColors(List<Integer> colors)
    {
        this.colors = colors;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public int getCount()
    {
        return this.colors.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.colors.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Item ids are positions in the list, not color values.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View colorButton = convertView;
        if (colorButton == null)
        {
            // A recycled convertView is reused as is, so every property below must be set on each
            // call.
            colorButton = View.inflate(this.context, R.layout.color_hint_grid_view_item, null);
        }

        ImageView imageView = colorButton.findViewById(R.id.colorHintGridViewItemImageView);
        LinearLayout.LayoutParams parameters = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // mutate gives this view its own drawable state, so coloring one swatch does not recolor
        // others built from the same background resource.
        GradientDrawable shape = (GradientDrawable) imageView.getBackground().mutate();
        shape.setColor(Colors.getNumberColor(colors.get(position)));
        // Square items of 5% of the screen width on tablets and 8% otherwise.
        parameters.width = parameters.height = ScreenUtils.percentOfWidth(ScreenUtils.isTablet() ? 5 : 8);
        // The view id becomes the position, so a recycled view takes the id of the position it now
        // shows.
        colorButton.setId(position);

        return colorButton;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return enabled;
    }
}

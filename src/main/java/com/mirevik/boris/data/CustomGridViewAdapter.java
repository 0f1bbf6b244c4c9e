package com.mirevik.boris.data;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevik.boris.R;

import java.util.ArrayList;

/**
 * Grid of app icons with their names for the optimize screen. Each cell is inflated from
 * layoutResourceId, which must hold an ImageView item_image and a TextView item_text.
 * With stopping true (while "Optimize now" runs) every cell is shown as being stopped: the icon
 * is greyed and faded and the name is struck through. With stopping false cells look normal.
 */
public class CustomGridViewAdapter extends ArrayAdapter<Item> {

    /**
     * Alpha (0..255) of a greyed icon.
     */
    private static final int STOPPING_ICON_ALPHA = 90;

    private final Context context;
    private final int layoutResourceId;
    private final ArrayList<Item> data;
    private final boolean stopping;
    private final ColorMatrixColorFilter greyFilter;

    public CustomGridViewAdapter(Context context, int layoutResourceId,
                                 ArrayList<Item> data, boolean stopping) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
        this.stopping = stopping;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        greyFilter = new ColorMatrixColorFilter(matrix);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder;

        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new RecordHolder();
            holder.imageItem = (ImageView) row.findViewById(R.id.item_image);
            holder.txtTitle = (TextView) row.findViewById(R.id.item_text);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        Item item = data.get(position);
        holder.txtTitle.setText(item.getTitle());
        holder.imageItem.setImageDrawable(item.getIcon());

        // Recycled cells are reset both ways, so one adapter never mixes the two looks.
        if (stopping) {
            holder.imageItem.setColorFilter(greyFilter);
            holder.imageItem.setImageAlpha(STOPPING_ICON_ALPHA);
            holder.txtTitle.setPaintFlags(holder.txtTitle.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.imageItem.clearColorFilter();
            holder.imageItem.setImageAlpha(255);
            holder.txtTitle.setPaintFlags(holder.txtTitle.getPaintFlags()
                    & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        return row;
    }

    private static class RecordHolder {
        TextView txtTitle;
        ImageView imageItem;
    }
}

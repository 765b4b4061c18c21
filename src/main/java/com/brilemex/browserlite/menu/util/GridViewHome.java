/*
 * Adapter that feeds the home grid one cell per label. It fills each cell's text and image from
 * two parallel arrays indexed by position. The label array sets the count, so the image array
 * needs at least as many entries.
 */
package com.brilemex.browserlite.menu.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilemex.browserlite.menu.R;

public class GridViewHome extends BaseAdapter{

    private Context mContext;
    private final String[] gridViewString;
    private final int[] gridViewImageId;
    public GridViewHome(Context context, String[] gridViewString, int[] gridViewImageId){
        mContext = context;
        this.gridViewImageId = gridViewImageId;
        this.gridViewString = gridViewString;
    }

    @Override
    public int getCount() {
        // Count follows the label array only; five labels give five cells, at positions 0 to 4.
        return gridViewString.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new cell only when the grid has no recycled view to reuse. A reused view
        // keeps its layout and just gets new text and a new image below.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.mcd_gridview_home, null);
        } else {
            view = convertView;
        }
        TextView textView = (TextView) view.findViewById(R.id.android_gridview_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.android_gridview_image);
        textView.setText(gridViewString[position]);
        imageView.setImageResource(gridViewImageId[position]);

        return view;
    }
}

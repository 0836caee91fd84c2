/*
 * Feeds a list view one row per country-code string. Each row is a centred TextView with black
 * text on a white background, and a recycled row is reused only when it is already a TextView.
 */
package com.jalmezo.platform.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of the country-code picker: one code each.
 */
public class DALLoginAreaAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mAreaList;

    public DALLoginAreaAdapter(Context context, List<String> areaList) {
        mContext = context;
        mAreaList = areaList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never asks getItem or getView for a
        // position in it.
        return mAreaList == null ? 0 : mAreaList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAreaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of another type is ignored. A new row is built and styled only in that
        // case, while its text is set on every call.
        TextView text = convertView instanceof TextView ? (TextView) convertView : null;
        if (text == null) {
            text = new TextView(mContext);
            // Ten density-independent pixels: at density 2.0 this is 20 px on each side.
            int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.WHITE);
        }
        text.setText(mAreaList.get(position));
        return text;
    }
}

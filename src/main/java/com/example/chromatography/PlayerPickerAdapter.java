/*
 * Styles the player picker rows: even and odd positions get two different background colors, and
 * every row gets black 16 sp text with fixed pixel padding. The cast to TextView relies on each
 * row view from the base adapter being a TextView, as with android.R.layout.simple_list_item_1,
 * which FantasyActivity passes in.
 */
package com.example.chromatography;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class PlayerPickerAdapter extends ArrayAdapter<String> {
    public PlayerPickerAdapter(Context context, int resource, String[] items) { super(context, resource, items); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows are restyled every time, so a recycled view never keeps the colors of its
        // previous position.
        View view = super.getView(position, convertView, parent);
        TextView text = (TextView) view;
        if (position % 2 == 0) text.setBackgroundColor(Color.parseColor("#E8F5E9"));
        else text.setBackgroundColor(Color.parseColor("#E3F2FD"));
        text.setTextColor(Color.BLACK);
        text.setTextSize(16);
        text.setPadding(35, 25, 35, 25);
        return view;
    }
}

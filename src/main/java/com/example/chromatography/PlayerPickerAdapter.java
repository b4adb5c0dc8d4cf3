package com.example.chromatography;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class PlayerPickerAdapter extends ArrayAdapter<String> {
    public PlayerPickerAdapter(Context c, int r, String[] items) { super(c, r, items); }

    @Override
    public View getView(int pos, View cv, ViewGroup parent) {
        View v = super.getView(pos, cv, parent);
        TextView tv = (TextView) v;
        if (pos % 2 == 0) tv.setBackgroundColor(Color.parseColor("#E8F5E9"));
        else tv.setBackgroundColor(Color.parseColor("#E3F2FD"));
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);
        tv.setPadding(35, 25, 35, 25);
        return v;
    }
}

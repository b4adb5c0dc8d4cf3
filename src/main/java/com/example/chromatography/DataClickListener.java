/*
 * Handles taps on the data screen. Kinds 0 and 1 both open the activity's airtime dialog. Any
 * other kind opens a category picker offering Daily, Weekly and Monthly, and the choice goes to a
 * DialogClickListener built with the same activity and 1.
 */
package com.example.chromatography;

import android.app.AlertDialog;
import android.view.View;

public final class DataClickListener implements View.OnClickListener {

    public final int kind;
    public final DataActivity activity;

    public DataClickListener(DataActivity activity, int kind) {
        this.kind=kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v){
        switch (kind) {
            case 0:
                activity.showAirtimeDialog();
                break;
            case 1:
                activity.showAirtimeDialog();
                break;
            default:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Select Data Plan Category");
                String[] categories = new String[]{"Daily", "Weekly", "Monthly"};
                // The index of the chosen item (0 Daily, 1 Weekly, 2 Monthly) reaches the
                // DialogClickListener as its which argument.
                builder.setItems(categories, new DialogClickListener(activity, 1));
                builder.show();
                break;
        }
    }

}

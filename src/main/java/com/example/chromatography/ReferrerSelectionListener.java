/*
 * Keeps SignupActivity.selectedReferrer in step with the referrer spinner. Position 0 or an empty
 * selection clears it, and any other position takes the string at the same index of the referrers
 * list, so that list must line up item for item with the spinner.
 */
package com.example.chromatography;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

    class ReferrerSelectionListener implements AdapterView.OnItemSelectedListener {
        public final SignupActivity activity;
        public final List referrers;

        public ReferrerSelectionListener(SignupActivity signupActivity, ArrayList referrers) {
            this.activity = signupActivity;
            this.referrers = referrers;
        }

        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (position == 0) {
                this.activity.selectedReferrer = null;
            } else {
                // Example: for a list [p, "r1", "r2"], position 2 gives "r2". An element that is
                // not a String throws ClassCastException.
                this.activity.selectedReferrer = (String) this.referrers.get(position);
            }
        }

        public void onNothingSelected(AdapterView<?> adapterView) {
            this.activity.selectedReferrer = null;
        }
    }

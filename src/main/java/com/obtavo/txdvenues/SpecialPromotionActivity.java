/*
 * Hosts a single SpecialPromotionFragment in the content frame under a toolbar whose up arrow
 * finishes the activity; the intent's extras are passed to the fragment as they arrive.
 */
package com.obtavo.txdvenues;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.obtavo.txdvenues.fragments.venue.SpecialPromotionFragment;

/**
 * Shows a web page full screen; the intent's extras are the SpecialPromotionFragment's arguments.
 */
public class SpecialPromotionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialpromotion);

        setSupportActionBar((Toolbar) $(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on a first start: after a recreation the fragment manager restores the fragment
        // already in the frame, and replacing it again would discard the restored one.
        if (savedInstanceState == null) {
            final SpecialPromotionFragment lFragment = new SpecialPromotionFragment();
            lFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(R.id.content_frame, lFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

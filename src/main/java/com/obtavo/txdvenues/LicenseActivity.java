/*
 * Shows a scrolling licence text under a toolbar whose up arrow closes the screen, with the
 * background and text taking the app's configured style.
 */
package com.obtavo.txdvenues;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obtavo.txdvenues.prefs.StyleHelper;

/**
 * Lists the open-source libraries the app is built with and their licences.
 */
public class LicenseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        setSupportActionBar((Toolbar) $(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setBarTitle("Licences");

        StyleHelper.getInstance().setStyledViewBackground(findViewById(R.id.sv_licenses));
        StyleHelper.getInstance().setStyledTableViewPrimaryText((TextView) $(R.id.tv_licenses));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home; finishing returns to the
        // screen that opened this one, and returning true stops any further handling of the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

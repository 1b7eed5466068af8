package com.obtavo.txdvenues;

import android.content.Intent;
import android.os.Bundle;

/**
 * A start screen beside StartActivity: hands its link and extras on to the splash screen.
 */
public class EntryActivity extends CoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent lIntent = new Intent(this, StartActivity.class);
        // The link and extras go on unchanged, so StartActivity handles the launch as if opened
        // directly. Finishing keeps this screen off the back stack.
        lIntent.setData(getIntent().getData());
        if (getIntent().getExtras() != null) lIntent.putExtras(getIntent().getExtras());
        startActivity(lIntent);
        finish();
    }
}

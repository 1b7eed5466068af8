/*
 * A rating dialog that shows itself through a fragment transaction and tag.
 */
package com.alnomex.rating;

import android.app.FragmentTransaction;

public interface IGeneralRating {

    void showDialog(FragmentTransaction transaction, String tag);
}

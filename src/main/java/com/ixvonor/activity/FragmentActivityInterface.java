package com.ixvonor.activity;

import android.app.Fragment;
import android.content.Intent;

/** Implemented by an activity that hosts a fragment which reports a result when it is done. */
public interface FragmentActivityInterface {

    /**
     * Called by pSource when it finishes, with its result code and data.
     */
    void onFragmentRequestFinish(Fragment pSource, int pResultCode, Intent pData);

}

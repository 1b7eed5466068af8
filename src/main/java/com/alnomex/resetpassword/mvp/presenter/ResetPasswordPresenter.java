/*
 * Drives the reset-password screen: styling, submit handling, and reading the launching intent.
 */
package com.alnomex.resetpassword.mvp.presenter;

import android.content.Intent;
import android.widget.EditText;

public interface ResetPasswordPresenter {

    void initStyles();

    void onSubmitButtonPress(EditText editTxtPassword);

    void setIntent(Intent intent);
}

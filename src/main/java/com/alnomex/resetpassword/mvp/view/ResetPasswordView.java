/*
 * Reset-password screen actions the presenter calls: toolbar title, alert dialog, submit button
 * state and text, password watcher and visibility toggle, validation message, and closing.
 */
package com.alnomex.resetpassword.mvp.view;

import android.text.TextWatcher;
import android.view.View;

public interface ResetPasswordView {

    void setToolBar(String title);

    void showAlertDialog(String title, String msg, String buttonText, View.OnClickListener onDialogButonClicked, boolean dismissable);

    void enableResetPasswordButton();

    void disableResetPasswordButton();

    void setEditTextListener(TextWatcher textWatcher);

    void showPassword();

    void hidePassword();

    void setVerificationEyeListener(View.OnClickListener onClickListener);

    void showValidationText(String validationTextString);

    void hideValidationText();

    void closeScreen();

    void setButtonText(String buttonText);
}

/*
 * Drives the reset-password screen. The constructor starts fetching the sign-up configuration,
 * whose password entry later becomes the rule set for validation, and initStyles wires the text
 * watcher and the eye-toggle listener into the view. A submit checks the field against those rules
 * and, if it passes, sends the new password with the token taken from the launching Intent. The
 * result callback then shows either a success dialog that closes the screen or a failure dialog
 * with the API message. The config, token and visibility flag are mutable state shared by these
 * callbacks, so setIntent must run before a submit or the empty token is sent.
 */
package com.alnomex.resetpassword.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.core.util.Pair;

import com.ixvonor.api.callback.ApiCallback;
import com.ixvonor.api.callback.GetSignUpConfigCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.alnomex.resetpassword.ResetPasswordActivity;
import com.alnomex.resetpassword.mvp.interactor.ResetPasswordInteractor;
import com.alnomex.resetpassword.mvp.interactor.ResetPasswordInteractorImpl;
import com.alnomex.resetpassword.mvp.view.ResetPasswordView;
import com.alnomex.util.PasswordValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordPresenterImpl implements ResetPasswordPresenter {

    private final String TOOLBAR_TITLE = "Reset Password";
    private final String BUTTON_TEXT = "Submit";
    private final String DIALOG_TITLE_SUCCESS = "Successfully reset password.";
    private final String DIALOG_MSG_SUCCESS = "Your password was changed successfully.";
    private final String DIALOG_TITLE_FAIL = "Failed to reset password";

    private ResetPasswordView resetPasswordView;
    private ResetPasswordInteractor interactor;
    private iOrderClient iOrderClient;
    /**
     * Holds the whole sign-up config once the request started in the constructor succeeds; it
     * stays null until then, or for good if that request fails, and validation then runs against
     * an empty rule object.
     */
    private JSONObject passwordComplexityRuleJSONObject;

    /**
     * Tracks which state the eye icon last put the field in; it starts as hidden and flips on
     * every tap.
     */
    private boolean passwordTextVisible = false;
    private String userToken = "";

    public ResetPasswordPresenterImpl(ResetPasswordView resetPasswordView, iOrderClient iOrderClient) {
        this.resetPasswordView = resetPasswordView;
        interactor = new ResetPasswordInteractorImpl();
        this.iOrderClient = iOrderClient;
        // The request starts before initStyles or setIntent can run, so a submit made before the
        // response arrives is validated with no rules.
        interactor.getPasswordConfig(iOrderClient, getSignUpConfigCallback);
    }

    private GetSignUpConfigCallback getSignUpConfigCallback = new GetSignUpConfigCallback() {
        @Override
        public void onRequestResult(iOrderClient iOrderClient, ApiResponse apiResponse, JSONObject signUpConfig) {
            super.onRequestResult(iOrderClient, apiResponse, signUpConfig);
            // Stores the full config rather than only the password entry; getPasswordRuleFromJson
            // extracts that entry again on each submit.
            passwordComplexityRuleJSONObject = signUpConfig;
        }

        @Override
        public void onRequestFailed(JSONObject responseBody, ApiError apiError) {
            super.onRequestFailed(responseBody, apiError);
        }
    };

    @Override
    public void initStyles() {
        resetPasswordView.setToolBar(TOOLBAR_TITLE);
        resetPasswordView.setButtonText(BUTTON_TEXT);
        // The button starts disabled, and only the text watcher re-enables it once the field holds
        // at least one character.
        resetPasswordView.disableResetPasswordButton();
        resetPasswordView.setEditTextListener(textWatcherListener);
        resetPasswordView.setVerificationEyeListener(onVerificationEyeListener);
    }

    @Override
    public void onSubmitButtonPress(EditText editTxtPassword) {
        // first tells whether the password passed; second carries the message to show when it did
        // not.
        Pair<Boolean, String> resultValidate = isValidatePassword(editTxtPassword);
        if (resultValidate.first) {
            resetPasswordView.hideValidationText();
            interactor.sendPasswordToApi(iOrderClient, editTxtPassword.getText().toString(), userToken, changePasswordCallback);
        } else {
            resetPasswordView.showValidationText(resultValidate.second);
        }
    }

    @Override
    public void setIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // userToken keeps its empty default when the extra is absent; if a null value is
            // stored under the key, null is copied.
            if (bundle != null && bundle.containsKey(ResetPasswordActivity.INTENT_KEY_TOKEN)) {
                userToken = bundle.getString(ResetPasswordActivity.INTENT_KEY_TOKEN);
            }
        }
    }

    private void showAlertDialog(String title, String message, String buttonText, View.OnClickListener onClickListener, boolean dismissable) {
        resetPasswordView.showAlertDialog(title, message, buttonText, onClickListener, dismissable);
    }

    private ApiCallback<Boolean> changePasswordCallback = new ApiCallback<Boolean>() {
        @Override
        public void onRequestResult(iOrderClient iOrderClient, ApiResponse apiResponse, Boolean isSuccess) {
            // Not dismissable, so the only way out is the Continue button, whose listener closes
            // the screen.
            showAlertDialog(DIALOG_TITLE_SUCCESS, DIALOG_MSG_SUCCESS, "Continue", onDialogSuccessButonClicked, false);
        }

        @Override
        public void onRequestFailed(JSONObject responseBody, ApiError apiError) {
            // Dismissable and given no click listener, so the user stays on the screen and can try
            // again.
            showAlertDialog(DIALOG_TITLE_FAIL, apiError.getMessage(), "ok", null, true);
        }
    };

    private View.OnClickListener onDialogSuccessButonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            resetPasswordView.closeScreen();
        }
    };

    private Pair<Boolean, String> isValidatePassword(EditText editTxtPassword) {
        return PasswordValidator.isPasswordValidate(editTxtPassword, getPasswordRuleFromJson(passwordComplexityRuleJSONObject));
    }

    /**
     * Scans the register array for the first entry whose type is password and returns that entry
     * as the rule set. For example, a register array holding an email entry and then a password
     * entry yields the second object. A null config or no match returns an empty JSONObject. A
     * missing register array, or an entry without type, throws a JSONException, which is logged,
     * stops the scan at that entry and also returns an empty object.
     */
    private JSONObject getPasswordRuleFromJson(JSONObject signUpConfig) {
        try {
            if (signUpConfig != null) {
                JSONArray jsonArray = signUpConfig.getJSONArray("register");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String key = jsonArray.getJSONObject(i).getString("type");
                    if (key.equals("password")) {
                        return jsonArray.getJSONObject(i);
                    }
                }
            }
            return new JSONObject();

        } catch (JSONException ex) {
            Log.e("TXD/API", ex.getMessage());
            return new JSONObject();
        }
    }

    private TextWatcher textWatcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit clears the validation message, and an empty field disables the button so it
            // cannot submit an empty password.
            if (s.length() == 0) {
                resetPasswordView.disableResetPasswordButton();
            } else {
                resetPasswordView.enableResetPasswordButton();
            }
            resetPasswordView.hideValidationText();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnClickListener onVerificationEyeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is read before it is flipped, so the first tap shows the password.
            if (passwordTextVisible) {
                resetPasswordView.hidePassword();
            } else {
                resetPasswordView.showPassword();
            }
            passwordTextVisible = !passwordTextVisible;
        }
    };

}

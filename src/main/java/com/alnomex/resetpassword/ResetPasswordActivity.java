/*
 * Provides the screen for entering a new password, as the passive view of an MVP pair. It binds
 * its views, then builds a ResetPasswordPresenterImpl with itself and the application's order
 * client, hands it the launching intent and asks it to set styles. Fields are bound before that
 * point, so any view method the presenter calls from there finds them set. After that the
 * presenter drives the screen through the ResetPasswordView methods: it installs the text watcher
 * and eye listener, toggles the submit button and the validation message, shows alerts and closes
 * the screen. The activity only forwards the submit tap, passing the password EditText.
 */
package com.alnomex.resetpassword;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.Util;
import com.alnomex.resetpassword.mvp.presenter.ResetPasswordPresenter;
import com.alnomex.resetpassword.mvp.presenter.ResetPasswordPresenterImpl;
import com.alnomex.resetpassword.mvp.view.ResetPasswordView;

import java.util.HashMap;

public class ResetPasswordActivity extends BaseActivity implements ResetPasswordView {

    private Button buttonSubmit;
    private TextView textViewValidationText;
    private EditText editTextPassword;
    private TextView textButtonVerificationEye;
    private LinearLayout linearLayoutPasswordContainer;
    private ResetPasswordPresenter resetPasswordPresenter;
    private LinearLayout linearLayoutBackground;

    /**
     * Public name of an intent extra for this screen; the intent itself is passed to the presenter
     * in onCreate.
     */
    public static String INTENT_KEY_TOKEN = "tokenKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        buttonSubmit = findViewById(R.id.btn_submit);
        editTextPassword = findViewById(R.id.et_password);
        textButtonVerificationEye = findViewById(R.id.txt_password_visibility);
        textViewValidationText = findViewById(R.id.tv_wla_validation);
        linearLayoutPasswordContainer = findViewById(R.id.ll_listContainer);
        linearLayoutBackground = findViewById(R.id.rl_wla_background);

        resetPasswordPresenter = new ResetPasswordPresenterImpl(this, getTXDApplication().getIOrderClient());
        resetPasswordPresenter.setIntent(getIntent());
        resetPasswordPresenter.initStyles();


        // Applied after the presenter's initStyles, so these field and background styles are the
        // ones left in place.
        StyleHelper.getInstance().setStyledFieldView(linearLayoutPasswordContainer);
        linearLayoutBackground.setBackgroundColor(Util.findColor(StyleHelper.getInstance().getListViewRowBackgroundColor()));

        // Sets the eye text to its starting "show" state and wires submit to the presenter.
        setButtonStyles();

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow is shown as a clear icon in setToolBar, so pressing it closes the
            // screen rather than navigating up.
            case android.R.id.home:
                closeScreen();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setToolBar(String title) {
        // Needs a Toolbar with id toolbar in activity_reset_password; otherwise
        // getSupportActionBar below returns null.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setBarTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
    }

    @Override
    public void showAlertDialog(final String title, final String msg, final String buttonText, final View.OnClickListener onDialogButonClicked, final boolean dismissable) {
        // Posted to the UI thread so the presenter can call this from any thread, for example from
        // a network result.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                TXDAlertDialogBuilder builder = new TXDAlertDialogBuilder(ResetPasswordActivity.this);
                builder.setTitle(title);
                builder.setMessage(msg);
                // dismissable decides whether back or an outside tap can cancel the alert.
                builder.setCancelable(dismissable);
                StyleHelper.getInstance().styleAlert(builder);

                // An anonymous HashMap subclass holds the single positive button, mapping it to
                // its label and click handler.
                RootDialogHandler.getSingleton().show(ResetPasswordActivity.this, builder, new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>() {{
                    put(DialogInterface.BUTTON_POSITIVE, new Pair<>(buttonText, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // The listener is optional; it gets null because a dialog button has
                            // no View to pass.
                            if (onDialogButonClicked != null) {
                                onDialogButonClicked.onClick(null);
                            }
                        }
                    }));
                }});

            }
        });
    }

    @Override
    public void enableResetPasswordButton() {
        buttonSubmit.setEnabled(true);
    }

    @Override
    public void disableResetPasswordButton() {
        buttonSubmit.setEnabled(false);
    }

    @Override
    public void setEditTextListener(TextWatcher textWatcher) {
        editTextPassword.addTextChangedListener(textWatcher);
    }

    @Override
    public void showPassword() {
        textButtonVerificationEye.setText(R.string.password_visibility_hide);
        StyleHelper.getInstance().setStyledPasswordVisibilityField(textButtonVerificationEye);
        // A null transformation method shows the password as plain text; hidePassword masks it
        // again with the shared PasswordTransformationMethod.
        editTextPassword.setTransformationMethod(null);
    }

    @Override
    public void hidePassword() {
        textButtonVerificationEye.setText(R.string.password_visibility_show);
        StyleHelper.getInstance().setStyledPasswordVisibilityField(textButtonVerificationEye);
        editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void setVerificationEyeListener(View.OnClickListener onClickListener) {
        textButtonVerificationEye.setOnClickListener(onClickListener);
    }

    @Override
    public void showValidationText(String validationTextString) {
        textViewValidationText.setText(validationTextString);
        StyleHelper.getInstance().setStyledTableViewPrimaryText(textViewValidationText);
        // The error state sets red text and replaces the field style with a white box and a
        // 2-pixel red stroke; hideValidationText restores the normal field style.
        textViewValidationText.setTextColor(ContextCompat.getColor(this, R.color.validation_fail));
        textViewValidationText.setVisibility(View.VISIBLE);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(2, ContextCompat.getColor(this, R.color.validation_fail));
        linearLayoutPasswordContainer.setBackground(gradientDrawable);
    }

    @Override
    public void hideValidationText() {
        textViewValidationText.setVisibility(View.GONE);
        // Reapplies the field style, because showValidationText replaced the container background.
        StyleHelper.getInstance().setStyledFieldView(linearLayoutPasswordContainer);
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void setButtonText(String buttonText) {
        buttonSubmit.setText(buttonText);
    }

    private void setButtonStyles() {
        textButtonVerificationEye.setText(R.string.password_visibility_show);
        StyleHelper.getInstance().setStyledPasswordVisibilityField(textButtonVerificationEye);

        StyleHelper.getInstance().setStyledButton(buttonSubmit);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the EditText itself, not its text, so the presenter reads the current
                // value when the tap happens.
                resetPasswordPresenter.onSubmitButtonPress(editTextPassword);
            }
        });
    }
}

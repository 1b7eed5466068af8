/*
 * Builds a sign-in screen as one RecyclerView whose rows are HeterogeneousAdapter elements, added
 * in display order in onCreate. Text watchers on the email and password rows copy every edit into
 * mEmailAttribute and mPasswordAttribute, and onSignIn reads those two fields once both validators
 * pass. A successful login, whether typed or through the Facebook SDK, ends in onReactToSignIn,
 * which either opens loyalty linking or hands off to the return screen. Facebook results come back
 * only because onActivityResult forwards them to mCallbackManager, which onCreate must create and
 * register first. The return screen, back button and loyalty flag are read from intent extras in
 * onCreate before any row is built.
 */
package com.ixvonor.activity.signup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvonor.activity.signup.constants.ApiAttribute;
import com.ixvonor.adapter.HeterogeneousAdapter;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.callback.ApiCallback;
import com.ixvonor.api.callback.LoginUserCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.LoginUserResponse;
import com.ixvonor.utilities.RootDialogHandler;
import com.ixvonor.wla.ElementProcessor;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.BasketActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.Util;
import com.alnomex.paymybill.bilscreen.mvp.view.BillScreenActivity;
import com.alnomex.signup.ValidationObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing the activity for Signing In to TXD using a local account.
 *
 * @see NativeRegistrationActivity
 */
public class NativeSignInActivity extends BaseActivity implements FacebookCallback<LoginResult> {

    /** Constant representing the Facebook permissions for which the user should be prompted when requesting credentials from a user. */
    public static final List<String> LIST_FACEBOOK_PERMISSIONS = Collections.unmodifiableList(new ArrayList<String>() {
        {
            // The double-brace block fills an anonymous ArrayList subclass, and the unmodifiable
            // wrapper around it makes any later add or remove on this list throw
            // UnsupportedOperationException.
            add("public_profile");
            add("email");
        }
    });
    
    /** {@link ApiAttribute} representing the email block passed in to validation. */
    private ApiAttribute mEmailAttribute;
    
    /** {@link ApiAttribute} representing password block passed in to validation. */
    private ApiAttribute mPasswordAttribute;
    
    /** {@link CallbackManager} to fetch Facebook responses back to this {@link NativeSignInActivity}. */
    private CallbackManager mCallbackManager;
    
    /** {@link HeterogeneousAdapter} used to supply UI in a similar way to {@link ListView}. */
    private HeterogeneousAdapter mHeterogenousAdapter;
    
    /** {@link RecyclerView} representing the 'list' in the UI for which data will be orchestrated by the {@link #mHeterogenousAdapter}. */
    private RecyclerView mRecyclerView;
    
    /** 
     * {@link SwipeRefreshLayout} wrapping {@link #mRecyclerView}; refreshing is disabled.
     * 
     * @see NativeRegistrationActivity
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    
    /** Boolean indicating whether to submit the basket after signing in. */
    private boolean mIsSubmitBasket;
    
    /** A {@link Class} representing the {@link Activity} class to return the user back to. */
    private Class<? extends BaseActivity> mReturnScreen;
    
    /** Boolean indicating whether to show the back button in the toolbar. */
    private boolean mShowBackButton;
    
    /** The request code for native registration. */
    private static final int CODE_REQUEST_REGISTRATION = 22;
    
    /** The message to display if signing in was a success. */
    private static final String MESSAGE_LOGIN_SUCCESSFUL = "Successfully logged in.";
    /**
     * Set only from the "verifyLoyaltyIntent" extra in onCreate. It is passed to onRegistration
     * from both the create-account button and the Facebook fallback, and onReactToSignIn checks it
     * to choose between loyalty linking and the return screen.
     */
    private boolean redirectToLoyaltyCard = false;

    /**
     * The login caption colour is also reused as the text colour of the "OR" separator, the
     * forgotten-password link and the guest link, so changing this method recolours all of them
     * along with the toolbar tint.
     */
    @Override
    public int getApplyToolbarTintColor() {
        return Util.findColor(StyleHelper.getInstance().getLoginCaptionColor());
    }

    @Override
    protected final void onCreate(final Bundle pBundle) {
        super.onCreate(pBundle);
        setContentView(R.layout.activity_login_native);
        // The plain background colour is applied first. The background block further down may
        // replace it with transparent while an image loads, and puts it back if that load fails.
        findViewById(R.id.rl_wla_background).setBackgroundColor(Util.findColor(StyleHelper.getInstance().getLoginBackgroundColor()));
        mSwipeRefreshLayout = findViewById(R.id.srl_registration);
        // The layout wraps the list in a SwipeRefreshLayout, but pull-to-refresh is switched off
        // here and nothing in this class turns it back on.
        getSwipeRefreshLayout().setEnabled(false);
        mRecyclerView = findViewById(R.id.rv_login);
        // Both attributes start with the null third argument. From then on they only receive
        // values through the text watchers bound to the email and password rows.
        mEmailAttribute = new ApiAttribute("email", "email", null, true);
        mPasswordAttribute = new ApiAttribute("password", "password", null, false);
        mIsSubmitBasket = false;
        mShowBackButton = true;
        // The manager must exist before it is registered on the next lines and before
        // onActivityResult forwards results to it. onActivityResult dereferences it for every
        // result, so it cannot be created lazily.
        mCallbackManager = CallbackManager.Factory.create();
        
        // The same isFacebookPlausable check gates the Facebook button further down. The callback
        // is therefore registered exactly when the button can be shown, and this activity only
        // receives onSuccess, onCancel or onError in that case.
        if(Accessor.getCurrent().isFacebookPlausable(this)) {
            LoginManager.getInstance().registerCallback(getCallbackManager(), this);
        }
        
        if(getIntent().getExtras() != null) {
            final Bundle lBundleInterpreter = getIntent().getExtras();
            // The extra holds a fully qualified class name, as written by addReturnScreenToBundle;
            // for example, BasketActivity's name resolves back to BasketActivity.class. A name
            // that cannot be found is printed and mReturnScreen stays null, which disables the
            // guest row and the return-screen extra in onRegistration.
            if(lBundleInterpreter.containsKey("KEY_EXTRAS_RETURN_SCREEN")) {
                try {
                    setReturnScreen((Class)Class.forName(lBundleInterpreter.getString("KEY_EXTRAS_RETURN_SCREEN")));
                }
                catch(ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // mShowBackButton was defaulted to true above, so the extra only matters when it is
            // present, and it is most useful when set to false.
            if(lBundleInterpreter.containsKey("INTENTKEY_SIGNUP_SHOULD_SHOW_BACKBUTTON")) {
                setShowBackButton(lBundleInterpreter.getBoolean("INTENTKEY_SIGNUP_SHOULD_SHOW_BACKBUTTON"));
            }

            // getExtras returns a copy of the intent's extras, so the extra is also removed from
            // the intent itself. Later reads such as the one in onRegistration then no longer see
            // it, and onRegistration adds it back only when its verifyLoyalty argument is true.
            if(lBundleInterpreter.containsKey("verifyLoyaltyIntent")) {
                redirectToLoyaltyCard = lBundleInterpreter.getBoolean("verifyLoyaltyIntent");
                getIntent().removeExtra("verifyLoyaltyIntent");
            }
        }
        
        {
            // A non-empty login background URL makes the container transparent and shows the
            // ImageView for Universal Image Loader to fill. A null or empty URL keeps the plain
            // colour and hides the ImageView.
            final ImageView lImageView = findViewById(R.id.iv_wla_background);
            final RelativeLayout lBackground = findViewById(R.id.rl_wla_background);
            if(StyleHelper.getInstance().getLoginBackgroundImageUrl() != null && !StyleHelper.getInstance().getLoginBackgroundImageUrl().isEmpty()) {
                lBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                lImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(StyleHelper.getInstance().getLoginBackgroundImageUrl(), lImageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {}

                    // If the image fails to load, this reverses the transparent setup, so the
                    // screen always ends with either a loaded image or the configured colour.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        lImageView.setVisibility(View.GONE);
                        lBackground.setBackgroundColor(Util.findColor(StyleHelper.getInstance().getLoginBackgroundColor()));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {}
                });
            }
            else {
                lBackground.setBackgroundColor(Util.findColor(StyleHelper.getInstance().getLoginBackgroundColor()));
                lImageView.setVisibility(View.GONE);
            }
        }

        // Rows are displayed in the order they are added here: top margin, optional banner,
        // optional Facebook button with its "OR" separator, email field, password field, sign-in
        // button, forgotten-password link, short margin, create-account button, and an optional
        // guest link.
        mHeterogenousAdapter = new HeterogeneousAdapter(new ArrayList<HeterogeneousAdapter.Element>() {
            {
                add(new HeterogeneousAdapter.Element() {
                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {}

                    @Override
                    public int getResourceId() {
                        return R.layout.listitem_wla_margin_standard;
                    }
                });
                
                // The banner row is added only for a non-null, non-empty header image URL.
                // Otherwise the list starts directly with the next row and only an error is
                // logged.
                if(StyleHelper.getInstance().getLoginHeaderImageUrl() != null && !StyleHelper.getInstance().getLoginHeaderImageUrl().isEmpty()) {
                    add(new HeterogeneousAdapter.Element() {
                        @Override
                        public int getResourceId() {
                            return R.layout.listitem_wla_banner;
                        }
    
                        // A new Fresco controller is built on every bind from the current header
                        // URL, and animated images play automatically.
                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                            ((SimpleDraweeView)pViewHolder.itemView.findViewById(R.id.iv_banner_image)).setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(StyleHelper.getInstance().getLoginHeaderImageUrl())).setAutoPlayAnimations(true).build());
                        }
                    });
                }
                else {
                    Log.e("TXD/API", "Missing banner image.");
                }
                
                // Built here, added further down below the sign in form.
                final HeterogeneousAdapter.Element lCreateAccountButton = NativeRegistrationActivity.getButton(NativeSignInActivity.this, StyleHelper.getInstance().getLoginCreateAccountButtonTitle(), new HeterogeneousAdapter.IBindFormat() {
                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                        final RelativeLayout lRelativeLayout = pViewHolder.itemView.findViewById(R.id.rl_wla_button_container);
                        // The cast requires the container's layout params to be
                        // FrameLayout.LayoutParams; otherwise a ClassCastException is thrown at
                        // bind time. Setting the params again also requests a new layout for the
                        // container.
                        lRelativeLayout.setLayoutParams((FrameLayout.LayoutParams)lRelativeLayout.getLayoutParams());
                        pViewHolder.itemView.findViewById(R.id.btn_wla).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View pView) {
                                // A null Facebook id and null attributes make onRegistration fall
                                // back to the email typed so far, if there is any.
                                onRegistration(null, null, redirectToLoyaltyCard);
                            }
                        });
                    }
                }, false);
                
                if(Accessor.getCurrent().isFacebookPlausable(NativeSignInActivity.this)) {
                    add(NativeRegistrationActivity.getFacebookButton(NativeSignInActivity.this, "Sign in with Facebook", new HeterogeneousAdapter.IBindFormat() {
                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {}
                    }, false));
                    
                    // Plain text row reading "OR" that separates the Facebook button from the
                    // email form. Its bottom padding view is hidden so it sits close to the fields
                    // below.
                    add(new HeterogeneousAdapter.Element() {
                        @Override
                        public int getResourceId() {
                            return R.layout.listitem_wla_textview;
                        }
                        
                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                            ((TextView)pViewHolder.itemView.findViewById(R.id.tv_text)).setText("OR");
                            pViewHolder.itemView.findViewById(R.id.fl_pseudo_padding_bottom).setVisibility(View.GONE);
                            StyleHelper.getInstance().setStyledButtonText(((TextView)pViewHolder.itemView.findViewById(R.id.tv_text)));
                            ((TextView)pViewHolder.itemView.findViewById(R.id.tv_text)).setTextColor(getApplyToolbarTintColor());
                        }
                    });
                }
                
                // Every JSONObject literal in this block can throw JSONException. If one does, the
                // catch at the end skips every later add, and the list keeps only the rows added
                // before this block: the margin, the banner and the Facebook rows.
                try {
                    // One empty, read-only list is shared as the history argument by both form
                    // fields here and by the email field in the reset dialog.
                    final List<ApiAttribute> lHistorical = Collections.unmodifiableList(new ArrayList<ApiAttribute>(0));
                    // The JSON object describes the field to onEmbed: a required text input named
                    // "email". The password description below also sets "min" 1 and "max" 128.
                    final ValidationObject lUsernameValidator = NativeRegistrationActivity.onEmbed(NativeSignInActivity.this, ElementProcessor.MAP_PROCESSOR_TYPE.get("email"), new ArrayList<>(0), lHistorical, new JSONObject("{\"name\":\"email\",\"required\":1,\"label\":\"Email\",\"type\":\"text\",\"placeholder\":\"Email Address\"}"), false);
                    
                    final ValidationObject lPasswordValidator = NativeRegistrationActivity.onEmbed(NativeSignInActivity.this, ElementProcessor.MAP_PROCESSOR_TYPE.get("password"), new ArrayList<>(0), lHistorical, new JSONObject("{\"name\":\"password\",\"min\":1,\"max\":128,\"required\":1,\"label\":\"Password\",\"type\":\"password\",\"placeholder\":\"Password\"}"), false);
                    // The caption gets its text but is then hidden, so only the EditText hint-free
                    // input shows. The watcher copies the full field text into mEmailAttribute
                    // after every edit, so the attribute always holds what is currently typed.
                    add(NativeRegistrationActivity.getFrame(lUsernameValidator, new HeterogeneousAdapter.IBindFormat() {
                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                            ((TextView)pViewHolder.itemView.findViewById(R.id.tv_wla_caption)).setText("Email Address");
                            pViewHolder.itemView.findViewById(R.id.tv_wla_caption).setVisibility(View.GONE);
                            final EditText lEditText = ((EditText)pViewHolder.itemView.findViewById(R.id.et_wla_input));
                            lEditText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence pCharSequence, int pInt, int pInt2, int pInt3) {}

                                @Override
                                public void onTextChanged(CharSequence pCharSequence, int pInt, int pInt2, int pInt3) {}

                                @Override
                                public void afterTextChanged(Editable pEditable) {
                                    getEmailAttribute().setValue(lEditText.getText().toString());
                                }
                            });
                        }
                    }, false));
                    add(NativeRegistrationActivity.getFrame(lPasswordValidator, new HeterogeneousAdapter.IBindFormat() {
                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                            ((TextView)pViewHolder.itemView.findViewById(R.id.tv_wla_caption)).setText("Password");
                            pViewHolder.itemView.findViewById(R.id.tv_wla_caption).setVisibility(View.GONE);
                            // The password input uses the id et_password rather than et_wla_input.
                            // onSignIn looks the two fields up by these same ids, so both places
                            // must change together.
                            final EditText lEditText = ((EditText)pViewHolder.itemView.findViewById(R.id.et_password));
                            lEditText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence pCharSequence, int pInt, int pInt2, int pInt3) {}

                                @Override
                                public void onTextChanged(CharSequence pCharSequence, int pInt, int pInt2, int pInt3) {}

                                @Override
                                public void afterTextChanged(Editable pEditable) {
                                    getPasswordAttribute().setValue(lEditText.getText().toString());
                                }
                            });
                        }
                    }, false));

                    // The two validator objects are captured here and reach onSignIn on each tap,
                    // together with the current attribute values.
                    add(NativeRegistrationActivity.getButton(NativeSignInActivity.this, StyleHelper.getInstance().getLoginButtonTitle(), new HeterogeneousAdapter.IBindFormat() {
                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder pRecyclerViewHolder) {
                            pRecyclerViewHolder.itemView.findViewById(R.id.btn_wla).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View pView) {
                                    onSignIn(NativeSignInActivity.this, lUsernameValidator, lPasswordValidator);
                                }
                            });
                        }
                    }, false));
                    // Tapping this link builds a brand-new reset-password dialog each time, with
                    // its own validator, adapter and attribute copy, so nothing from an earlier
                    // dialog carries over.
                    add(new HeterogeneousAdapter.Element() {
                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                            ((TextView)pViewHolder.itemView.findViewById(R.id.tv_text)).setText(StyleHelper.getInstance().getLoginForgottenPasswordButtonTitle());
                            pViewHolder.itemView.findViewById(R.id.fl_pseudo_padding_bottom).setVisibility(View.VISIBLE);
                            StyleHelper.getInstance().setStyledButtonText(((TextView)pViewHolder.itemView.findViewById(R.id.tv_text)));
                            ((TextView)pViewHolder.itemView.findViewById(R.id.tv_text)).setTextColor(getApplyToolbarTintColor());
                            
                            ((TextView)pViewHolder.itemView.findViewById(R.id.tv_text)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View pView) {
                                    try {
                                        // This is a separate validator for the dialog's own email
                                        // field. Validating it has no effect on the validator of
                                        // the sign-in email row.
                                        final ValidationObject lEmailValidator = NativeRegistrationActivity.onEmbed(NativeSignInActivity.this, ElementProcessor.MAP_PROCESSOR_TYPE.get("email"), new ArrayList<>(0), lHistorical, new JSONObject("{\"name\":\"email\",\"required\":1,\"label\":\"Email\",\"type\":\"text\",\"placeholder\":\"Email Address\"}"), false);
                                        final AlertDialog.Builder lAlertDialogBuilder = new AlertDialog.Builder(pView.getContext());
                                        final RecyclerView lElementsRecyclerView = new RecyclerView(pView.getContext());
                                        lElementsRecyclerView.setPadding(0, StyleHelper.getInstance().dp2px(pView.getContext(), 15), 0, 0);
                                        // The dialog reads and writes only lApiAttribute, obtained
                                        // from clone(null) on the email attribute. It starts from
                                        // whatever the login email field holds, so text typed
                                        // there is pre-filled.
                                        final ApiAttribute lApiAttribute = getEmailAttribute().clone(null);
                                        
                                        // One-element arrays let the anonymous classes below fill
                                        // in values after capture. lEditBuffer gets the EditText
                                        // when the row binds, and lAlertBuffer gets the dialog
                                        // once it has been created further down.
                                        final AlertDialog[]  lAlertBuffer   = { null };
                                        final EditText[]     lEditBuffer    = { null };
                                        // Rows are added through getItems() in an instance
                                        // initializer of an anonymous HeterogeneousAdapter
                                        // subclass, starting from an empty list: the email frame
                                        // first, then the reset button.
                                        final HeterogeneousAdapter lHeterogeneousAdapter = new HeterogeneousAdapter(new ArrayList<HeterogeneousAdapter.Element>()) {
                                            {
                                                getItems().add(NativeRegistrationActivity.getFrame(lEmailValidator, new IBindFormat() {
                                                    @Override
                                                    public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                                                        pViewHolder.itemView.findViewById(R.id.tv_wla_caption).setVisibility(View.VISIBLE);
                                                        ((TextView)pViewHolder.itemView.findViewById(R.id.tv_wla_caption)).setText("Email Address:");
                                                        final EditText lEditText = ((EditText)pViewHolder.itemView.findViewById(R.id.et_wla_input));
                                                        lEditBuffer[0] = lEditText;
                                                        lEditText.setHint("Email Address");
                                                        // append rather than setText places the cursor after
                                                        // the pre-filled address. It runs before the watcher
                                                        // is attached, so pre-filling does not write back
                                                        // into lApiAttribute.
                                                        if(lApiAttribute.getValue() != null && !lApiAttribute.getValue().toString().isEmpty()) {
                                                            lEditText.append(lApiAttribute.getValue().toString());
                                                        }
                                                        lEditText.addTextChangedListener(new TextWatcher() {
                                                            @Override
                                                            public void beforeTextChanged(CharSequence pCharSequence, int pInt, int pInt2, int pInt3) {}

                                                            @Override
                                                            public void onTextChanged(CharSequence pCharSequence, int pInt, int pInt2, int pInt3) {}

                                                            @Override
                                                            public void afterTextChanged(Editable pEditable) {
                                                                lApiAttribute.setValue(lEditText.getText().toString());
                                                            }
                                                        });
                                                        
                                                        // The soft keyboard is requested 300 ms after
                                                        // binding, giving the dialog time to appear. It only
                                                        // takes effect because the show listener further
                                                        // down clears the flags that keep input-method focus
                                                        // away from the dialog.
                                                        lEditBuffer[0].postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(lEditBuffer[0], InputMethodManager.SHOW_IMPLICIT);
                                                            }
                                                        }, 300);
                                                    }
                                                }, false));
                                                getItems().add(NativeRegistrationActivity.getButton(pView.getContext(), StyleHelper.getInstance().getLoginResetPasswordButtonTitle(), new IBindFormat() {
                                                    @Override
                                                    public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                                                        pViewHolder.itemView.findViewById(R.id.btn_wla).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View pView) {
                                                                // onValidate returning null counts as valid. When it
                                                                // is not null, nothing is sent and the dialog stays
                                                                // open, leaving the validation view to show the
                                                                // problem.
                                                                final boolean lIsValid = ElementProcessor.onValidate(pView.getContext(), lEmailValidator.getView(), lEmailValidator.getiValidationList(), false, true, true) == null;
                                                                if(lIsValid) {
                                                                    try {
                                                                        // The result and the failure callbacks show the same
                                                                        // "Request sent" alert with identical text, so the
                                                                        // user sees the same outcome whether or not the
                                                                        // request succeeded.
                                                                        getTXDApplication().getIOrderClient().onResetPassword(lApiAttribute.getValue().toString(), new ApiCallback<Boolean>() {
                                                                            @Override
                                                                            public void onRequestResult(iOrderClient pIOrderClient, ApiResponse pApiResponse, Boolean pBoolean) {
                                                                                runOnUiThread(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        final TXDAlertDialogBuilder lAlertDialogBuilder = new TXDAlertDialogBuilder(NativeSignInActivity.this);
                                                                                        lAlertDialogBuilder.setTitle("Request sent");
                                                                                        lAlertDialogBuilder.setMessage("Thank you for your request. If this email address exists in our database we will reset your password and email you.");
                                                                                        StyleHelper.getInstance().styleAlert(lAlertDialogBuilder);
                                                                                        // The map pairs a button key with its label and
                                                                                        // listener. The positive button does nothing itself,
                                                                                        // and the BUTTON_DISMISS entry's listener runs
                                                                                        // onCallToAction to close the reset dialog.
                                                                                        RootDialogHandler.getSingleton().show(NativeSignInActivity.this, lAlertDialogBuilder, new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>() {
                                                                                            {
                                                                                                put(DialogInterface.BUTTON_POSITIVE, new Pair<String, DialogInterface.OnClickListener>("Continue", new DialogInterface.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(DialogInterface pDialogInterface, int pEnum) {
                                                                                                        
                                                                                                    }
                                                                                                }));
                                                                                                put(RootDialogHandler.BUTTON_DISMISS, new Pair<String, DialogInterface.OnClickListener>("~~~~~~", new DialogInterface.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(DialogInterface pDialogInterface, int pEnum) {
                                                                                                        onCallToAction();
                                                                                                    }
                                                                                                }));
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                });
                                                                            }

                                                                            @Override
                                                                            public void onRequestFailed(JSONObject pJSONObject, ApiError pApiError) {
                                                                                runOnUiThread(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        final TXDAlertDialogBuilder lAlertDialogBuilder = new TXDAlertDialogBuilder(NativeSignInActivity.this);
                                                                                        lAlertDialogBuilder.setTitle("Request sent");
                                                                                        lAlertDialogBuilder.setMessage("Thank you for your request. If this email address exists in our database we will reset your password and email you.");
                                                                                        StyleHelper.getInstance().styleAlert(lAlertDialogBuilder);
                                                                                        RootDialogHandler.getSingleton().show(NativeSignInActivity.this, lAlertDialogBuilder, new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>() {
                                                                                            {
                                                                                                put(DialogInterface.BUTTON_POSITIVE, new Pair<String, DialogInterface.OnClickListener>("Continue", new DialogInterface.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(DialogInterface pDialogInterface, int pEnum) {
                                                                                                        
                                                                                                    }
                                                                                                }));
                                                                                                put(RootDialogHandler.BUTTON_DISMISS, new Pair<String, DialogInterface.OnClickListener>("~~~~~~", new DialogInterface.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(DialogInterface pDialogInterface, int pEnum) {
                                                                                                        onCallToAction();
                                                                                                    }
                                                                                                }));
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                });
                                                                            }
                                                                            
                                                                            // Focus is cleared from the email field before the
                                                                            // reset dialog is dismissed. The null and isShowing
                                                                            // checks guard against the dialog already being gone
                                                                            // when the alert is closed.
                                                                            private void onCallToAction() {
                                                                                lEditBuffer[0].clearFocus();
                                                                                if(lAlertBuffer[0] != null && lAlertBuffer[0].isShowing()) lAlertBuffer[0].dismiss();
                                                                            }
                                                                        });
                                                                    }
                                                                    catch(JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    }
                                                }, false));
                                            }
                                        };
                                        // The layout manager and adapter must be set before the
                                        // RecyclerView becomes the dialog's view, so the rows
                                        // exist when the dialog measures its content.
                                        lElementsRecyclerView.setAdapter(lHeterogeneousAdapter);
                                        lElementsRecyclerView.setLayoutManager(new LinearLayoutManager(NativeSignInActivity.this));
                                        lHeterogeneousAdapter.notifyDataSetChanged();
                                        lAlertDialogBuilder.setView(lElementsRecyclerView);
                                        lAlertBuffer[0] = lAlertDialogBuilder.create();
                                        
                                        // AlertDialog blocks input-method focus when its content
                                        // does not look like a text editor at creation time, and
                                        // the RecyclerView is still empty then. Clearing both
                                        // flags when the dialog is shown lets the email field
                                        // bring up the keyboard.
                                        lAlertBuffer[0].setOnShowListener(new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialog) {
                                                lAlertBuffer[0].getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                            }
                                        });
                                        
                                        RootDialogHandler.getSingleton().show(NativeSignInActivity.this, lAlertBuffer[0]);
                                    }
                                    catch(JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        
                        @Override
                        public int getResourceId() {
                            return R.layout.listitem_wla_textview;
                        }
                    });
                    // Short margin row that separates the forgotten-password link from the
                    // create-account button added next.
                    add(new HeterogeneousAdapter.Element() {
                        @Override
                        public int getResourceId() {
                            return R.layout.listitem_wla_margin_short;
                        }
                        
                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {

                        }
                    });
                    add(lCreateAccountButton);
                    
                    //conditionally add continue as guest button based on certain conditions.
                    if (StyleHelper.getInstance().isUseNativeLogin(NativeSignInActivity.this)
                            && StyleHelper.getInstance().getIsUseGuestCheckout()
                            && Accessor.getCurrent().getOrderingMode().isSupportsGuestCheckout()
                            && (BasketActivity.class.equals(getReturnScreen()) || BillScreenActivity.class.equals(getReturnScreen()))) {
                        add(new HeterogeneousAdapter.Element() {
                            @Override
                            public int getResourceId() {
                                return R.layout.listitem_wla_textview; //reuse the textview used to render the forgot password button.
                            }

                            @Override
                            public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder) {
                                ((TextView)pViewHolder.itemView.findViewById(R.id.tv_text)).setText(StyleHelper.getInstance().getLoginContinueAsGuestButtonTitle());
                                pViewHolder.itemView.findViewById(R.id.fl_pseudo_padding_top).setVisibility(View.GONE);
                                pViewHolder.itemView.findViewById(R.id.fl_pseudo_padding_bottom).setVisibility(View.GONE);
                                StyleHelper.getInstance().setStyledButtonText(((TextView)pViewHolder.itemView.findViewById(R.id.tv_text)));
                                ((TextView)pViewHolder.itemView.findViewById(R.id.tv_text)).setTextColor(getApplyToolbarTintColor());
                                pViewHolder.itemView.findViewById(R.id.fl_pseudo_padding_top).setVisibility(View.GONE);

                                pViewHolder.itemView.findViewById(R.id.tv_text).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //if user clicks continue as guest, mark them as not signed in and continue as a guest.
                                        Accessor.getCurrent().getPreferences().setIsSignedIn(false);
                                        // The third argument is true here and false in
                                        // onReactToSignIn, which separates the guest path from a
                                        // real sign-in. finish then removes this screen from the
                                        // back stack.
                                        NativeRegistrationActivity.onSignedIn(NativeSignInActivity.this, getReturnScreen(), true);
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The adapter is attached only after the whole element list has been built, so the first
        // layout already shows every row.
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        getRecyclerView().setAdapter(getHeterogeneousAdapter());
        TXDAnalytics.getInstance().screenView(this, "User Sign Up Native");
        setSupportActionBar(((Toolbar)findViewById(R.id.toolbar)));
        setBarTitle("");
        // When the up arrow is shown, onOptionsItemSelected handles android.R.id.home by finishing
        // this activity.
        if(isShowBackButton()) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Panning rather than resizing keeps the list at full height while the keyboard is open,
        // moving the window so the focused field stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSwipeRefreshLayout().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
    }
    
    @Override
    public void onResume() {
        // This also closes the screen when the user comes back from a flow that signed them in,
        // such as a completed registration started from here.
        super.onResume();
        if(Accessor.getCurrent().isSignedIn()) {
            finish();
        }
    }
    
    /**
     * The token from the Facebook login is used for a Graph "me" request. Its JSON is turned into
     * lFacebookUser, which is then sent to the ordering client's login in place of an email and
     * password.
     */
    @Override
    public void onSuccess(LoginResult pLoginResult) {
        NativeRegistrationActivity.onExecuteGraphRequest(GraphRequest.newMeRequest(pLoginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject pJSONObject, final GraphResponse pGraphResponse) {
                try {
                    final JSONObject lFacebookUser = NativeRegistrationActivity.getFacebookUser(pJSONObject, pGraphResponse);
                    getTXDApplication().getIOrderClient().onLoginUser(lFacebookUser, new LoginUserCallback(NativeSignInActivity.this, true) {
                        @Override
                        public void onRequestResult(iOrderClient pIOrderClient, ApiResponse pApiResponse, LoginUserResponse pLoginUserResponse) {
                            // The LoginUserCallback superclass runs first, then the success alert
                            // is shown on the UI thread, because onReactToSignIn builds dialogs.
                            super.onRequestResult(pIOrderClient, pApiResponse, pLoginUserResponse);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onReactToSignIn();
                                }
                            });
                        }

                        @Override
                        public void onRequestFailed(JSONObject pJSONObject, final ApiError pApiError) {
                            super.onRequestFailed(pJSONObject, pApiError);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only this error code leads to registration, with the
                                    // Facebook user id and the attributes taken from lFacebookUser
                                    // as pre-fill. Any other error is logged and nothing is shown
                                    // to the user.
                                    if(pApiError.getHttpCode() == -952) {
                                        //Means we can't find this user based on this facebook attributes, launch registration activity.
                                        Log.d("TXD/API", "unable to find user");
                                        onRegistration(NativeRegistrationActivity.getFacebookUserId(lFacebookUser, pGraphResponse), NativeRegistrationActivity.getApiAttributes(lFacebookUser), redirectToLoyaltyCard);
                                    }
                                    else {
                                        //Something amiss with the command.
                                        Log.d("TXD/API", "got a genuine error");
                                    }
                                }
                            });
                        }
                    });
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    @Override
    public void onCancel() {
        
    }

    /**
     * Facebook SDK errors are only logged and printed, and the screen stays as it is.
     */
    @Override
    public void onError(FacebookException pFacebookException) {
        Log.d("TXD/API", "Encountered a facebook exception " + pFacebookException);
        pFacebookException.printStackTrace();
    }

    @Override
    protected void onActivityResult(int pRequesCode, int pResultCode, Intent pIntent) {
        // Every result passes through here, including the one for CODE_REQUEST_REGISTRATION. The
        // callback manager acts only on request codes registered by the Facebook SDK, and without
        // this call onSuccess would never be reached.
        super.onActivityResult(pRequesCode, pResultCode, pIntent);
        Log.d("TXD/API", "Delegating activity result, code " + pRequesCode + ", " + pResultCode);
        /* Connect onActivityResult from current activity to onActivityResult of CallbackManager instance (facebook example). */
        getCallbackManager().onActivityResult(pRequesCode, pResultCode, pIntent);
        /* If requestcode is registration and resultcode isn't 1. */
        if(pRequesCode == CODE_REQUEST_REGISTRATION && pResultCode != NativeRegistrationActivity.CODE_RESULT_INCOMPLETE_SIGN_IN) {
            Log.d("TXD/API", "got request return");
        }
    }

    /**
     * <p>
     * Method orchestrating the sign in functionality.
     * <br>
     * Method callback, fired when the user taps the button to sign in.
     * </p>
     */
    private void onSignIn(final NativeSignInActivity pNativeSignInActivity, final ValidationObject pEmailValidator, final ValidationObject pPasswordValidator) {
        // A validator that ends up in either returned list counts as a failure, so sign-in goes
        // ahead only when both lists are empty. For example, a password filled in with an email of
        // "abc" that fails its check leads to "Invalid email address."
        final List<NativeRegistrationActivity.IValidator> lEmailValidators    = ElementProcessor.getActiveValidators(pEmailValidator.getiValidationList());
        final List<NativeRegistrationActivity.IValidator> lPassValidators     = ElementProcessor.getActiveValidators(pPasswordValidator.getiValidationList());
        final boolean lOkToProceed                                  = lEmailValidators.isEmpty() && lPassValidators.isEmpty();

        if(lOkToProceed) {
            // A new progress dialog is made for each attempt and shown before the request starts.
            // Both callbacks call onUpdateUi, so it is hidden whether the login succeeds or fails.
            final ProgressDialog lProgressDialog = new ProgressDialog(this);
            lProgressDialog.setTitle("Signing In...");
            StyleHelper.getInstance().setStyledProgressDialog(this, lProgressDialog);
            RootDialogHandler.getSingleton().show(this, lProgressDialog);
            try {
                // The values come from the text watchers on the two rows, not from the validators,
                // so they hold exactly what is in the fields at the time of the tap.
                getTXDApplication().getIOrderClient().onLoginUser(getEmailAttribute().getValue().toString(), getPasswordAttribute().getValue().toString(), new LoginUserCallback(this, true) {
                    @Override
                    public void onRequestResult(iOrderClient pIOrderClient, ApiResponse pApiResponse, LoginUserResponse pLoginUserResponse) {
                        super.onRequestResult(pIOrderClient, pApiResponse, pLoginUserResponse);
                        pNativeSignInActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The success alert is queued before the progress dialog is
                                // hidden. Navigation then waits for the alert's dismiss handler in
                                // onReactToSignIn.
                                onReactToSignIn();
                                onUpdateUi();
                            }
                        });
                    }
                    
                    @Override
                    public void onRequestFailed(JSONObject pJSONObject, final ApiError pApiError) {
                        super.onRequestFailed(pJSONObject, pApiError);
                        pNativeSignInActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The title comes from getSignInFailedTitle and the message from
                                // the API error. The progress dialog is hidden before the alert is
                                // shown.
                                final TXDAlertDialogBuilder lAlertDialogBuilder = new TXDAlertDialogBuilder(NativeSignInActivity.this);
                                lAlertDialogBuilder.setTitle(getSignInFailedTitle());
                                lAlertDialogBuilder.setMessage(pApiError.getMessage());
                                StyleHelper.getInstance().styleAlert(lAlertDialogBuilder);
                                onUpdateUi();
                                RootDialogHandler.getSingleton().show(NativeSignInActivity.this, lAlertDialogBuilder, new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>() {
                                    {
                                        put(DialogInterface.BUTTON_POSITIVE, new Pair<String, DialogInterface.OnClickListener>("Continue", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface pDialogInterface, int pInt) {
                                            }
                                        }));
                                    }
                                });
                            }
                        });
                    }
                    
                    /**
                     * Hides the progress dialog if it is showing.
                     */
                    private void onUpdateUi() {
                        // hide() leaves the dialog object attached. Each attempt creates its own
                        // dialog, so the next attempt never reuses this one.
                        if(lProgressDialog.isShowing()) lProgressDialog.hide();
                    }
                });
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            // The message is picked in order: both fields empty, then email failures, then
            // password. For example, an empty email with a typed password shows "Please enter your
            // email address." when the email validators fail, and an email that passes with an
            // empty password shows "Please enter your password."
            final TXDAlertDialogBuilder lAlertDialogBuilder = new TXDAlertDialogBuilder(this);
            lAlertDialogBuilder.setTitle("Sorry");
            
            final EditText lEmailText = ((EditText)pEmailValidator.getView().findViewById(R.id.et_wla_input));
            final EditText lPassText = ((EditText)pPasswordValidator.getView().findViewById(R.id.et_password));
            if(lEmailText.getText().toString().isEmpty() && lPassText.getText().toString().isEmpty()) {
                lAlertDialogBuilder.setMessage("Please enter your email address and password.");
            }
            else if(!lEmailValidators.isEmpty()) {
                if(lEmailText.getText().toString().isEmpty()) {
                    lAlertDialogBuilder.setMessage("Please enter your email address.");
                }
                else {
                    lAlertDialogBuilder.setMessage("Invalid email address.");
                }
            }
            else {
                if(lPassText.getText().toString().isEmpty()) {
                    lAlertDialogBuilder.setMessage("Please enter your password.");
                }
                else {
                    lAlertDialogBuilder.setMessage("Invalid password.");
                }
            }
            StyleHelper.getInstance().styleAlert(lAlertDialogBuilder);
            RootDialogHandler.getSingleton().show(this, lAlertDialogBuilder, new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>() {
                {
                    put(DialogInterface.BUTTON_POSITIVE, new Pair<String, DialogInterface.OnClickListener>("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface pDialogInterface, int pInt) {}
                    }));
                }
            });
        }
    }
    
    /**
     * Shows the signed-in alert and, on its call to action, continues to the loyalty card link or the return screen.
     */
    private void onReactToSignIn() {
        // Shared by the typed-credentials and Facebook paths. Both pass through their
        // LoginUserCallback superclass before calling this.
        final TXDAlertDialogBuilder lAlertDialogBuilder = new TXDAlertDialogBuilder(NativeSignInActivity.this);
        lAlertDialogBuilder.setTitle(MESSAGE_LOGIN_SUCCESSFUL);
        StyleHelper.getInstance().styleAlert(lAlertDialogBuilder);
        RootDialogHandler.getSingleton().show(NativeSignInActivity.this, lAlertDialogBuilder, new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>() {
            {
                put(DialogInterface.BUTTON_POSITIVE, new Pair<String, DialogInterface.OnClickListener>("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialogInterface, int pInt) {

                    }
                }));
                // Navigation happens when the alert is dismissed, not on the positive button,
                // whose listener is empty. In loyalty mode this screen is finished and native
                // sign-up is launched with "isLinkLoyalty" set; otherwise onSignedIn goes to the
                // stored return screen as a real sign-in.
                put(RootDialogHandler.BUTTON_DISMISS, new Pair<String, DialogInterface.OnClickListener>("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialogInterface, int pInt) {
                        if(redirectToLoyaltyCard) {
                            finish();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isLinkLoyalty", true);
                            onLaunchNativeSignUp(bundle, false);
                        } else {
                            NativeRegistrationActivity.onSignedIn(NativeSignInActivity.this, getReturnScreen(), false);
                        }
                    }
                }));
            }
        });
    }

    /**
     * <p>
     * Method executing the necessary actions to launch a {@link NativeRegistrationActivity} instance.
     * </p>
     *
     * @param pFacebookUserId   The facebook user ID of this user if this is a registration initiated from facebook.
     * @param pApiAttributes    A {@link ArrayList} of {@link ApiAttribute} instantiations to populate the registration with.
     */
    private void onRegistration(String pFacebookUserId, ArrayList<ApiAttribute> pApiAttributes, boolean verifyLoyalty) {
        // Starts from a copy of this activity's extras, or an empty bundle, so other extras pass
        // through to registration. "verifyLoyaltyIntent" was removed from the intent in onCreate
        // and is put back only when verifyLoyalty is true.
        Bundle lExtras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if(pApiAttributes == null || pApiAttributes.isEmpty()) {
            if(getEmailAttribute().getValue() != null && !(getEmailAttribute().getValue().toString()).isEmpty()) {
                final ArrayList<ApiAttribute> lList = new ArrayList<>();
                lList.add(getEmailAttribute());
                lExtras.putSerializable("userInitialDetails", lList);
            }
        }
        else {
            lExtras.putSerializable("userInitialDetails", pApiAttributes);
        }

        if (verifyLoyalty) {
            lExtras.putBoolean("verifyLoyaltyIntent", true);
        }

        if(pFacebookUserId != null && !pFacebookUserId.isEmpty()) {
            lExtras.putString("facebookUserId", pFacebookUserId);
        }
        // The registration screen always opens as a new user, and the return screen is forwarded
        // only when one was resolved in onCreate.
        lExtras.putBoolean("isUpdateUser", false);
        if(getReturnScreen() != null) {
            addReturnScreenToBundle(lExtras, getReturnScreen());
        }
        
        // It is started for a result with CODE_REQUEST_REGISTRATION, so its result comes back
        // through onActivityResult. If the user signs in there, onResume closes this screen.
        openActivity(NativeRegistrationActivity.class, false, null, null, CODE_REQUEST_REGISTRATION, lExtras);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_back_negative);
    }
    
    /**
     * Stores the class's fully qualified name under the same key that onCreate resolves with
     * Class.forName. It returns the same bundle so callers can chain it while building extras.
     */
    public static Bundle addReturnScreenToBundle(final Bundle pBundle, Class<? extends BaseActivity> pActivityClass) {
        pBundle.putString("KEY_EXTRAS_RETURN_SCREEN", pActivityClass.getName());
        return pBundle;
    }
    
    /**
     * Only the toolbar's up arrow is handled, and it simply finishes. Any other item returns false
     * without calling the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem pMenuItem) {
        switch(pMenuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default: break;
        }
        return false;
    }
    
    private HeterogeneousAdapter getHeterogeneousAdapter() {
        return mHeterogenousAdapter;
    }
    
    private RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
    
    private SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }
    
    private ApiAttribute getEmailAttribute() {
        return mEmailAttribute;
    }

    private ApiAttribute getPasswordAttribute() {
        return mPasswordAttribute;
    }
    
    private void setReturnScreen(Class<? extends BaseActivity> pActivityClass) {
        mReturnScreen = pActivityClass;
    }
    
    /**
     * Null when no return-screen extra was given or its class name could not be found. In that
     * case the guest row is left out and onRegistration forwards no return screen.
     */
    private Class<? extends BaseActivity> getReturnScreen() {
        return mReturnScreen;
    }
    
    private void setShowBackButton(boolean pShowBackButton) {
        mShowBackButton = pShowBackButton;
    }
    
    private boolean isShowBackButton() {
        return mShowBackButton;
    }
    
    private CallbackManager getCallbackManager() {
        return mCallbackManager;
    }
    
    /**
     * Used as the title of the alert shown when the ordering client reports a failed
     * typed-credentials login.
     */
    private String getSignInFailedTitle() {
        return "Couldn't sign in";
    }
}

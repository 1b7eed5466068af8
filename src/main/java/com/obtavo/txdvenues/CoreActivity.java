package com.obtavo.txdvenues;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;

import com.alnomex.protocol.IBackButtonListener;
import com.ixvonor.activity.signup.NativeRegistrationActivity;
import com.ixvonor.activity.signup.NativeSignInActivity;
import com.ixvonor.api.callback.AvailabilityCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.AvailabilityResponse;
import com.ixvonor.data.DaoLapse;
import com.ixvonor.events.EventAppBackgrounded;
import com.ixvonor.lapsed.constants.VenueCanPlaceOrderRunnable;
import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.FontCacheHelper;
import com.obtavo.util.Interface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every screen: registers with the {@link Accessor} and the {@link EventBus} while started, hands activity
 * results, permission results and back presses to the listeners that ask for them, and runs the terms check.
 */
public abstract class CoreActivity extends AppCompatActivity {

    public static final String INTENTKEY_SHOULD_REQUEST_TERMS = "CoreActivity/INTENTKEY_SHOULD_REQUEST_TERMS";
    public static final String INTENTKEY_BACK_BUTTON_HANDLER = "CoreActivity/INTENTKEY_BACK_BUTTON_HANDLER";

    public interface IActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface IPermissionsResultListener {
        void onActivityResult(int requestCode, String[] permissions, int[] grantResults);
    }

    private final List<Runnable> mShutdowns = new ArrayList<>();
    private final List<IBackButtonListener> mBackButtonListeners = new ArrayList<>();
    private final Map<Integer, IActivityResultListener> mActivityResultListeners = new HashMap<>();
    private final Map<Integer, IPermissionsResultListener> mPermissionsResultListeners = new HashMap<>();
    private int mResumeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Object lBackButtonHandler = getIntent().getSerializableExtra(INTENTKEY_BACK_BUTTON_HANDLER);
        if (lBackButtonHandler instanceof IBackButtonListener) getBackButtonListeners().add((IBackButtonListener) lBackButtonHandler);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getAccessor().registerActivityDidStart(this);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException pException) {
            // This screen has no @Subscribe methods.
        }
        if (getIntent().getBooleanExtra(INTENTKEY_SHOULD_REQUEST_TERMS, false) && isTermsSupported()) {
            getIntent().removeExtra(INTENTKEY_SHOULD_REQUEST_TERMS);
            getAccessor().getTermsHelper().processTerms();
        }
    }

    @Override
    protected void onResume() {
        // Coming back from the background counts as a first resume again.
        mResumeCount = (EventBus.getDefault().removeStickyEvent(EventAppBackgrounded.class) != null) ? 1 : (mResumeCount + 1);
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        getAccessor().registerActivityDidStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        synchronized (getShutdowns()) {
            for (Runnable lRunnable : getShutdowns()) lRunnable.run();
            getShutdowns().clear();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        for (IBackButtonListener lListener : new ArrayList<>(getBackButtonListeners())) {
            if (lListener.onBackPressed()) return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final IActivityResultListener lListener = mActivityResultListeners.remove(requestCode);
        if (lListener != null) lListener.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final IPermissionsResultListener lListener = mPermissionsResultListeners.remove(requestCode);
        if (lListener != null) lListener.onActivityResult(requestCode, permissions, grantResults);
    }

    /** Hands the result of the next activity started for {@code pRequestCode} to {@code pListener}. */
    public void onAnticipateResult(Integer pRequestCode, IActivityResultListener pListener) {
        mActivityResultListeners.put(pRequestCode, pListener);
    }

    public void onAnticipateResult(Integer pRequestCode, IPermissionsResultListener pListener) {
        mPermissionsResultListeners.put(pRequestCode, pListener);
    }

    public static void onAnticipateResult(CoreActivity pActivity, Integer pRequestCode, IActivityResultListener pListener) {
        pActivity.onAnticipateResult(pRequestCode, pListener);
    }

    /** Runs when this screen is destroyed (dismissing its dialogs). */
    public List<Runnable> getShutdowns() {
        return mShutdowns;
    }

    /** Asked in turn on a back press; the first one that returns true consumes it. */
    public List<IBackButtonListener> getBackButtonListeners() {
        return mBackButtonListeners;
    }

    public TXDApplication getTXDApplication() {
        return (TXDApplication) getApplication();
    }

    public Accessor getAccessor() {
        return Accessor.getCurrent();
    }

    /** Whether this screen has been resumed before (since it came to the foreground). */
    public boolean isMultiResume() {
        return mResumeCount > 1;
    }

    public boolean isOrderingProcess() {
        return false;
    }

    protected boolean isTermsSupported() {
        return true;
    }

    public void alert(String pTitle, String pMessage) {
        alert(pTitle, pMessage, true, null);
    }

    public void alert(String pTitle, String pMessage, boolean pCancelable, DialogInterface.OnClickListener pOnOk) {
        final TXDAlertDialogBuilder lBuilder = new TXDAlertDialogBuilder(this);
        lBuilder.setTitle(pTitle).setMessage(pMessage).setCancelable(pCancelable).setPositiveButton("OK", pOnOk);
        StyleHelper.getInstance().styleAlert(lBuilder);
        RootDialogHandler.getSingleton().show(this, lBuilder.create());
    }

    public void showErrorDialog(CoreActivity pActivity, String pTitle, String pMessage, boolean pExit) {
        Interface.showErrorDialog(pActivity, pTitle, pMessage, this, pExit);
    }

    public void closeKeyboard() {
        Interface.hideKeyboard(this);
    }

    public void setBarTitle(String pTitle) {
        setBarTitle(pTitle, null);
    }

    public void setBarTitle(String pTitle, String pSubtitle) {
        final ActionBar lActionBar = getSupportActionBar();
        if (lActionBar == null) return;
        lActionBar.setTitle(pTitle);
        lActionBar.setSubtitle(pSubtitle);
        final Toolbar lToolbar = findViewById(R.id.toolbar);
        if (lToolbar == null || pTitle == null) return;
        for (int i = 0; i < lToolbar.getChildCount(); i++) {
            final View lChild = lToolbar.getChildAt(i);
            if (lChild instanceof TextView && pTitle.equals(((TextView) lChild).getText().toString())) {
                setStylediZoneNavigationBarTitle((TextView) lChild, pTitle);
            }
        }
    }

    /** Shows {@code pTitle} in {@code pTextView} with the toolbar title's font and size. */
    public static void setStylediZoneNavigationBarTitle(TextView pTextView, String pTitle) {
        pTextView.setText(pTitle);
        pTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 + StyleHelper.getInstance().getToolbarTitleFontOffset());
        final String lFontName = StyleHelper.getInstance().getToolbarNavigationFont();
        if (lFontName != null && lFontName.length() > 0) {
            try {
                pTextView.setTypeface(FontCacheHelper.getFont(pTextView.getContext().getAssets(), lFontName));
            } catch (Exception pException) {
                pException.printStackTrace();
            }
        }
    }

    public void openActivity(Class<? extends Activity> pActivityClass, boolean pFinish) {
        openActivity(pActivityClass, pFinish, null);
    }

    public void openActivity(Class<? extends Activity> pActivityClass, boolean pFinish, Bundle pExtras) {
        openActivity(pActivityClass, pFinish, null, null, -1, pExtras);
    }

    /**
     * Starts {@code pActivityClass} with {@code pExtras}, for a result when {@code pRequestCode >= 0}, with the given
     * transition when one of the animations is not null, and finishes this screen when {@code pFinish}.
     */
    public void openActivity(Class<? extends Activity> pActivityClass, boolean pFinish, Integer pEnterAnim, Integer pExitAnim, int pRequestCode, Bundle pExtras) {
        final Intent lIntent = new Intent(this, pActivityClass);
        if (pExtras != null) lIntent.putExtras(pExtras);
        if (pRequestCode >= 0) startActivityForResult(lIntent, pRequestCode);
        else startActivity(lIntent);
        if (pEnterAnim != null || pExitAnim != null) {
            overridePendingTransition(pEnterAnim != null ? pEnterAnim : 0, pExitAnim != null ? pExitAnim : 0);
        }
        if (pFinish) finish();
    }

    /** Opens {@code pUrl} in an in-app web page. */
    public void openWebPageActivity(String pUrl) {
        final Bundle lExtras = new Bundle();
        lExtras.putString("INTENTKEY_SPECIALPROMO_WEBVIEW_URL", pUrl);
        openActivity(SpecialPromotionActivity.class, false, lExtras);
    }

    /**
     * Opens the native account flow: sign in, or the account details of a signed in user (which also links a loyalty
     * card when the extras ask for it). {@code pAnimate} slides the new screen in.
     */
    public void onLaunchNativeSignUp(Bundle pExtras, boolean pAnimate) {
        final Bundle lExtras = (pExtras != null) ? pExtras : new Bundle();
        if (getAccessor().isSignedIn()) {
            lExtras.putBoolean(NativeRegistrationActivity.KEY_EXTRAS_IS_UPDATE_DETAILS, true);
            openActivity(NativeRegistrationActivity.class, false, lExtras);
        } else {
            openActivity(NativeSignInActivity.class, false, lExtras);
        }
        if (pAnimate) overridePendingTransition(R.anim.slide_in, R.anim.slide_back_negative);
    }

    /**
     * Asks the server whether the current venue takes orders. When it does not, warns the user once a day, or always
     * when {@code pPrompt}, and tells {@code pCallback} whether the warning was shown.
     */
    public void onCheckAvailability(final Activity pActivity, final boolean pPrompt, final DaoLapse.Runnable pCallback) {
        final long lVenueId = getAccessor().getCurrentVenueId();
        final long lMenuId = getAccessor().getCurrentMenuId(this);
        try {
            getTXDApplication().getIOrderClient().getAvailability(lVenueId, (lMenuId > 0) ? lMenuId : -1L, new AvailabilityCallback() {
                @Override
                public void onRequestResult(iOrderClient pClient, ApiResponse pResponse, AvailabilityResponse pAvailability) {
                    super.onRequestResult(pClient, pResponse, pAvailability);
                    if (pAvailability.isCanPlaceOrder()) return;
                    pActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DaoLapse.handle(getAccessor().getDaoSession(), new VenueCanPlaceOrderRunnable(pActivity, lVenueId) {
                                @Override
                                public Pair<String, DialogInterface.OnClickListener> getPositive() {
                                    return new Pair<String, DialogInterface.OnClickListener>(TEXT_BUTTON_POSITIVE, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface pDialog, int pWhich) {
                                        }
                                    });
                                }

                                @Override
                                public boolean isOverrideLapse() {
                                    return pPrompt;
                                }

                                @Override
                                public void onAccepted(boolean pFirstTimeExecution) {
                                    super.onAccepted(pFirstTimeExecution);
                                    if (pCallback != null) pCallback.onAccepted(pFirstTimeExecution);
                                }

                                @Override
                                public void onRejected() {
                                    if (pCallback != null) pCallback.onRejected();
                                }
                            });
                        }
                    });
                }
            });
        } catch (JSONException pException) {
            Log.e("TXD/API", "Failed to check availability: " + pException.getMessage());
        }
    }

}

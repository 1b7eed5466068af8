/*
 * Drives the prompt that asks a signed-in user to accept updated terms before continuing.
 * processTerms registers the helper on the EventBus and requests the user profile; if the profile
 * flags needsToAcceptTerms, the terms list is fetched, filtered to the ones that should prompt,
 * and walked one at a time through mTermsCounter. Each term first appears as a non-cancelable
 * alert, then opens a VenueActivity web view whose back button posts a TermsEvent, and
 * activity-finish callbacks plus TermsEvents either advance to the next term or raise a decline
 * warning. Declining submits the choice and posts a sticky event to send the user home, and
 * unmount resets all shared state and unregisters from the bus.
 */
package com.alnomex.termsdialog.mvp.presenter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvonor.api.APIErrorHandler;
import com.ixvonor.api.callback.ApiCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.LoginUserResponse;
import com.ixvonor.events.EventShouldPushUserBackToHome;
import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.VenueActivity;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.Util;
import com.alnomex.profile.ProfileManager;
import com.alnomex.protocol.IBackButtonListener;
import com.alnomex.termsdialog.Term;
import com.alnomex.termsdialog.TermDisplayDialog;
import com.alnomex.termsdialog.event.TermsEvent;
import com.alnomex.termsdialog.event.TermsFatalException;
import com.alnomex.termsdialog.mvp.view.TermsDecorator;
import com.alnomex.termsdialog.protocol.ITermsToAcceptCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own callback for the fetched terms list and as an activity listener, so one instance
 * holds the whole walk through the terms and must stay alive until unmount runs.
 */
public class TermsHelper
        implements
            ITermsToAcceptCallback,
            CoreActivity.IActivityResultListener,
            Accessor.IActivityLifeCycleListener {

    /**
     * Namespaced extra keys carry the term's type and version into the VenueActivity intent, so
     * onSubmitAgreementStatus can read them back from whatever activity it is handed.
     */
    private static final String INTENTKEY_TERMS_TYPE = "TermsHelper/INTENTKEY_TERMS_TYPE";
    private static final String INTENTKEY_TERMS_VERSION = "TermsHelper/INTENTKEY_TERMS_VERSION";
    /**
     * Request code registered through CoreActivity.onAnticipateResult when the terms screen is
     * launched.
     */
    private static final Integer CODE_REQUEST_TERMS_ACTIVITY_COMPLETED
            = 604;

    /**
     * Start value of mTermsCounter, chosen so the first increment in iterateTerms lands on index
     * 0.
     */
    private static final int INDEX_TERMS_UNINTIAILIZED
            = -1;
    private static final String DIALOG_LOADING_TITLE
            = "Updating...";
    private static final String DIALOG_WARNING_TITLE
            = "Are you sure you want to decline?";
    /**
     * Format string filled with the current term's type; a type of "privacy" gives "By declining
     * the privacy policy, you will be logged out of the application."
     */
    private static final String DIALOG_WARNING_DESCRIPTION
            = "By declining the %s policy, you will be logged out of the application.";

    private CoreActivity mCoreActivity
            = null;
    private List<Term> mTerms;
    /**
     * Tri-state flag: null means no answer from the terms screen is pending, true means the user
     * accepted and the next term should follow once that screen finishes, false means a decline is
     * being handled.
     */
    private Boolean mDidAcceptLast
            = null;
    /**
     * Index into mTerms of the term currently on screen; -1 before the walk starts and after
     * unmount.
     */
    private int mTermsCounter
            = INDEX_TERMS_UNINTIAILIZED;

    /**
     * Set true once an alert has actually been shown; processTerms refuses to start a second walk
     * while it is set.
     */
    private boolean mShowingTerms
            = false;

    /**
     * Dialog that should be re-shown on the new top-most activity if its host activity finishes
     * before the user presses a button; null when nothing needs restoring.
     */
    private TermDisplayDialog mActiveTermDisplayDialog
            = null;

    /**
     * Receives the result posted from the terms screen, for example by TermsBackButtonHandler when
     * back is pressed; it runs on the main thread because it may open dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onHandleEvent(TermsEvent pTermsEvent) {
        try {
            // An accepted result is left stored so onActivityFinished can advance to the next term
            // when the VenueActivity closes.
            setDidAcceptLast(pTermsEvent.isTermsAccepted());

            if (!pTermsEvent.isTermsAccepted()) {
                // The warning must attach to the activity now on top, which is normally the terms
                // web view rather than the activity the walk started from.
                setCoreActivity(
                        Accessor.getCurrent().getTopMostActivity()
                );

                // Clearing the flag keeps onActivityFinished from treating the later finish of
                // this activity as an accept or decline a second time.
                setDidAcceptLast(null);
                // Passing true makes a confirmed decline also finish the terms screen the user is
                // looking at.
                openWarningDialog(
                        true
                );
            }
        } catch (Exception pException) {
            pException.printStackTrace();
            // Failures are routed through the fatal-event handler, which logs them and tears the
            // helper down.
            EventBus.getDefault().post(
                    new TermsFatalException(
                            "Failed to handle a TermsEvent.",
                            pException
                    )
            );
        }
    }

    /**
     * Central failure path: logs the comment, reports it to Firebase Analytics and then unmounts
     * so processTerms can be called again later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onHandleEvent(TermsFatalException pTermsFatalException) {
        Log.e(
                "TXD/APP",
                "Encountered a " + TermsFatalException.class.getSimpleName() + ". (" + pTermsFatalException.getComment() + ")"
        );
        // Analytics runs in its own try so a failure there, such as a null mCoreActivity, cannot
        // stop the unmount that follows.
        try {
            FirebaseAnalytics lFirebaseAnalytics = FirebaseAnalytics.getInstance(
                    getCoreActivity()
            );
            Bundle bundle = new Bundle();
            // The exception is optional on this event, so its message is added only when one was
            // supplied.
            if (pTermsFatalException.getException() != null) {
                bundle.putString(
                        "exception",
                        pTermsFatalException.getException().getMessage()
                );
            }
            bundle.putString(
                    "comment",
                    pTermsFatalException.getComment()
            );
            lFirebaseAnalytics.logEvent("privacy_policy", bundle);
        } catch (Exception pException) {
            pException.printStackTrace();
        }
        try {
            unmount();
        } catch (Exception pException) {
            pException.printStackTrace();
        }
    }

    /**
     * Starts the terms check and returns true once the profile request has been sent; the outcome
     * arrives later through callbacks. It returns false if a walk is already running, the user is
     * signed out, there is no network, or sending the request throws.
     */
    public final boolean processTerms() {
        // Being registered on the EventBus marks a walk in progress even while mShowingTerms is
        // false, for example while the web view is open.
        if (isShowingTerms() || EventBus.getDefault().isRegistered(this)) {
            Log.d(
                    "TXD/APP",
                    "Attempted to call processTerms on the TermsHelper whilst showing terms!"
            );
            return false;
        }
        if (
                Accessor.getCurrent().isSignedIn() &&
                        Accessor.getCurrent().isNetworkAvailable()
        ) {
            try {
                // Registration must come before the request so TermsEvents and
                // TermsFatalExceptions posted during the walk reach this instance.
                EventBus.getDefault().register(this);

                determineIfShouldShowTerms(
                        this
                );
                return true;
            } catch (Exception pException) {
                pException.printStackTrace();
                Log.e(
                        "TXD/API",
                        "JSON terms error: " + pException.getMessage()
                );
                // Undoes the registration made above so a later call is not rejected by the guard.
                unmount();
            }
        }
        return false;
    }

    /**
     * Moves to the next term: increments the counter and shows that term, or unmounts once every
     * term has been shown or the user has signed out. With two terms the counter goes 0 and 1,
     * both shown, and reaching 2 ends the walk; an empty list unmounts at once because 0 is not
     * below 0.
     */
    private void iterateTerms() {
        try {
            // Resets the pending answer so the next activity finish is not read as a reply to the
            // previous term.
            setDidAcceptLast(null);

            setTermsCounter(getTermsCounter() + 1);
            if ((getTermsCounter() < getTerms().size()) && Accessor.getCurrent().isSignedIn()) {
                onShowTermsDialog(getTerms().get(getTermsCounter()));
            } else unmount();
        } catch (Exception pException) {
            pException.printStackTrace();
            EventBus.getDefault().post(
                    new TermsFatalException(
                            "Unable to showTermsDialog() after iterating terms.",
                            pException
                    )
            );
        }
    }

    /**
     * Launches VenueActivity as a locked-down web view for the term's URL: no back button, rear
     * menu locked, a white toolbar with black items and a 30 second request timeout. The term's
     * type and version ride along in the extras for the later agreement submission.
     */
    private void showTermsForUrl(
            com.alnomex.termsdialog.Term pTerm,
            String pUrl
    ) {
        Bundle lExtras = new Bundle();

        lExtras.putBoolean(
                "INTENTKEY_NAVIGATE_TO_SPECIAL",
                true
        );
        lExtras.putString(
                "INTENTKEY_SPECIALPROMO_WEBVIEW_URL",
                pUrl
        );
        lExtras.putString(
                TermsHelper.INTENTKEY_TERMS_TYPE,
                pTerm.getType()
        );
        lExtras.putInt(
                TermsHelper.INTENTKEY_TERMS_VERSION,
                pTerm.getCurrentVersion()
        );
        lExtras.putBoolean(
                "ShowBackButton",
                false
        );
        lExtras.putBoolean(
                "INTENTKEY_LOCK_REAR_MENU",
                true
        );
        lExtras.putInt(
                "INTENTKEY_TOOLBAR_COLOR",
                Color.WHITE
        );
        lExtras.putInt(
                "INTENTKEY_TOOLBAR_ITEM_COLOR_RES_ID",
                Color.BLACK
        );

        lExtras.putString(
                "INTENTKEY_SPECIALPROMO_TITLE",
                pTerm.getTermsDialog().getScreenTitle()
        );

        // Cleared before launching because the alert is gone; the walk stays marked as running
        // through the EventBus registration.
        setShowingTerms(false);
        lExtras.putSerializable(
                "INTENTKEY_SPECIALPROMO_DECORATOR",
                new TermsDecorator()
        );
        // The handler is a static nested class holding no reference to this helper, so it can go
        // through the Bundle; it reaches the helper only via the EventBus.
        lExtras.putSerializable(
                "CoreActivity/INTENTKEY_BACK_BUTTON_HANDLER",
                new TermsBackButtonHandler()
        );

        lExtras.putLong(
                "INTENTKEY_REQUEST_TIMEOUT",
                30000L
        );
        lExtras.putBoolean(
                "INTENTKEY_DISABLE_LOAD_WEBVIEW_ONRESUME",
                true
        );

        // Registers this helper against the request code on the current activity before the terms
        // screen is started.
        CoreActivity.onAnticipateResult(
                getCoreActivity(),
                CODE_REQUEST_TERMS_ACTIVITY_COMPLETED,
                this
        );

        Intent lVenueActvityIntent = new Intent(getCoreActivity(), VenueActivity.class);
        lVenueActvityIntent.putExtras(lExtras);

        getCoreActivity().startActivity(lVenueActvityIntent);
    }

    /**
     * Returns the helper to its idle state so processTerms can run again. It is called on every
     * exit path, sometimes twice, so each step only resets a field or unregisters.
     */
    private final void unmount() {
        try {
            EventBus.getDefault().unregister(this);

            setCoreActivity(null);
            setShowingTerms(false);
            setDidAcceptLast(null);
            setActiveTermDisplayDialog(null);

            setTermsCounter(INDEX_TERMS_UNINTIAILIZED);
        } catch (Exception pException) {
            pException.printStackTrace();
        }
    }

    /**
     * First asynchronous step: loads the current user, refreshes the cached profile, and continues
     * to fetch the terms only when the profile's needsToAcceptTerms value is true; otherwise or on
     * failure it unmounts.
     */
    private void determineIfShouldShowTerms(final ITermsToAcceptCallback pTermsToAcceptCallback) throws JSONException {
        // The top-most activity is captured here because the API client is reached through it and
        // every later callback hops back onto its UI thread.
        setCoreActivity(
                Accessor.getCurrent().getTopMostActivity()
        );
        getCoreActivity().getTXDApplication().getIOrderClient().getUser(
                new ApiCallback<LoginUserResponse>() {
                    @Override
                    public void onRequestResult(
                            iOrderClient pIOrderClient,
                            ApiResponse pApiResponse,
                            final LoginUserResponse pLoginUserResponse
                    ) {
                        // The API result may arrive off the main thread, while profile updates and
                        // dialogs must happen on the UI thread.
                        getCoreActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        ProfileManager.getInstance()
                                                .updateUserProfile(
                                                        pLoginUserResponse
                                                );
                                        if (
                                                Util.getBool(
                                                        pLoginUserResponse.getUserProfile(),
                                                        "needsToAcceptTerms"
                                                )
                                        ) {
                                            try {
                                                fetchTermsFromApi(pTermsToAcceptCallback);
                                            } catch (JSONException pException) {
                                                pException.printStackTrace();
                                                onFailedToShowTerms();
                                            }
                                        } else unmount();
                                    }
                                }
                        );
                    }

                    @Override
                    public void onRequestFailed(
                            JSONObject pJsonObject,
                            ApiError pApiError
                    ) {
                        getCoreActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        onFailedToShowTerms();
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * Shows the intro alert for a term; its action button drops the persisted dialog and opens the
     * full terms page. The alert content is read from the list at mTermsCounter, which is the same
     * entry iterateTerms passes as pTerm.
     */
    private final void onShowTermsDialog(final com.alnomex.termsdialog.Term pTerm) {
        openTermAlertDialog(
                new TermDisplayDialog(
                        getTerms()
                                .get(getTermsCounter())
                                .getTermsDialog(),
                        R.color.term_dialog_action_button,
                        new TermDisplayDialog.DialogButtonClickedListener() {
                            @Override
                            public void onClicked(TermDisplayDialog pDialog) {
                                try {
                                    // Cleared before launching so the finish of the current
                                    // activity, triggered by navigation, does not re-open this
                                    // alert on top of the web view.
                                    setActiveTermDisplayDialog(null);
                                    showTermsForUrl(
                                            pTerm,
                                            pDialog.getUrl()
                                    );
                                } catch (Exception pException) {
                                    pException.printStackTrace();
                                }
                            }
                        }
                ),
                true
        );
    }

    /**
     * Asks the user to confirm a decline. Confirming submits the refusal, posts a sticky
     * EventShouldPushUserBackToHome, optionally finishes the current activity and unmounts; Cancel
     * only closes the alert. pIsFinishOnDecline is true from the TermsEvent path, where the terms
     * screen is still open, and false from onActivityFinished, where it is already finishing.
     */
    private final void openWarningDialog(final boolean pIsFinishOnDecline) {
        // Reads the term at mTermsCounter, so the counter must still point at the term being
        // declined when this runs.
        Term.TermsDialog lTermsDialog = new Term.TermsDialog(
                DIALOG_WARNING_TITLE,
                String.format(
                        DIALOG_WARNING_DESCRIPTION,
                        getTerms()
                                .get(getTermsCounter())
                                .getType()
                ),
                "Decline"
        );
        TermDisplayDialog lTermDisplayDialog = new TermDisplayDialog(
                lTermsDialog,
                R.color.material_red_500,
                new TermDisplayDialog.DialogButtonClickedListener() {
                    @Override
                    public void onClicked(TermDisplayDialog pDialog) {
                        onSubmitAgreementStatus(
                                getCoreActivity(),
                                false,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBus.getDefault().postSticky(
                                                new EventShouldPushUserBackToHome(true)
                                        );

                                        if (pIsFinishOnDecline)
                                            getCoreActivity().finish();
                                        unmount();
                                    }
                                }
                        );
                    }
                }
        );
        // A cancel listener, even an empty one, is what makes openTermAlertDialog add a neutral
        // Cancel button next to the Decline action.
        lTermDisplayDialog.setCancelButton(
                R.color.term_dialog_action_button,
                new TermDisplayDialog.DialogButtonClickedListener() {
                    @Override
                    public void onClicked(TermDisplayDialog pDialog) {
                    }
                }
        );

        // A signed-out user has nothing to decline, so the walk just ends.
        if (Accessor.getCurrent().isSignedIn()) {
            openTermAlertDialog(
                    lTermDisplayDialog,
                    false
            );
        } else {
            try {
                unmount();
            } catch (Exception pException) {
                pException.printStackTrace();
                // Calls the handler directly rather than posting, since unmount may already have
                // unregistered this instance from the bus.
                onHandleEvent(
                        new TermsFatalException(
                                "Could not unmount the terms from a non-signed in user.",
                                pException
                        )
                );
            }
        }
    }

    /**
     * Builds, styles and shows a non-cancelable alert for a TermDisplayDialog, with the action on
     * the negative button when a cancel listener exists and on the positive button otherwise. When
     * pIsPersistBetweenScreens is true it records the dialog as active and clears it again after
     * any button click, so only unanswered dialogs are restored.
     */
    private final void openTermAlertDialog(
            final TermDisplayDialog pTermsDisplayDialog,
            final boolean pIsPersistBetweenScreens
    ) {
        try {
            TXDAlertDialogBuilder lDialogBuilder = new TXDAlertDialogBuilder(getCoreActivity());

            lDialogBuilder
                    .setTitle(pTermsDisplayDialog.getTitle())
                    .setMessage(pTermsDisplayDialog.getDescription());

            if (pTermsDisplayDialog.getCancelListener() != null) {
                lDialogBuilder.setNeutralButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                pTermsDisplayDialog.getCancelListener()
                                        .onClicked(pTermsDisplayDialog);
                                if (pIsPersistBetweenScreens)
                                    setActiveTermDisplayDialog(
                                            null
                                    );
                            }
                        }
                );
                lDialogBuilder.setNegativeButton(
                        pTermsDisplayDialog.getButtonTitle(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pTermsDisplayDialog.getActionListener()
                                        .onClicked(pTermsDisplayDialog);
                                if (pIsPersistBetweenScreens)
                                    setActiveTermDisplayDialog(
                                            null
                                    );
                            }
                        }
                );
            } else {
                lDialogBuilder.setPositiveButton(
                        pTermsDisplayDialog.getButtonTitle(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pTermsDisplayDialog.getActionListener()
                                        .onClicked(pTermsDisplayDialog);
                                if (pIsPersistBetweenScreens)
                                    setActiveTermDisplayDialog(
                                            null
                                    );
                            }
                        }
                );
            }
            // Not cancelable, so the user can leave only through one of the buttons.
            lDialogBuilder.setCancelable(false);
            AlertDialog lAlertDialog = StyleHelper.getInstance()
                    .styleAlert(
                            lDialogBuilder
                    );

            // dont stack dialogs
            RootDialogHandler.getSingleton().dismissAllAlertDialogs();

            // Window styling is applied after StyleHelper builds the dialog and before
            // RootDialogHandler shows it.
            lAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            lAlertDialog.getWindow().getAttributes().windowAnimations = R.style.PortionDialogAnimation;
            lAlertDialog.getWindow().requestFeature(
                    Window.FEATURE_NO_TITLE
            );
            if (pIsPersistBetweenScreens) {
                Log.d("TXD/API", "persisting...");
                setActiveTermDisplayDialog(pTermsDisplayDialog);
            } else Log.d("TXD/API", "not persisting between screens");

            RootDialogHandler.getSingleton().show(getCoreActivity(), lAlertDialog);
            // Set only after the show call returns; a throw above skips it and takes the fatal
            // path instead.
            setShowingTerms(true);
        } catch (Exception pException) {
            // Calls the handler directly to log and report, then unmounts again here since the
            // handler swallows its own unmount failure.
            onHandleEvent(
                    new TermsFatalException(
                            "Failed to show TermsDialog",
                            pException
                    )
            );
            unmount();
        }
    }

    /**
     * Sends the user's accept or decline for the term stored in pCoreActivity's intent extras,
     * behind a non-cancelable progress dialog. pRunnable runs on the UI thread after any result
     * callback, whatever the Boolean holds; on a request failure it is not run, an API error
     * dialog is shown instead, and the user stays where they are.
     */
    public final static void onSubmitAgreementStatus(
            final CoreActivity pCoreActivity,
            final boolean pUserAgreesToTerms,
            final Runnable pRunnable
    ) {
        // Static, so it cannot rely on the helper's fields; a missing activity is reported as
        // fatal and nothing is sent.
        if (pCoreActivity == null) {
            EventBus.getDefault().post(
                    new TermsFatalException(
                            "CoreActivity no longer exists during iteration.",
                            new IllegalStateException()
                    )
            );
            return;
        }
        final ProgressDialog lProgressDialog = new ProgressDialog(pCoreActivity);
        lProgressDialog.setCancelable(false);
        lProgressDialog.setTitle(DIALOG_LOADING_TITLE);

        StyleHelper.getInstance()
                .setStyledProgressDialog(
                        pCoreActivity,
                        lProgressDialog
                );

        pCoreActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        lProgressDialog.show();
                        try {
                            // Missing extras make getExtras() return null; the resulting exception
                            // lands in the catch below and is reported as fatal.
                            String lTermsType = pCoreActivity.getIntent().getExtras().getString(
                                    TermsHelper.INTENTKEY_TERMS_TYPE,
                                    null
                            );
                            int lTermsVersion = pCoreActivity.getIntent().getExtras().getInt(
                                    TermsHelper.INTENTKEY_TERMS_VERSION,
                                    -1
                            );

                            // A missing version defaults to -1, so this check rejects both absent
                            // and non-positive versions along with an invalid type.
                            if ((lTermsVersion <= 0) || !iOrderClient.isValidEntity(lTermsType)) {
                                throw new IllegalStateException("Missing terms information!");
                            }

                            pCoreActivity.getTXDApplication().getIOrderClient().updateUserTerms(
                                    lTermsType,
                                    lTermsVersion,
                                    pUserAgreesToTerms,
                                    new ApiCallback<Boolean>() {
                                        @Override
                                        public void onRequestResult(
                                                iOrderClient pIOrderClient,
                                                ApiResponse pApiResponse,
                                                Boolean pSuccess
                                        ) {
                                            pCoreActivity.runOnUiThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            lProgressDialog.dismiss();
                                                            pRunnable.run();
                                                        }
                                                    }
                                            );
                                        }

                                        @Override
                                        public void onRequestFailed(
                                                JSONObject pJsonObject,
                                                final ApiError pApiError
                                        ) {
                                            pCoreActivity.runOnUiThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Only hidden, not dismissed, so the same progress
                                                            // dialog can be shown again if the user retries.
                                                            lProgressDialog.hide();

                                                            TXDAlertDialogBuilder lAlertDialogBuilder = APIErrorHandler.build(
                                                                    pCoreActivity,
                                                                    pApiError,
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface pDialogInterface, int pInt) {

                                                                        }
                                                                    }
                                                            );
                                                            RootDialogHandler.getSingleton().show(
                                                                    pCoreActivity,
                                                                    lAlertDialogBuilder
                                                                            .create()
                                                            );
                                                        }
                                                    }
                                            );
                                        }
                                    }
                            );
                        } catch (Exception pException) {
                            // Any failure before the request is sent hides the progress dialog and
                            // is reported as fatal, which unmounts the helper.
                            pException.printStackTrace();
                            lProgressDialog.hide();
                            EventBus.getDefault().post(
                                    new TermsFatalException(
                                            "Failed to process a callback for a user's agreement status.",
                                            pException
                                    )
                            );
                        }
                    }
                }
        );
    }

    /**
     * Second asynchronous step: requests the terms list, keeps only entries whose
     * isShouldPromptUser is true, and hands them to the callback, which starts iterating. A
     * request failure goes straight to onFailedToShowTerms.
     */
    private final void fetchTermsFromApi(final ITermsToAcceptCallback pTermsToAcceptCallback) throws JSONException {
        getCoreActivity().getTXDApplication().getIOrderClient().checkTerms(
                new ApiCallback<List<Term>>() {

                    @Override
                    public void onRequestResult(
                            iOrderClient pIOrderClient,
                            ApiResponse pApiResponse,
                            final List<Term> pTerms
                    ) {
                        getCoreActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        onHandleTerms(pTerms);
                                    }
                                }
                        );
                    }

                    @Override
                    public void onRequestFailed(JSONObject pJsonObject, ApiError pApiError) {
                        // Runs on the callback's thread, unlike the success path, which hops to
                        // the UI thread.
                        pTermsToAcceptCallback.onFailedToShowTerms();
                    }

                    // Refreshes the host activity and resets the counter to -1 before handing over
                    // the list, so the first iterateTerms call shows index 0.
                    private void onHandleTerms(List<Term> pTerms) {
                        setCoreActivity(
                                Accessor.getCurrent().getTopMostActivity()
                        );
                        setTermsCounter(
                                INDEX_TERMS_UNINTIAILIZED
                        );

                        List<Term> lTermsThatShouldBeShown = new ArrayList<>();

                        for (Term lTerm : pTerms) if (lTerm.isShouldPromptUser())
                            lTermsThatShouldBeShown.add(lTerm);
                        pTermsToAcceptCallback.onShouldAcceptTerms(
                                lTermsThatShouldBeShown
                        );
                    }
                }
        );
    }

    private final void setTermsCounter(int pTermsCounter) {
        mTermsCounter = pTermsCounter;
    }

    private final int getTermsCounter() {
        return mTermsCounter;
    }

    private final void setTermsToAccept(List<Term> pTerms) {
        mTerms = pTerms;
    }

    private final List<Term> getTerms() {
        return mTerms;
    }

    private final void setDidAcceptLast(Boolean pDidAcceptLast) {
        mDidAcceptLast = pDidAcceptLast;
    }

    private final Boolean isDidAcceptLast() {
        return mDidAcceptLast;
    }

    private final void setShowingTerms(boolean pShowingTerms) {
        mShowingTerms = pShowingTerms;
    }

    public final boolean isShowingTerms() {
        return mShowingTerms;
    }

    private final void setCoreActivity(CoreActivity pCoreActivity) {
        mCoreActivity = pCoreActivity;
    }

    private final CoreActivity getCoreActivity() {
        return mCoreActivity;
    }

    private final void setActiveTermDisplayDialog(TermDisplayDialog pActiveTermDisplayDialog) {
        mActiveTermDisplayDialog = pActiveTermDisplayDialog;
    }

    private final TermDisplayDialog getActiveTermDisplayDialog() {
        return mActiveTermDisplayDialog;
    }

    /**
     * Callback from fetchTermsFromApi: stores the filtered list and shows its first term, or
     * unmounts at once if the list is empty.
     */
    @Override
    public void onShouldAcceptTerms(List<Term> pTerms) {
        setTermsToAccept(
                pTerms
        );
        iterateTerms();
    }

    @Override
    public void onFailedToShowTerms() {
        unmount();
    }

    @Override
    public final void onActivityResult(
            int pRequestCode,
            int pResultCode,
            Intent pDataIntent
    ) {

    }

    /**
     * Reacts to an activity finishing while a walk is active. If an answer is pending and the
     * terms VenueActivity finished, it either moves to the next term or shows the decline warning;
     * if no answer is pending and the host of a persisted alert finished, that alert is re-opened
     * on the new top-most activity.
     */
    @Override
    public final void onActivityFinished(CoreActivity pCoreActivity) {
        Log.d(
                "TXD/API",
                "detected activity finished " + pCoreActivity
        );
        try {
            if (isDidAcceptLast() != null) {
                // Only the terms web view finishing counts as the end of a term screen; other
                // finishes leave the pending answer untouched.
                if (pCoreActivity instanceof VenueActivity) {
                    // The finished activity can no longer host dialogs, so the next one on top
                    // becomes the host.
                    setCoreActivity(
                            Accessor.getCurrent().getTopMostActivity()
                    );
                    if (isDidAcceptLast()) {
                        // The alert for the next term is opened by iterateTerms, which sets the
                        // flag again once it is shown.
                        setShowingTerms(false);
                        iterateTerms();
                    } else {
                        setDidAcceptLast(null);
                        // false here because the terms screen is already finishing and must not be
                        // finished again.
                        openWarningDialog(false);
                    }
                }
            } else if (pCoreActivity.equals(getCoreActivity())) {
                if (getActiveTermDisplayDialog() != null) {
                    // Clears any alerts still attached before the stored dialog is rebuilt on the
                    // new host.
                    RootDialogHandler.getSingleton().dismissAllAlertDialogs();

                    setCoreActivity(
                            Accessor.getCurrent().getTopMostActivity()
                    );
                    openTermAlertDialog(
                            getActiveTermDisplayDialog(),
                            true
                    );
                }
            }
        } catch (Exception pException) {
            pException.printStackTrace();
            EventBus.getDefault().post(
                    new TermsFatalException(
                            "Failed to process using ActivityLifeCycleListener.",
                            pException
                    )
            );
        }
    }

    @Override
    public final void onActivityStarted(CoreActivity pCoreActivity) {

    }

    /**
     * Back-button handler handed to the terms screen through the intent extras; pressing back
     * there counts as a decline and is delivered to the helper as a TermsEvent(false).
     */
    private final static class TermsBackButtonHandler
            implements
                IBackButtonListener {

        @Override
        public final boolean onBackPressed() {
            EventBus.getDefault().post(
                    new TermsEvent(
                            false
                    )
            );
            // Returns true to report the press as handled by this listener.
            return true;
        }

    }

}

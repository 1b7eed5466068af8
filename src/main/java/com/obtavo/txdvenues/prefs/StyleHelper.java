/*
 * Loads a server-supplied JSON style object and turns its keys into colours, phrases, flags, sizes
 * and text transformations, which it applies to Android views, drawables and dialogs. A single
 * lazily created instance holds the application context from init and the style from the last
 * successful getStyle. The private readers str, bool, num and dec look up one key each and return
 * the coded default when the style or the key is absent, so every getter works before any style
 * arrives. The setStyled and show methods combine those getters with shared helpers that build
 * shape, state-list and colour-state-list objects. A separate group queries the greenDAO session
 * from Accessor for venues, counties, cities and countries, narrowing venues by the user's
 * filters, a venue list and a country code. init must run before getStyle, getCheckDrawable or
 * getFavouriteIndicator, because those read mContext.
 */
package com.obtavo.txdvenues.prefs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.alnomex.filtering.FilterHelper;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.ixvonor.data.City;
import com.ixvonor.data.County;
import com.ixvonor.data.Country;
import com.ixvonor.data.CountryDao;
import com.ixvonor.data.DaoSession;
import com.ixvonor.data.DisplayRecord;
import com.ixvonor.data.Keyword;
import com.ixvonor.data.ServiceMode;
import com.ixvonor.data.Venue;
import com.ixvonor.data.VenueDao;
import com.ixvonor.events.EventBasketItemAdded;
import com.ixvonor.types.EOpenAppWith;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obtavo.APIError;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.views.StepperView;
import com.obtavo.util.EGroupBy;
import com.obtavo.util.Styling;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

/**
 * App-wide theme and copy, read from the style JSON that the server hands out at start.
 * Every value falls back to a default when the style lacks it.
 */
public class StyleHelper {

    /**
     * Callback for getStyle, run on the main thread. On success the error is null and the map is
     * the new style. On failure it gets the style kept from an earlier fetch, or null if none has
     * succeeded.
     */
    public interface OnStyleFinderCompletionListener {
        void onStyleFinderCompletionListener(JSONObject styleJSON, APIError error);
    }

    /**
     * A caller-supplied transformation for a value. onRequestSpannableWithDrawables uses it to
     * restyle the raw title before it adds the age badge and icon spans.
     */
    public interface IStylizer<T> {
        T stylize(T pValue);
    }

    /**
     * Receives the finished title from onRequestSpannableWithDrawables. It is called before that
     * method returns when there are no icons to load, and from an image-loader callback otherwise.
     */
    public interface ISpannableListener {
        void onSpannableCreated(Spanned pSpanned);
    }

    /**
     * The fallback for getOpenAppWithDefaultSetting, reported in its API string form through
     * getApiEquivalent.
     */
    public static final EOpenAppWith DEFAULT_OPEN_APP_WITH = EOpenAppWith.NEARBY;

    /**
     * The SharedPreferences key for the camera-permission flag. The flag lives in the default
     * shared preferences, not in the server style, so it survives a style refresh.
     */
    private static final String KEY_CAMERA_SUPPRESSED = "StyleHelper/CameraPermissionsSuppressed";

    /**
     * Created on first use by getInstance and never replaced. init and getStyle then fill its
     * fields.
     */
    private static StyleHelper sInstance;

    /**
     * Null until init runs. getStyle, getCheckDrawable and getFavouriteIndicator dereference it,
     * so calling them earlier throws a NullPointerException.
     */
    private Context mContext;
    /**
     * The "style" object from the last successful fetch. It is null until then, and it is written
     * only on the main thread in onPostExecute.
     */
    private JSONObject mStyle;

    /**
     * Keeps the application context rather than the one passed in, so the long-lived singleton
     * holds no reference to a shorter-lived context such as an Activity.
     */
    public static void init(Context pContext) { getInstance().mContext = pContext.getApplicationContext(); }

    /**
     * Synchronized so that two threads making the first call cannot each create and return a
     * separate instance.
     */
    public static synchronized StyleHelper getInstance() {
        if (sInstance == null) sInstance = new StyleHelper();
        return sInstance;
    }

    /** Fetches the style from the server, keeps it and hands it to the listener (if any) on the main thread. */
    public void getStyle(final OnStyleFinderCompletionListener pListener) {
        // Resolved on the calling thread before the task starts, so the background step only needs
        // the method name.
        final String lMethod = mContext.getString(R.string.settings_api_method_style);

        // doInBackground runs off the main thread and only fills mResult. onPostExecute then runs
        // on the main thread and publishes the result, so mStyle is never written from the worker.
        new AsyncTask<Void, Void, APIError>() {
            private JSONObject mResult;

            @Override
            protected APIError doInBackground(Void... pParams) {
                // The -1 argument is passed unchanged to fetchJSON. A null response is reported as
                // a lost connection, not as a server error.
                final JSONObject lJSON = Accessor.getCurrent().fetchJSON(-1, lMethod);
                if (lJSON == null) return APIError.noInternetConnectionError();

                // An error object inside the response wins over any style it might also carry, so
                // a failed call never changes mStyle.
                final APIError lError = APIError.getAPIErrorFromJSONObject(lJSON);
                if (lError != null) return lError;

                // Only the nested "style" object is kept. If that key is missing or is not an
                // object, mResult stays null and the caller gets a JSON encoding error.
                mResult = lJSON.optJSONObject("style");
                return (mResult == null) ? APIError.jsonEncodingError() : null;
            }

            @Override
            protected void onPostExecute(APIError pError) {
                // The stored style is replaced only when a new one was parsed. Any error leaves
                // the previous style in place, and the listener below still receives that previous
                // style along with the error.
                if (mResult != null) mStyle = mResult;
                if (pListener != null) pListener.onStyleFinderCompletionListener(mStyle, pError);
            }
        }.execute();
    }

    //region Readers

    private String str(String pKey, String pDefault) {
        // Falls back to pDefault when there is no style, when the key is missing, or when the key
        // holds an explicit JSON null; the isNull check keeps a null from being read as text. A
        // key that is present but empty returns the empty string, not the default. For example,
        // {"tablePhrase":""} makes getTablePhrase return "".
        return (mStyle != null && mStyle.has(pKey) && !mStyle.isNull(pKey)) ? mStyle.optString(pKey) : pDefault;
    }

    private boolean bool(String pKey, boolean pDefault) {
        // Only the key's presence is checked here. How the stored value becomes a boolean is left
        // to Util.getBool, and a missing key or missing style gives pDefault.
        return (mStyle != null && mStyle.has(pKey)) ? Util.getBool(mStyle, pKey) : pDefault;
    }

    /**
     * optInt returns pDefault when the key is missing or holds something it cannot read as a
     * number. A fractional number is cut to its integer part.
     */
    private int num(String pKey, int pDefault) { return (mStyle != null) ? mStyle.optInt(pKey, pDefault) : pDefault; }

    /**
     * Read as a double and narrowed to float, with the same fallback when the key is missing or
     * holds something that is not a number.
     */
    private float dec(String pKey, float pDefault) { return (mStyle != null) ? (float) mStyle.optDouble(pKey, pDefault) : pDefault; }

    /**
     * Every style colour string is turned into an int here, through Util.findColor, at the moment
     * it is applied.
     */
    private static int c(String pHex) { return Util.findColor(pHex); }

    /** Colours handed in by callers may carry an alpha (AARRGGBB). */
    private static int argb(String pHex) {
        try {
            // Adds the missing "#" so that "FF1E88E5" and "#FF1E88E5" parse the same.
            // Color.parseColor accepts six or eight hex digits. A string it rejects is handed to
            // Util.findColor instead.
            return Color.parseColor(pHex.startsWith("#") ? pHex : "#" + pHex);
        } catch (IllegalArgumentException e) {
            return Util.findColor(pHex);
        }
    }

    /**
     * True for any non-null, non-empty string. A string of spaces counts as a value.
     */
    private static boolean has(String pValue) { return (pValue != null) && !pValue.isEmpty(); }

    //endregion

    //region Colours

    public String getButtonBackgroundColor() { return str("buttonBackgroundColor", "#1E88E5"); }
    /**
     * Each colour getter returns the raw string from the style, or the coded default. The string
     * is parsed only where it is used, through c() or argb(), so a bad server value shows up at
     * the view that applies it.
     */
    public String getButtonSelectedBackgroundColor() { return str("buttonSelectedBackgroundColor", "#1565C0"); }
    public String getDefaultErrorBackgroundColor() { return str("defaultErrorBackgroundColor", "#FFCDD2"); }
    public String getViewErrorBackgroundColor() { return str("viewErrorBackgroundColor", "#FFEBEE"); }
    public String getViewBackgroundColor() { return str("viewBackgroundColor", "#F5F5F5"); }
    public String getToolbarBackgroundColor() { return str("toolbarBackgroundColor", "#1E88E5"); }
    public String getHorizontalMenuSelectedIndicatorColor() { return str("horizontalMenuSelectedIndicatorColor", "#FFFFFF"); }
    public String getListViewAccessoryViewBackgroundColor() { return str("listViewAccessoryViewBackgroundColor", "#1E88E5"); }
    public String getListViewHeaderTextColor() { return str("listViewHeaderTextColor", "#1E88E5"); }
    public String getListViewRowBackgroundColor() { return str("listViewRowBackgroundColor", "#FFFFFF"); }
    public String getListViewRowPrimaryTextColor() { return str("listViewRowPrimaryTextColor", "#212121"); }
    public String getListViewRowSeparatorColor() { return str("listViewRowSeparatorColor", "#E0E0E0"); }
    public String getLoginBackgroundColor() { return str("loginBackgroundColor", "#FFFFFF"); }
    public String getLoginCaptionColor() { return str("loginCaptionColor", "#757575"); }
    public String getMinAgePromptBackgroundColor() { return str("minAgePromptBackgroundColor", "#FFF3E0"); }
    public String getMinAgePromptTextColor() { return str("minAgePromptTextColor", "#E65100"); }
    public String getPortionDialogTitleDefaultColor() { return str("portionDialogTitleDefaultColor", "#212121"); }
    public String getVenuesThumbnailBackgroundColor() { return str("venuesThumbnailBackgroundColor", "#EEEEEE"); }
    public String getWaitTimeBackgroundColor() { return str("waitTimeBackgroundColor", "#FFF8E1"); }
    public String getWaitTimeTextColor() { return str("waitTimeTextColor", "#212121"); }
    public String getBannerShadowColor(Context pContext) { return str("bannerShadowColor", "#000000"); }

    /**
     * Private colour getters used only by this class's own styling methods.
     */
    private String getButtonTextColor() { return str("buttonTextColor", "#FFFFFF"); }
    private String getListViewRowSecondaryTextColor() { return str("listViewRowSecondaryTextColor", "#1E88E5"); }
    private String getListViewRowDetailTextColor() { return str("listViewRowDetailTextColor", "#757575"); }
    private String getListViewHeaderBackgroundColor() { return str("listViewHeaderBackgroundColor", "#EEEEEE"); }
    private String getToolbarTextColor() { return str("toolbarTextColor", "#FFFFFF"); }

    //endregion

    //region Phrases and titles

    public String getAddVaultedPaymentMethodButtonText() { return str("addVaultedPaymentMethodButtonText", "Add payment method"); }
    /**
     * Each phrase getter returns the server's text for its key, or the coded English default when
     * the style lacks that key or holds null for it.
     */
    public String getAllergensLinkTitle() { return str("allergensLinkTitle", "View allergen information"); }
    public String getCarveryMessage() { return str("carveryMessage", "Please show this screen at the carvery to collect your meal."); }
    public String getClickAndCollectOrderName() { return str("clickAndCollectOrderName", "Click & Collect order"); }
    public String getEmptyLoyaltyRewardsText() { return str("emptyLoyaltyRewardsText", "You have no rewards to redeem yet."); }
    public String getEmptyLoyaltyRewardsTitle() { return str("emptyLoyaltyRewardsTitle", "No rewards yet"); }
    public String getEmptyLoyaltyRewardsSubtitle() { return str("emptyLoyaltyRewardsSubtitle", "Keep ordering to earn rewards."); }
    public String getGlobalVenuePhrase() { return str("globalVenuePhrase", "Venue"); }
    public String getGlobalPluralVenuePhrase() { return str("globalPluralVenuePhrase", "Venues"); }
    public String getGuestCheckoutPhrase() { return str("guestCheckoutPhrase", "You are checking out as a guest."); }
    public String getLeaveTipText() { return str("leaveTipText", "Leave a tip"); }
    public String getLinkAccountButtonTitle() { return str("linkAccountButtonTitle", "Link account"); }
    public String getLinkAccountTitle() { return str("linkAccountTitle", "Link your account"); }
    public String getLoginButtonTitle() { return str("loginButtonTitle", "Sign in"); }
    public String getLoginContinueAsGuestButtonTitle() { return str("loginContinueAsGuestButtonTitle", "Continue as guest"); }
    public String getLoginCreateAccountButtonTitle() { return str("loginCreateAccountButtonTitle", "Create account"); }
    public String getLoginEditAccountBottomSheetTitle() { return str("loginEditAccountBottomSheetTitle", "Edit account"); }
    public String getLoginForgottenPasswordButtonTitle() { return str("loginForgottenPasswordButtonTitle", "Forgotten your password?"); }
    public String getLoginLoyaltyCardPromptTitle() { return str("loginLoyaltyCardPromptTitle", "Loyalty card"); }
    public String getLoginLoyaltyCardPromptMessage() { return str("loginLoyaltyCardPromptMessage", "Add your loyalty card to collect points with every order."); }
    public String getLoginResetPasswordButtonTitle() { return str("loginResetPasswordButtonTitle", "Reset password"); }
    public String getLoginUpdateAccountButtonTitle() { return str("loginUpdateAccountButtonTitle", "Update account"); }
    public String getLoginUpdateAccountScreenTitle() { return str("loginUpdateAccountScreenTitle", "My account"); }
    public String getLoyaltyCardViewAccountButtonTitle() { return str("loyaltyCardViewAccountButtonTitle", "View account"); }
    public String getLoyaltyCardViewBalanceButtonTitle() { return str("loyaltyCardViewBalanceButtonTitle", "View balance"); }
    public String getLoyaltyPointsPhrase() { return str("loyaltyPointsPhrase", "Points"); }
    public String getMinAgePromptPhrase() { return str("minAgePromptPhrase", "You must be born on or before %s to buy this item."); }
    public String getMissingAllergensMessage() { return str("missingAllergensMessage", "Allergen information is not available here. Please ask a member of staff."); }
    public String getForfeitedAmountPhrase() { return str("forfeitedAmountPhrase", "%s of your voucher value will be forfeited."); }
    public String getNotificationClickAndCollectTitle() { return str("notificationClickAndCollectTitle", "Your order at %s"); }
    public String getNotificationClickAndCollectDescription() { return str("notificationClickAndCollectDescription", "Your order will soon be ready to collect."); }
    public String getPayMyBillBalanceText() { return str("payMyBillBalanceText", "Outstanding balance"); }
    public String getPayMyBillEnterTablePlaceholder() { return str("payMyBillEnterTablePlaceholder", "Enter your table number"); }
    public String getPayMyBillTotalText() { return str("payMyBillTotalText", "Bill total"); }
    public String getRearMenuLoyaltyCardPhrase() { return str("rearMenuLoyaltyCardPhrase", "Loyalty Card"); }
    public String getResendPinButtonText() { return str("resendPinButtonText", "Resend PIN"); }
    public String getResetPinText() { return str("resetPinText", "Forgotten your PIN?"); }
    public String getRewarDialogButtonText() { return str("rewarDialogButtonText", "Redeem"); }
    public String getRewardDialogTitle() { return str("rewardDialogTitle", "Your rewards"); }
    public String getRewardOverrideVoucherText() { return str("rewardOverrideVoucherText", "Redeeming a reward will remove your voucher from the basket."); }
    public String getVoucherOverrideRewardDialog() { return str("voucherOverrideRewardDialog", "Adding a voucher will remove your reward from the basket."); }
    public String getSplitPaypalDescriptionText() { return str("splitPaypalDescriptionText", ""); }
    public String getTablePhrase() { return str("tablePhrase", "Table"); }
    /**
     * Lower-cases the table phrase with the device locale, so "Table" becomes "table".
     */
    public String getTableLowerCasePhrase() { return getTablePhrase().toLowerCase(Locale.getDefault()); }
    /**
     * The plural comes from its own key rather than being derived from the singular. pLowerCase
     * applies the same device-locale lower-casing as getTableLowerCasePhrase.
     */
    public String getTablePhrasePlural(boolean pLowerCase) {
        final String lPlural = str("tablePhrasePlural", "Tables");
        return pLowerCase ? lPlural.toLowerCase(Locale.getDefault()) : lPlural;
    }
    public String getTableSelectionButtonText() { return str("tableSelectionButtonText", "Find my bill"); }
    public String getTableSelectionTitle() { return str("tableSelectionTitle", "Which table are you at?"); }
    public String getTimeslotFriendlyName() { return str("timeslotFriendlyName", "Collection Time"); }
    public String getUserLocationKnownPhrase() { return str("userLocationKnownPhrase", "You appear to be $DISTANCE$ from $VENUENAME$ in $VENUETOWN$.\nAre you sure you want to order here?"); }
    public String getUserLocationUnknownPhrase() { return str("userLocationUnknownPhrase", "We could not find your location. Please make sure you are at the venue before you order."); }
    public String getVaultedPaymentPhrase() { return str("vaultedPaymentPhrase", "Save this card for next time"); }
    public String getVenueCanPlaceOrderDisabledTitle() { return str("venueCanPlaceOrderDisabledTitle", "Ordering unavailable"); }
    public String getVenueCanPlaceOrderDisabledMessage() { return str("venueCanPlaceOrderDisabledMessage", "Ordering is not available here at the moment. Please try again later."); }
    public String getVoucheringButtonTitle() { return str("voucheringButtonTitle", "Apply voucher"); }
    public String getVoucheringCallToActionTitle() { return str("voucheringCallToActionTitle", "Add a voucher"); }
    public String getVoucheringLabelTitle() { return str("voucheringLabelTitle", "Voucher code"); }
    public String getVoucheringPlaceHolderTitle() { return str("voucheringPlaceHolderTitle", "Enter your voucher code"); }
    public String getVoucheringSupportingTextTitle() { return str("voucheringSupportingTextTitle", "Only one voucher can be used per order."); }
    public String getWaitTimePhrase() { return str("waitTimePhrase", "Current wait time: %s minutes"); }
    /**
     * Fills the first %s of the wait-time phrase. For example, the default phrase with "12" gives
     * "Current wait time: 12 minutes". A server phrase with no specifier comes back unchanged. A
     * phrase with two specifiers throws, because only one argument is supplied.
     */
    public String getWaitTimeDescription(String pMinutes) { return String.format(getWaitTimePhrase(), pMinutes); }
    public String getWaitTimeDisplayType() { return str("waitTimeDisplayType", "top"); }
    /**
     * The default is the API string of DEFAULT_OPEN_APP_WITH, so the result has the same form
     * whether or not the style sets it.
     */
    public String getOpenAppWithDefaultSetting() { return str("openAppWithDefaultSetting", DEFAULT_OPEN_APP_WITH.getApiEquivalent()); }

    /**
     * Adds "s" for every count other than 1, including 0 and negative counts. So 0 gives "sides",
     * 1 gives "side" and 3 gives "sides". A server word with an irregular plural still just gets
     * "s" added.
     */
    public String getChoiceGroupSideText(int pCount) {
        final String lSide = str("choiceGroupSideText", "side");
        return (pCount == 1) ? lSide : lSide + "s";
    }

    public String getShareOrderPhrase(String pVenueName, String pTown) {
        return String.format(str("shareOrderPhrase", "I've just ordered at %s, %s."), pVenueName, pTown);
    }

    public String getServiceOrderModesVenuesFilterDescription(String pLabel) {
        // The style may hold a nested object that maps each filter label to its description.
        final JSONObject lDescriptions = (mStyle != null) ? mStyle.optJSONObject("serviceOrderModesVenuesFilterDescription") : null;
        // The label itself is returned when there is no style, no nested object, or no entry for
        // that label.
        return (lDescriptions != null) ? lDescriptions.optString(pLabel, pLabel) : pLabel;
    }

    public String getQuantifiedProductInfo(EventBasketItemAdded pEvent) {
        // The count prefix appears only above 1, and the portion only when it is non-empty. So 2,
        // "Burger" and "Large" give "2 x Burger (Large)", while 1, "Burger" and no portion give
        // "Burger".
        return ((pEvent.addedQuantity > 1) ? pEvent.addedQuantity + " x " : "") + pEvent.productName
                + (has(pEvent.portionName) ? " (" + pEvent.portionName + ")" : "");
    }

    public String getTitleText(DisplayRecord pRecord, boolean pTransform) {
        // A null display name is treated as empty, so the transformation step never receives null.
        final String lName = (pRecord.getDisplayName() == null) ? "" : pRecord.getDisplayName();
        // With pTransform set, the name goes through the style's
        // tableViewPrimaryTextTransformation key.
        return pTransform ? applyStyledTableViewPrimaryTextTransformation(lName) : lName;
    }

    public String getDescriptionText(DisplayRecord pRecord) {
        // A null record or a null description gives an empty string. Otherwise the description is
        // trimmed of leading and trailing whitespace.
        return (pRecord == null || pRecord.getDisplayDescription() == null) ? "" : pRecord.getDisplayDescription().trim();
    }

    //endregion

    //region Images and fonts

    public String getGlobalMarkerUrl() { return str("globalMarkerUrl", ""); }
    /**
     * Image and font getters default to an empty string. setStyledImageViewBackground checks the
     * result with has() before loading anything.
     */
    public String getHomeBackgroundImageUrl() { return str("homeBackgroundImageUrl", ""); }
    public String getLoginBackgroundImageUrl() { return str("loginBackgroundImageUrl", ""); }
    public String getLoginHeaderImageUrl() { return str("loginHeaderImageUrl", ""); }
    public String getViewBackgroundImageURL() { return str("viewBackgroundImageURL", ""); }
    public String getToolbarNavigationFont() { return str("toolbarNavigationFont", ""); }
    public int getToolbarTitleFontOffset() { return num("toolbarTitleFontOffset", 0); }

    /**
     * A new bitmap is decoded from resources on every call. A null venue, or a coming-soon flag
     * that is null or false, gives the ordinary marker.
     */
    public Bitmap getBitmap(Context pContext, Venue pVenue) {
        final boolean lComingSoon = (pVenue != null) && Boolean.TRUE.equals(pVenue.getIsComingSoon());
        return BitmapFactory.decodeResource(pContext.getResources(), lComingSoon ? R.drawable.comingsoon_marker : R.drawable.map_marker);
    }

    /**
     * mutate() gives this drawable its own state, so later tinting does not spread to other uses
     * of the same resource. Bounds are set because the result may be drawn where no view sizes it.
     */
    public Drawable getCheckDrawable() { return bounded(ContextCompat.getDrawable(mContext, R.drawable.ic_check_black_24dp).mutate()); }

    public Drawable getFavouriteIndicator() {
        final Drawable lDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_favourite_black_18dp).mutate();
        // SRC_ATOP paints the button colour only over the icon's opaque pixels, so its outline is
        // kept.
        lDrawable.setColorFilter(c(getButtonBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
        return bounded(lDrawable);
    }

    private static Drawable bounded(Drawable pDrawable) {
        // Sets bounds equal to the intrinsic size, which a drawable needs before it can be drawn
        // in a span or as a compound drawable. The same instance is changed and returned.
        pDrawable.setBounds(0, 0, pDrawable.getIntrinsicWidth(), pDrawable.getIntrinsicHeight());
        return pDrawable;
    }

    /** Builds the title with its age badge and keyword icons; the icons load asynchronously. */
    public void onRequestSpannableWithDrawables(final Context pContext, final DisplayRecord pRecord, final IStylizer<String> pStylizer, final ISpannableListener pListener) {
        // The stylizer sees the untransformed title, and whatever it returns becomes the start of
        // the text; it must not return null.
        final SpannableStringBuilder lText = new SpannableStringBuilder(pStylizer.stylize(getTitleText(pRecord, false)));
        // getAztecProduct is used as it stands. With no product there is no age and therefore no
        // badge.
        final Integer lMinAge = (pRecord.getAztecProduct() != null) ? pRecord.getAztecProduct().getMinAge() : null;

        if (lMinAge != null && lMinAge > 0) {
            // The start is one past the current end, so the space about to be appended is left out
            // of the spans. For example, "Cider" (length 5) with age 18 becomes "Cider 18+", and
            // both spans cover positions 6 to 9, that is "18+".
            final int lStart = lText.length() + 1;
            lText.append(" ").append(String.valueOf(lMinAge)).append("+");
            lText.setSpan(new ForegroundColorSpan(c(getMinAgePromptTextColor())), lStart, lText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            lText.setSpan(new StyleSpan(Typeface.BOLD), lStart, lText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Only keywords with a non-empty icon URL contribute, in keyword order. Keywords without
        // an icon are skipped.
        final List<String> lUrls = new ArrayList<>();
        for (final Keyword lKeyword : pRecord.getKeywordList()) {
            if (has(lKeyword.getIconUrl())) lUrls.add(lKeyword.getIconUrl());
        }

        // With no icons the listener is called before this method returns, and no image loading
        // starts.
        if (lUrls.isEmpty()) {
            pListener.onSpannableCreated(lText);
            return;
        }

        // Each URL gets a fixed slot, so icons are appended in keyword order whatever order their
        // loads finish in. The atomic counter tracks how many loads are still outstanding across
        // the callbacks.
        final Bitmap[] lIcons = new Bitmap[lUrls.size()];
        final AtomicInteger lPending = new AtomicInteger(lIcons.length);

        for (int i = 0; i < lIcons.length; i++) {
            final int lIndex = i;
            ImageLoader.getInstance().loadImage(lUrls.get(i), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String pUri, View pView, Bitmap pBitmap) {
                    // The bitmap goes into its own slot before the count is lowered, so it is in
                    // place when the last load assembles the text.
                    lIcons[lIndex] = pBitmap;
                    onLoaded();
                }

                // A failed or cancelled load still lowers the count, so one missing icon cannot
                // hold back the listener. Its slot stays null and is skipped below.
                @Override
                public void onLoadingFailed(String pUri, View pView, FailReason pReason) { onLoaded(); }

                @Override
                public void onLoadingCancelled(String pUri, View pView) { onLoaded(); }

                private void onLoaded() {
                    // Only the load that brings the count to zero goes on to build the text, so
                    // the listener fires once, provided every load ends in one of the three
                    // callbacks above.
                    if (lPending.decrementAndGet() > 0) return;

                    // Icons are drawn 16dp tall using the caller's context density; at density 3
                    // that is 48px.
                    final int lSize = dp2px(pContext, 16f);
                    for (final Bitmap lIcon : lIcons) {
                        if (lIcon == null) continue;
                        final Drawable lDrawable = new BitmapDrawable(pContext.getResources(), lIcon);
                        // The width keeps the bitmap's aspect ratio, and Math.max keeps a
                        // zero-height bitmap from dividing by zero. For example, a 64x32 bitmap at
                        // a height of 48px gets a width of 48*64/32 = 96. Multiplying before
                        // dividing keeps integer precision.
                        lDrawable.setBounds(0, 0, lSize * lIcon.getWidth() / Math.max(1, lIcon.getHeight()), lSize);
                        // Two spaces are appended and the image span covers only the second one,
                        // so the first acts as a gap before each icon.
                        lText.append("  ");
                        lText.setSpan(new ImageSpan(lDrawable, ImageSpan.ALIGN_BASELINE), lText.length() - 1, lText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    pListener.onSpannableCreated(lText);
                }
            });
        }
    }

    //endregion

    //region Flags

    public boolean getIsUseGuestCheckout() { return bool("isUseGuestCheckout", true); }
    /**
     * Each flag returns the style's value when its key is present, read through Util.getBool, and
     * the default shown when the key is absent.
     */
    public boolean getShouldHomeShowHeader() { return bool("shouldHomeShowHeader", true); }
    public boolean getShouldHomeShowFooter() { return bool("shouldHomeShowFooter", true); }
    public boolean getShowAllergensButton() { return bool("showAllergensButton", true); }
    public boolean getShowComingSoonVenuesFirst() { return bool("showComingSoonVenuesFirst", false); }
    public boolean getUseVisualDisplayStyle() { return bool("useVisualDisplayStyle", false); }
    public boolean getVenuesShowCountrySelector() { return bool("venuesShowCountrySelector", false); }
    public boolean getVenuesUseGrouping() { return bool("venuesUseGrouping", true); }
    public boolean isFilteringSupportEnable() { return bool("filteringSupportEnable", true); }
    public boolean isVenueFilteringSupportEnable() { return bool("venueFilteringSupportEnable", true); }
    public boolean isLiveBasketEnabled() { return bool("liveBasketEnabled", true); }
    public boolean isShowLoyaltyBalance() { return bool("showLoyaltyBalance", true); }
    public boolean isShowLoyaltyPoints() { return bool("showLoyaltyPoints", true); }
    public boolean isSplitWithPayPalVisible() { return bool("splitWithPayPalVisible", false); }
    public boolean isUseNativeLogin(Context pContext) { return bool("useNativeLogin", true); }
    public boolean showResetPinOption() { return bool("showResetPinOption", true); }
    public boolean supportLoyaltyRedeem() { return bool("supportLoyaltyRedeem", true); }
    public boolean supportTip() { return bool("supportTip", true); }

    public EGroupBy getVenuesGroupBySelector() {
        // Only "city", in any letter case, selects CITY. A missing key, "county" or any other
        // value gives COUNTY, so "City" gives CITY while "region" gives COUNTY.
        return "city".equalsIgnoreCase(str("venuesGroupBySelector", "county")) ? EGroupBy.CITY : EGroupBy.COUNTY;
    }

    public boolean isCameraPermissionsSuppressedHACK(Context pContext) {
        // Stored on the device in the default SharedPreferences rather than in the server style.
        // It reads false until set.
        return PreferenceManager.getDefaultSharedPreferences(pContext).getBoolean(KEY_CAMERA_SUPPRESSED, false);
    }

    public void setCameraPermissionsSuppressedHACK(Context pContext, boolean pSuppressed) {
        // apply() writes to disk in the background, but the getter above sees the new value at
        // once.
        PreferenceManager.getDefaultSharedPreferences(pContext).edit().putBoolean(KEY_CAMERA_SUPPRESSED, pSuppressed).apply();
    }

    //endregion

    //region Sizes

    public int dp2px(float pDp) { return Math.round(pDp * Resources.getSystem().getDisplayMetrics().density); }

    /**
     * Converts with the given context's density, while the one-argument overload uses the system
     * resources. Both round to nearest, so 4dp at density 2.625 is 10.5 and becomes 11px.
     */
    public int dp2px(Context pContext, float pDp) { return Math.round(pDp * pContext.getResources().getDisplayMetrics().density); }

    public int getPaymentSessionTime() { return num("paymentSessionTime", 300); }
    /**
     * Each banner dimension is stored in the style as whole dp and converted to px here. For
     * example, a spacing of 8 at density 2 gives 16.
     */
    public int getBannerSpacing(Context pContext) { return dp2px(pContext, num("bannerSpacing", 8)); }
    public int getBannerCornerRadiusTopLeft(Context pContext) { return dp2px(pContext, num("bannerCornerRadiusTopLeft", 4)); }
    public int getBannerCornerRadiusTopRight(Context pContext) { return dp2px(pContext, num("bannerCornerRadiusTopRight", 4)); }
    public int getBannerCornerRadiusBottomRight(Context pContext) { return dp2px(pContext, num("bannerCornerRadiusBottomRight", 4)); }
    public int getBannerCornerRadiusBottomLeft(Context pContext) { return dp2px(pContext, num("bannerCornerRadiusBottomLeft", 4)); }
    public int getBannerShadowOffsetX(Context pContext) { return dp2px(pContext, num("bannerShadowOffsetX", 0)); }
    public int getBannerShadowOffsetY(Context pContext) { return dp2px(pContext, num("bannerShadowOffsetY", 2)); }
    /**
     * The opacity is returned as stored, with no range check.
     */
    public float getBannerShadowOpacity() { return dec("bannerShadowOpacity", 0.3f); }

    //endregion

    //region Text transformations

    /** Transformation: "uppercase", "lowercase", "capitalise" or anything else for none. */
    public String transformString(String pText, String pTransformation) {
        // A null text or a null transformation returns the text unchanged, so callers may pass
        // either one through.
        if (pText == null || pTransformation == null) return pText;
        // The key is lower-cased with Locale.ROOT, so "UpperCase" matches on any device locale.
        // The text itself changes case in the device locale.
        switch (pTransformation.toLowerCase(Locale.ROOT)) {
            case "uppercase": return pText.toUpperCase(Locale.getDefault());
            case "lowercase": return pText.toLowerCase(Locale.getDefault());
            // Both spellings go to Util.capitalise.
            case "capitalise":
            case "capitalize": return Util.capitalise(pText);
            default: return pText;
        }
    }

    /**
     * These keys return a transformation name for transformString. Their default "none" matches no
     * case, so the text is left as it is.
     */
    public String getEmptyViewPrimaryTextTransformation() { return str("emptyViewPrimaryTextTransformation", "none"); }
    public String getEmptyViewDetailTextTransformation() { return str("emptyViewDetailTextTransformation", "none"); }
    public String getNotificationProductTextTransformation() { return str("notificationProductTextTransformation", "none"); }
    public String getNotificationTextTransformation() { return str("notificationTextTransformation", "none"); }

    public String applyStyledTableViewPrimaryTextTransformation(String pText) {
        // Reads tableViewPrimaryTextTransformation on each call, so a newly fetched style takes
        // effect at once.
        return transformString(pText, str("tableViewPrimaryTextTransformation", "none"));
    }

    public void applyStyledButtonTextTransformation(TextView pButton) {
        // Rewrites whatever text the view holds now, so it has to run after the button's text is
        // set.
        pButton.setText(transformString(pButton.getText().toString(), str("buttonTextTransformation", "none")));
    }

    public SpannableString getStyledTabText(String pText) {
        // Tab text alone defaults to "uppercase"; the other transformation keys default to "none".
        return new SpannableString(transformString(pText, str("horizontalMenuTextTransformation", "uppercase")));
    }

    /**
     * Null gives false. Otherwise the whole string must match the platform email pattern.
     */
    public static boolean isEmail(String pText) { return (pText != null) && Patterns.EMAIL_ADDRESS.matcher(pText).matches(); }

    //endregion

    //region Venues

    private DaoSession getDaoSession() { return Accessor.getCurrent().getDaoSession(); }

    /**
     * All venues, sorted by name.
     */
    public List<Venue> getAllVenues() { return getDaoSession().getVenueDao().queryBuilder().orderAsc(VenueDao.Properties.Name).list(); }

    /**
     * Returned in the order the DAO loads them, with no sort applied.
     */
    public List<County> getAllCounties() { return getDaoSession().getCountyDao().loadAll(); }

    public List<City> getAllCities() { return getDaoSession().getCityDao().loadAll(); }

    /**
     * Countries are sorted by their sort order, with the name breaking ties.
     */
    public List<Country> getAllCountries() { return getSortedCountres(getDaoSession().getCountryDao()); }

    public List<Country> getSortedCountres(CountryDao pDao) {
        return pDao.queryBuilder().orderAsc(CountryDao.Properties.SortOrder, CountryDao.Properties.Name).list();
    }

    public List<Venue> getFilteredVenues(List<ServiceMode> pServices, Map<Long, List<Long>> pVenuesServices) {
        // Applies only the user's filters, with no venue list and no country restriction.
        return getFilteredVenues(pServices, pVenuesServices, null, null);
    }

    /** The venues (of the list, if given, and of the country, if given) that pass the user's filters. */
    @SuppressWarnings("unchecked")
    public List<Venue> getFilteredVenues(List<ServiceMode> pServices, Map<Long, List<Long>> pVenuesServices, List<Venue> pVenues, String pCountryCode) {
        // A raw QueryBuilder, which is why unchecked warnings are suppressed on this method.
        final QueryBuilder lQuery = getDaoSession().getVenueDao().queryBuilder();
        // The user's filter conditions go in first. Each later where() call adds a condition that
        // every result must also meet.
        FilterHelper.applyFilters(lQuery, pServices, pVenuesServices);

        // With a list given, results are limited to the ids of the venues in it.
        if (pVenues != null) {
            final List<Long> lIds = new ArrayList<>();
            for (final Venue lVenue : pVenues) lIds.add(lVenue.getId());
            lQuery.where(VenueDao.Properties.Id.in(lIds));
        }
        // The country condition is added only when a non-empty code is given.
        if (has(pCountryCode)) lQuery.where(VenueDao.Properties.CountryCode.eq(pCountryCode));
        // This descending order is added before the name order below, so it is the primary sort
        // and coming-soon venues come first, each group sorted by name.
        if (getShowComingSoonVenuesFirst()) lQuery.orderDesc(VenueDao.Properties.IsComingSoon);

        // Venues with a null or empty name are always excluded, whatever the other arguments.
        lQuery.where(VenueDao.Properties.Name.isNotNull()).where(VenueDao.Properties.Name.notEq(""));
        return lQuery.orderAsc(VenueDao.Properties.Name).list();
    }

    public List<County> getFilteredCounties(List<ServiceMode> pServices, Map<Long, List<Long>> pVenuesServices, String pCountryCode) {
        // A TreeSet drops duplicate county keys and sorts them. For example, venues in "Kent",
        // "Essex" and "Kent" load Essex and then Kent, once each.
        final Set<String> lKeys = new TreeSet<>();
        for (final Venue lVenue : getFilteredVenues(pServices, pVenuesServices, null, pCountryCode)) {
            if (lVenue.getCounty() != null) lKeys.add(lVenue.getCounty());
        }
        final List<County> lCounties = new ArrayList<>();
        for (final String lKey : lKeys) {
            // Keys with no matching County row are skipped rather than added as null.
            final County lCounty = getDaoSession().getCountyDao().load(lKey);
            if (lCounty != null) lCounties.add(lCounty);
        }
        return lCounties;
    }

    public List<City> getFilteredCities(List<ServiceMode> pServices, Map<Long, List<Long>> pVenuesServices, String pCountryCode) {
        // The same steps as for counties: unique, sorted city keys, each loaded by key, with
        // missing rows skipped.
        final Set<String> lKeys = new TreeSet<>();
        for (final Venue lVenue : getFilteredVenues(pServices, pVenuesServices, null, pCountryCode)) {
            if (lVenue.getCity() != null) lKeys.add(lVenue.getCity());
        }
        final List<City> lCities = new ArrayList<>();
        for (final String lKey : lKeys) {
            final City lCity = getDaoSession().getCityDao().load(lKey);
            if (lCity != null) lCities.add(lCity);
        }
        return lCities;
    }

    //endregion

    //region Drawables for backgrounds

    private GradientDrawable shape(int pColour, int pStroke, float pRadius) {
        // A rectangle filled with pColour and rounded by pRadius in px.
        final GradientDrawable lShape = new GradientDrawable();
        lShape.setColor(pColour);
        lShape.setCornerRadius(pRadius);
        // A stroke colour of 0 means no border, so a fully transparent stroke colour is also
        // dropped. The border is 1dp wide, using the system density.
        if (pStroke != 0) lShape.setStroke(dp2px(1f), pStroke);
        return lShape;
    }

    private static StateListDrawable states(Drawable pNormal, Drawable pPressed) {
        final StateListDrawable lStates = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so the pressed entry must be
        // added before the empty catch-all, or it would never show.
        lStates.addState(new int[]{android.R.attr.state_pressed}, pPressed);
        lStates.addState(new int[]{}, pNormal);
        return lStates;
    }

    private static ColorStateList pressable(int pColour, int pPressed) {
        // The same first-match rule: the pressed colour is listed before the catch-all. The
        // argument order (normal, then pressed) is the reverse of the array order.
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pPressed, pColour});
    }

    private static ColorStateList checkable(int pChecked, int pUnchecked) {
        // The checked colour comes before the catch-all, which covers every unchecked state.
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{pChecked, pUnchecked});
    }

    private static void bold(TextView pView, boolean pBold) {
        // Derived from the view's current typeface, so the font family is kept. Passing false
        // resets the style to normal, which also drops italic.
        pView.setTypeface(Typeface.create(pView.getTypeface(), pBold ? Typeface.BOLD : Typeface.NORMAL));
    }

    /**
     * ORs in the underline flag, keeping any paint flags already set.
     */
    private static void underline(TextView pView) { pView.setPaintFlags(pView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); }

    //endregion

    //region Styling of views

    public void setStyledViewBackground(View pView) { pView.setBackgroundColor(c(getViewBackgroundColor())); }

    public void setStyledViewBackground(View pView, String pImageUrl) {
        // The colour is set first, so it stays visible when no image URL is given.
        setStyledViewBackground(pView);
        if (has(pImageUrl)) Styling.applyImage(pView, pImageUrl, pView.getContext());
    }

    public void setStyledImageViewBackground(ImageView pImageView) {
        pImageView.setBackgroundColor(c(getViewBackgroundColor()));
        // The background colour shows behind the image while it loads and if it fails.
        if (has(getViewBackgroundImageURL())) ImageLoader.getInstance().displayImage(getViewBackgroundImageURL(), pImageView);
    }

    public void setStyledListViewRow(View pView, boolean pSelectable) {
        final int lColour = c(getListViewRowBackgroundColor());
        // Selectable rows show the separator colour while pressed. Others get a plain colour with
        // no pressed state.
        pView.setBackground(pSelectable ? states(new ColorDrawable(lColour), new ColorDrawable(c(getListViewRowSeparatorColor()))) : new ColorDrawable(lColour));
    }

    public void setStyledMenuProductRow(View pView, boolean pSelectable) { setStyledListViewRow(pView, pSelectable); }

    public void setStyledMenuSearchProductRow(View pView, boolean pSelectable) { setStyledListViewRow(pView, pSelectable); }

    public void setStyledMenuBorderRow(View pView) {
        // A square-cornered fill with a 1dp border in the separator colour.
        pView.setBackground(shape(c(getListViewRowBackgroundColor()), c(getListViewRowSeparatorColor()), 0));
    }

    public void setStyledFieldView(View pView) { setStyledMenuBorderRow(pView); }

    public void setStyledRearMenuRowBackground(View pView) {
        // Rear-menu rows read their own background key, and show the separator colour while
        // pressed.
        pView.setBackground(states(new ColorDrawable(c(str("rearMenuBackgroundColor", "#FFFFFF"))), new ColorDrawable(c(getListViewRowSeparatorColor()))));
    }

    /**
     * The elevation is given in dp and converted with the view's own context.
     */
    public void setElevated(View pView, float pElevation) { pView.setElevation(dp2px(pView.getContext(), pElevation)); }

    /** Colours the hairlines (plain Views) inside the given view with the row separator colour. */
    public void styleSeparators(View pView, String pInstruction) {
        // Walks the whole tree depth first. Only views whose class is exactly View are coloured,
        // so subclasses such as TextView or ImageView are left alone.
        if (pView instanceof ViewGroup) {
            final ViewGroup lGroup = (ViewGroup) pView;
            for (int i = 0; i < lGroup.getChildCount(); i++) styleSeparators(lGroup.getChildAt(i), pInstruction);
        } else if (pView.getClass() == View.class) {
            pView.setBackgroundColor(c(getListViewRowSeparatorColor()));
        }
    }

    public static void unparent(View pView) {
        // Does nothing when the view has no parent, or when its parent is not a ViewGroup.
        if (pView.getParent() instanceof ViewGroup) ((ViewGroup) pView.getParent()).removeView(pView);
    }

    public void setStyledButton(Button pButton) { setStyledButton(pButton, false); }

    public void setStyledButton(Button pButton, boolean pRounded) {
        // Rounded buttons get a 4dp radius using the system density. Square ones get 0.
        final float lRadius = pRounded ? dp2px(4f) : 0;
        final StateListDrawable lStates = new StateListDrawable();
        // The negated attribute matches a disabled button. Listed first, it makes a disabled
        // button show the separator colour even while pressed.
        lStates.addState(new int[]{-android.R.attr.state_enabled}, shape(c(getListViewRowSeparatorColor()), 0, lRadius));
        lStates.addState(new int[]{android.R.attr.state_pressed}, shape(c(getButtonSelectedBackgroundColor()), 0, lRadius));
        lStates.addState(new int[]{}, shape(c(getButtonBackgroundColor()), 0, lRadius));
        pButton.setBackground(lStates);
        // The text colour does not change with state, unlike the background.
        pButton.setTextColor(c(getButtonTextColor()));
    }

    /** The font of a button's text; its colour is the caller's (filled buttons and text buttons alike use it). */
    public void setStyledButtonText(TextView pView) {
        // Only the weight is set here; the colour is left to the caller.
        bold(pView, true);
    }

    public void setStyledButtonRounded(Button pButton, String pColour, String pPressedColour, String pTextColour, String pPressedTextColour) {
        // The background comes from the four-argument overload with no border. The colours go
        // through argb, so callers may give an alpha.
        setStyledImageButtonRounded(pButton, pColour, pPressedColour, null);
        // The text gets its own pressed colour, independent of the background.
        pButton.setTextColor(pressable(argb(pTextColour), argb(pPressedTextColour)));
    }

    public void setStyledImageButtonRounded(View pView, String pColour, String pPressedColour) {
        setStyledImageButtonRounded(pView, pColour, pPressedColour, null);
    }

    public void setStyledImageButtonRounded(View pView, String pColour, String pPressedColour, String pStrokeColour) {
        // The border is drawn only when a stroke colour is given, and both states share it.
        final int lStroke = has(pStrokeColour) ? argb(pStrokeColour) : 0;
        final float lRadius = dp2px(4f);
        // Both states use the same 4dp radius, so the shape does not change when the view is
        // pressed.
        pView.setBackground(states(shape(argb(pColour), lStroke, lRadius), shape(argb(pPressedColour), lStroke, lRadius)));
    }

    public void setStyledButtonBackgroundImage(View pView, Drawable pDrawable, Drawable pPressedDrawable) {
        // The pressed drawable shows while the view is pressed, and the normal one in every other
        // state.
        pView.setBackground(states(pDrawable, pPressedDrawable));
    }

    public void setStyledMenuHyperlinkButton(Button pButton, boolean pUnderline) {
        // A transparent background and button-coloured text make the button look like a link.
        pButton.setBackgroundColor(Color.TRANSPARENT);
        pButton.setTextColor(c(getButtonBackgroundColor()));
        if (pUnderline) underline(pButton);
    }

    public void setStyledPaymentButtonText(Button pButton, String pPrefix, String pTotal, String pSuffix) {
        // Only the total is bold. For example, prefix "Pay ", total "12.50" and an empty suffix
        // give a bold span from 4 to 9. All three parts must be non-null.
        final SpannableString lText = new SpannableString(pPrefix + pTotal + pSuffix);
        lText.setSpan(new StyleSpan(Typeface.BOLD), pPrefix.length(), pPrefix.length() + pTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pButton.setText(lText);
    }

    public void setStyledCTA(TextView pView, boolean pButtonColour, boolean pBold, boolean pUnderline) {
        // pButtonColour picks the button colour; otherwise the row's primary text colour is used.
        pView.setTextColor(c(pButtonColour ? getButtonBackgroundColor() : getListViewRowPrimaryTextColor()));
        bold(pView, pBold);
        if (pUnderline) underline(pView);
    }

    /**
     * The allergen link is underlined and drawn in the button colour, not in bold.
     */
    public void setStyledAllergenMenuLink(TextView pView) { setStyledCTA(pView, true, false, true); }

    public void setStyledPasswordVisibilityField(TextView pView) { pView.setTextColor(c(getButtonBackgroundColor())); }

    public void setStyledTableViewPrimary(TextView pView) {
        pView.setTextColor(c(getListViewHeaderTextColor()));
        bold(pView, true);
    }

    public void setStyledTableViewPrimaryText(TextView pView) { pView.setTextColor(c(getListViewRowPrimaryTextColor())); }

    public void setStyledTableViewPrimaryText(TextView pView, String pColour, String pPressedColour, boolean pBold, boolean pTransform) {
        // argb accepts colours with an alpha, and the pressed colour applies while the view is
        // pressed.
        pView.setTextColor(pressable(argb(pColour), argb(pPressedColour)));
        bold(pView, pBold);
        // The transformation runs on the view's current text, so the text has to be set first.
        if (pTransform) pView.setText(applyStyledTableViewPrimaryTextTransformation(pView.getText().toString()));
    }

    public void setStyledTableViewRowDetailTitle(TextView pView) { setStyledTableViewRowDetailTitle(pView, false); }

    public void setStyledTableViewRowDetailTitle(TextView pView, boolean pTransform) {
        // The detail colour is passed for both states, so the text does not change colour when
        // pressed.
        setStyledTableViewRowDetailTitle(pView, getListViewRowDetailTextColor(), getListViewRowDetailTextColor(), pTransform);
    }

    public void setStyledTableViewRowDetailTitle(TextView pView, String pColour, String pPressedColour, boolean pTransform) {
        pView.setTextColor(pressable(argb(pColour), argb(pPressedColour)));
        // This uses the style's detail-row transformation key, not the primary one.
        if (pTransform) pView.setText(transformString(pView.getText().toString(), str("tableViewRowDetailTextTransformation", "none")));
    }

    public void setStyledListViewRowSecondaryText(TextView pView) { pView.setTextColor(c(getListViewRowSecondaryTextColor())); }

    public void setStyledListViewSubHeader(TextView pView) {
        pView.setTextColor(c(getListViewRowDetailTextColor()));
        bold(pView, true);
    }

    public void setStyledPlainListViewHeader(TextView pView) {
        // The plain header gets both a background colour and a text colour; the grouped header
        // methods below set only the colour or the weight.
        pView.setBackgroundColor(c(getListViewHeaderBackgroundColor()));
        pView.setTextColor(c(getListViewHeaderTextColor()));
    }

    public void setStyledGroupedListViewHeaderText(TextView pView) { pView.setTextColor(c(getListViewHeaderTextColor())); }

    public void setStyledGroupedListViewHeaderFontFace(TextView pView) { bold(pView, true); }

    public void setStyledLoyaltyCardNameText(TextView pView) {
        pView.setTextColor(c(getListViewRowPrimaryTextColor()));
        bold(pView, true);
    }

    public void setStyledLoyaltyCardNumberText(TextView pView) { pView.setTextColor(c(getListViewRowDetailTextColor())); }

    public void setStyledRearMenuHeaderText(TextView pView) { pView.setTextColor(c(str("rearMenuHeaderTextColor", "#757575"))); }

    public void setStyledRearMenuRowText(TextView pView) { pView.setTextColor(c(str("rearMenuTextColor", "#212121"))); }

    public void setStyledRearMenuRowIcon(ImageView pView) { pView.setColorFilter(c(str("rearMenuIconColor", "#616161"))); }

    public void setStyledRearRowMenuTextStyle(TextView pView) { bold(pView, true); }

    public void setEmptyViewTitleStyle(TextView pView) {
        pView.setTextColor(c(getListViewRowPrimaryTextColor()));
        bold(pView, true);
    }

    /** Times read like "Today, 06:30 PM" (TimeslotsFragment.getFriendlyDate). */
    public void setStyledTimeslot(TextView pView, boolean pBoldDate, boolean pSecondary, boolean pBoldTime, boolean pIs24Hour) {
        // The text is split at the last ", ": the date is before it and the time after it.
        String lText = pView.getText().toString();
        final int lComma = lText.lastIndexOf(", ");

        if (pIs24Hour && lComma >= 0) {
            try {
                // Parses a 12-hour time and reformats it in 24-hour form, so "Today, 06:30 PM"
                // becomes "Today, 18:30". Both formats use the device locale, so the AM/PM marker
                // has to match it. If parsing fails, the text is left as it was.
                lText = lText.substring(0, lComma + 2) + new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("hh:mm a").parse(lText.substring(lComma + 2)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        final SpannableString lSpannable = new SpannableString(lText);
        // The comma position found above is still valid, because only the part after it was
        // rewritten. With no comma, the whole text counts as the date.
        if (pBoldDate) lSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, (lComma >= 0) ? lComma : lText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The time span starts just past ", " and runs to the end of the possibly converted text.
        if (pBoldTime && lComma >= 0) lSpannable.setSpan(new StyleSpan(Typeface.BOLD), lComma + 2, lText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        pView.setText(lSpannable);
        // pSecondary picks the secondary text colour instead of the primary one.
        pView.setTextColor(c(pSecondary ? getListViewRowSecondaryTextColor() : getListViewRowPrimaryTextColor()));
    }

    public void setStyledImageButton(ImageView pView) { pView.setColorFilter(c(getButtonBackgroundColor())); }

    public void setStyledImageView(ImageView pView) { pView.setColorFilter(c(getButtonBackgroundColor())); }

    public void setStyledToolbarItemDrawable(Drawable pDrawable) { pDrawable.setColorFilter(c(getToolbarTextColor()), PorterDuff.Mode.SRC_ATOP); }

    public void setStyledPrimaryTextColor(Drawable pDrawable) { pDrawable.setColorFilter(c(getListViewRowPrimaryTextColor()), PorterDuff.Mode.SRC_ATOP); }

    public void onColorSpinnerArrow(Spinner pSpinner, int pColourRes) {
        // The spinner's arrow is part of its background, so the tint uses a colour resource given
        // by the caller. The spinner must already have a background.
        pSpinner.getBackground().setColorFilter(ContextCompat.getColor(pSpinner.getContext(), pColourRes), PorterDuff.Mode.SRC_ATOP);
    }

    public void setStyledCheckbox(CompoundButton pButton) {
        // Checked buttons take the button colour, and unchecked ones the detail text colour.
        CompoundButtonCompat.setButtonTintList(pButton, checkable(c(getButtonBackgroundColor()), c(getListViewRowDetailTextColor())));
    }

    public void setStyledRadioButton(CompoundButton pButton) { setStyledCheckbox(pButton); }

    public void setStyledSwitchCompat(SwitchCompat pSwitch) {
        final int lColour = c(getButtonBackgroundColor());
        // Only the checked state uses the style; the unchecked thumb and track use fixed colours.
        pSwitch.setThumbTintList(checkable(lColour, Color.parseColor("#FAFAFA")));
        pSwitch.setTrackTintList(checkable(lColour, Color.parseColor("#BDBDBD")));
    }

    public void setStyledSeekBar(SeekBar pSeekBar) {
        // One colour is used for both the progress track and the thumb.
        final ColorStateList lColour = ColorStateList.valueOf(c(getButtonBackgroundColor()));
        pSeekBar.setProgressTintList(lColour);
        pSeekBar.setThumbTintList(lColour);
    }

    public void setStyledStepperView(StepperView pStepper) {
        pStepper.setTintColor(c(getButtonBackgroundColor()));
        pStepper.setTextColor(c(getListViewRowPrimaryTextColor()));
    }

    public void setStyledProgressBar(Context pContext, ProgressBar pProgressBar) {
        final ColorStateList lColour = ColorStateList.valueOf(c(getButtonBackgroundColor()));
        // Both indeterminate and determinate progress bars are tinted with the button colour.
        pProgressBar.setIndeterminateTintList(lColour);
        pProgressBar.setProgressTintList(lColour);
    }

    public void setStyledProgressDialog(final Context pContext, final ProgressDialog pDialog) {
        // The progress bar inside the dialog can only be found once it is shown, so tinting waits
        // for onShow. This replaces any show listener set earlier.
        pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface pDialogInterface) {
                final ProgressBar lProgressBar = pDialog.findViewById(android.R.id.progress);
                if (lProgressBar != null) setStyledProgressBar(pContext, lProgressBar);
            }
        });
    }

    public void setStyledTablayout(TabLayout pTabLayout) {
        final int lText = c(getToolbarTextColor());
        pTabLayout.setBackgroundColor(c(getToolbarBackgroundColor()));
        // Unselected tabs use the toolbar text colour with its alpha byte set to 0xB3 through
        // Util.setColorAlpha. The selected tab uses the full colour.
        pTabLayout.setTabTextColors(Util.setColorAlpha(lText, (byte) 0xB3), lText);
        pTabLayout.setSelectedTabIndicatorColor(c(getHorizontalMenuSelectedIndicatorColor()));
    }

    public void setStyledNotification(Snackbar pSnackbar) {
        final View lView = pSnackbar.getView();
        // The background and text colours come from notification keys. The action text uses the
        // button colour.
        lView.setBackgroundColor(c(str("notificationBackgroundColor", "#323232")));
        ((TextView) lView.findViewById(com.google.android.material.R.id.snackbar_text)).setTextColor(c(str("notificationTextColor", "#FFFFFF")));
        pSnackbar.setActionTextColor(c(getButtonBackgroundColor()));
    }

    /** Creates the dialog; its buttons take the button colour when it shows. */
    public AlertDialog styleAlert(AlertDialog.Builder pBuilder) {
        // The show listener is attached to the created dialog before it is shown, so it runs on
        // the first show.
        final AlertDialog lDialog = pBuilder.create();
        lDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface pDialogInterface) {
                // The dialog's buttons only exist once it is shown, and a button that was never
                // defined returns null, so each one is checked before it is tinted.
                for (final int lWhich : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                    final Button lButton = lDialog.getButton(lWhich);
                    if (lButton != null) lButton.setTextColor(c(getButtonBackgroundColor()));
                }
            }
        });
        return lDialog;
    }

    //endregion

    //region Empty views (children title_emptyView, subtitle_emptyView, img_emptyView, btn_emptyView)

    public void setStyledEmptyView(View pView) { setStyledEmptyView(pView, true); }

    public void setStyledEmptyView(View pView, boolean pBackground) {
        // With pBackground false, the caller's background is kept and only the children are
        // styled.
        if (pBackground) setStyledViewBackground(pView);

        // Each child is looked up by id and styled only if it exists with the expected type. A
        // layout may leave any of the four out.
        final View lTitle = pView.findViewById(R.id.title_emptyView);
        if (lTitle instanceof TextView) setEmptyViewTitleStyle((TextView) lTitle);

        final View lSubtitle = pView.findViewById(R.id.subtitle_emptyView);
        if (lSubtitle instanceof TextView) ((TextView) lSubtitle).setTextColor(c(getListViewRowDetailTextColor()));

        final View lImage = pView.findViewById(R.id.img_emptyView);
        if (lImage instanceof ImageView) ((ImageView) lImage).setColorFilter(c(getListViewRowDetailTextColor()));

        final View lButton = pView.findViewById(R.id.btn_emptyView);
        // The empty view's button is always rounded.
        if (lButton instanceof Button) setStyledButton((Button) lButton, true);
    }

    public void showStyledEmptyView(View pView, String pTitle, String pSubtitle) {
        showStyledEmptyView(pView, pTitle, pSubtitle, null, 0, null);
    }

    public void showStyledEmptyView(View pView, String pTitle, String pSubtitle, String pButtonTitle, int pImage) {
        showStyledEmptyView(pView, pTitle, pSubtitle, pButtonTitle, pImage, null);
    }

    public void showStyledEmptyView(View pView, String pTitle, String pSubtitle, String pButtonTitle, int pImage, View.OnClickListener pListener) {
        final View lTitle = pView.findViewById(R.id.title_emptyView);
        // The title and subtitle go through their own transformation keys. A null text passes
        // through unchanged.
        if (lTitle instanceof TextView) ((TextView) lTitle).setText(transformString(pTitle, getEmptyViewPrimaryTextTransformation()));

        final View lSubtitle = pView.findViewById(R.id.subtitle_emptyView);
        if (lSubtitle instanceof TextView) ((TextView) lSubtitle).setText(transformString(pSubtitle, getEmptyViewDetailTextTransformation()));

        final View lImage = pView.findViewById(R.id.img_emptyView);
        if (lImage instanceof ImageView) {
            // An image of 0 means none: the resource is set only when one is given, and otherwise
            // the view is hidden.
            if (pImage != 0) ((ImageView) lImage).setImageResource(pImage);
            lImage.setVisibility((pImage != 0) ? View.VISIBLE : View.GONE);
        }

        final View lButton = pView.findViewById(R.id.btn_emptyView);
        if (lButton != null) {
            // The button's text is set even when null. A listener is set only when one is given,
            // so a listener set earlier stays in place.
            if (lButton instanceof TextView) ((TextView) lButton).setText(pButtonTitle);
            if (pListener != null) lButton.setOnClickListener(pListener);
            // The button is hidden when its title is null or empty.
            lButton.setVisibility(has(pButtonTitle) ? View.VISIBLE : View.GONE);
        }

        // Styling runs after the content is filled in, and sets the background as well. The view
        // is then made visible.
        setStyledEmptyView(pView);
        pView.setVisibility(View.VISIBLE);
    }

    //endregion
}

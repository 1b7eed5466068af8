/*
 * Builds a settings screen as a RecyclerView with one heterogeneous element per available setting
 * name. onCreateView loads the current venue and the global DaoAppSetting row inside a DAO
 * transaction. It asks getAvailableSettings for the names and maps each through
 * MAP_HANDLER_SETTINGS to a handler that makes an element bound to that one shared row. Each
 * element first draws a styled subheader through SettingElement, then inflates its own controls.
 * These are either a fingerprint switch that saves only after successful authentication, or a
 * radio list of launch screens that saves on every tap. The radio list is built by the static
 * onConfigureRadioList, with row positions from getRenderIndex.
 */
package com.ixvonor.fragment.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonor.adapter.HeterogeneousAdapter;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.DaoAppSetting;
import com.ixvonor.data.Venue;
import com.ixvonor.types.EOpenAppWith;
import com.ixvonor.utilities.PasswordAbstraction;
import com.ixvonor.wla.ElementProcessor;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.dialogs.LocationProgressDialog;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.txdvenues.layouts.ProductContainerLayout;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.DividerItemDecoration;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SettingsFragment
        extends BaseFragment {
    public SettingsFragment() {
        super();
    }

    //-- Selection Interface.
    public interface IRadioListCallback {
        /**
         * Receives the tapped row's position and its (label, value) pair; it runs before the radio
         * buttons are re-checked.
         */
        void onChoice(int pPosition, Pair<String, String> pValueCode);
    }

    //-- Handler Interface.
    private interface ISettingsHandler {
        /**
         * Returns the element for one setting, bound to the settings row it reads and writes back.
         */
        HeterogeneousAdapter.Element getHandler(DaoAppSetting pDaoAppSetting, Activity mContext);
    }

    /**
     * Keys are the setting names returned by getAvailableSettings; values are the handlers
     * onCreateView uses to build each row.
     */
    private static final Map<String, ISettingsHandler> MAP_HANDLER_SETTINGS;
    public static final String FINGERPRINT_SETTING;
    public static final String FINGERPRINT_SETTING_SUBTITLE;
    public static final String OPEN_APP_WITH_SETTING;
    public static final Map<EOpenAppWith, String> OPEN_APP_WITH_SETTING_LABELS;
    /**
     * Primary key of the single app-wide settings row that onCreateView loads and hands to every
     * element.
     */
    public static final Long GLOBAL_SETTING_ID = -1L;
    /**
     * Display order of the launch-screen choices; radio rows are built in this order and
     * getRenderIndex maps an option to its row, e.g. FAVOURITES to 2 and NEAREST to 3.
     */
    private static final EOpenAppWith[] ORDER_RENDER = {EOpenAppWith.NEARBY, EOpenAppWith.BROWSE_ALL, EOpenAppWith.FAVOURITES, EOpenAppWith.NEAREST};


    static {
        FINGERPRINT_SETTING = "Finger Print Authentication";
        FINGERPRINT_SETTING_SUBTITLE = "Authenticate checkout using finger print reader";
        // Used here only as a map key and list entry; the element built for it shows its own
        // caption instead of this text.
        OPEN_APP_WITH_SETTING = "Open App With ";
        // Labels are built once at class load from StyleHelper's venue phrases, lower-cased, so
        // later changes to those phrases do not reach them.
        OPEN_APP_WITH_SETTING_LABELS = Collections.unmodifiableMap(new HashMap<EOpenAppWith, String>() {
            {
                this.put(EOpenAppWith.NEAREST, "Nearest " + StyleHelper.getInstance().getGlobalVenuePhrase().toLowerCase());
                this.put(EOpenAppWith.FAVOURITES, "Latest 'favourite' " + StyleHelper.getInstance().getGlobalVenuePhrase().toLowerCase() + " visited");
                this.put(EOpenAppWith.NEARBY, "List of nearby " + StyleHelper.getInstance().getGlobalPluralVenuePhrase().toLowerCase());
                this.put(EOpenAppWith.BROWSE_ALL, "Browse all " + StyleHelper.getInstance().getGlobalPluralVenuePhrase().toLowerCase());
            }
        });
        // Both handler classes have no fields, so one instance of each serves every fragment.
        MAP_HANDLER_SETTINGS = new HashMap<String, ISettingsHandler>() {
            {
                this.put(FINGERPRINT_SETTING, new FingerScanAdapterElement());
                this.put(OPEN_APP_WITH_SETTING, new OpenAppWithAdapterElement());
            }
        };
    }

    /**
     * Assigned inside the transaction in onCreateView and attached to the list right after it.
     */
    private HeterogeneousAdapter mHeterogeneousAdapter;

    /**
     * Produces the fingerprint element: a switch showing the stored flag, whose new value is
     * persisted only after the user authenticates.
     */
    private static class FingerScanAdapterElement
            implements ISettingsHandler {
        FingerScanAdapterElement() {
            super();
        }

        @Override
        public final HeterogeneousAdapter.Element getHandler(final DaoAppSetting pDaoAppSetting, final Activity pActivity) {
            return new SettingElement(FINGERPRINT_SETTING) {

                @Override
                public final void onBindViewHolder(final RecyclerView.ViewHolder pViewHolder) {
                    // Created on each bind; the hosting activity must be a CoreActivity or this
                    // cast throws.
                    final PasswordAbstraction lPasswordAbstraction = new PasswordAbstraction((CoreActivity) pActivity);

                    // Add Subheader
                    super.onBindViewHolder(pViewHolder);
                    // Inflate view
                    final View lView = LayoutInflater.from(pActivity).inflate(R.layout.listitem_wla_boolean,
                            (ViewGroup) pViewHolder.itemView.findViewById(R.id.ll_generic_parent), true);
                    // Text view
                    final TextView lTxtInline = (TextView) lView.findViewById(R.id.tv_inline_label);
                    lTxtInline.setText(SettingsFragment.FINGERPRINT_SETTING_SUBTITLE);
                    StyleHelper.getInstance().setStyledTableViewPrimaryText(lTxtInline);

                    final SwitchCompat lCbxCheck = (SwitchCompat) lView.findViewById(R.id.sw_bool);
                    StyleHelper.getInstance().setStyledSwitchCompat(lCbxCheck);
                    // Shows the persisted value; after a tap the switch's own flipped state is
                    // only tentative until authentication finishes.
                    lCbxCheck.setChecked(pDaoAppSetting.getFingerPrintSetting());

                    // Only allow toggling when the device supports authentication
                    if (PasswordAbstraction.isAbstractionPossible(pActivity)) {
                        // Guards against a second tap starting another authentication while one is
                        // pending, and also serves as the lock shared by the click handler and the
                        // result callback.
                        final AtomicBoolean lAtomicBoolean = new AtomicBoolean(false);
                        lCbxCheck.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                synchronized (lAtomicBoolean) {
                                    if (lAtomicBoolean.get()) {
                                        return;
                                    }

                                    // Disabling the switch and setting the flag together keep the
                                    // row locked until onAuthenticationResult clears both.
                                    lCbxCheck.setEnabled(false);
                                    lAtomicBoolean.set(true);
                                    // The switch has already flipped when onClick runs, so this is
                                    // the value being requested, e.g. true when turning the
                                    // setting on.
                                    final boolean lIsChecked = lCbxCheck.isChecked();

                                    lPasswordAbstraction.auth("Secure Payment",
                                            "Please authenticate to continue.",
                                            new PasswordAbstraction.IAuthenticationListener() {
                                                @Override
                                                public final void onAuthenticationResult(final List<String> pAuthenticationMethods,
                                                                                         final boolean pSuccess) {
                                                    synchronized (lAtomicBoolean) {
                                                        // Saves only when authentication succeeded and
                                                        // reported at least one method; an empty method list
                                                        // is treated like a failure.
                                                        if (pSuccess && !pAuthenticationMethods.isEmpty()) {
                                                            // Writes the flag into the shared settings row and
                                                            // upserts that row inside one transaction.
                                                            Accessor.getCurrent().getDaoSession().runInTx(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    pDaoAppSetting.setFingerPrintSetting(lIsChecked);
                                                                    Accessor.getCurrent().getDaoSession().getDaoAppSettingDao().insertOrReplace(pDaoAppSetting);
                                                                }
                                                            });
                                                        } else {
                                                            // Reverts the flip on failure, e.g. a tap that
                                                            // turned the switch on sets it back off and nothing
                                                            // is saved.
                                                            lCbxCheck.setChecked(!lIsChecked);
                                                        }

                                                        // Unlocks for the next tap whatever the outcome;
                                                        // until this callback runs, the switch stays
                                                        // disabled.
                                                        lAtomicBoolean.set(false);
                                                        lCbxCheck.setEnabled(true);
                                                    }
                                                }
                                            });
                                }
                            }
                        });
                    } else {
                        // Without device support the switch stays visible but only displays the
                        // stored value.
                        lCbxCheck.setEnabled(false);
                    }
                }
            };
        }
    }

    /**
     * Produces the element for choosing the screen shown on launch, offering the options in
     * ORDER_RENDER as a radio list.
     */
    private static class OpenAppWithAdapterElement
            implements ISettingsHandler {
        OpenAppWithAdapterElement() {
            super();
        }

        @Override
        public final HeterogeneousAdapter.Element getHandler(final DaoAppSetting pSetting, final Activity pActivity) {
            return new SettingElement("Screen displayed when the app is first opened:") {

                @Override
                public final void onBindViewHolder(final RecyclerView.ViewHolder pViewHolder) {
                    // Add Subheader
                    super.onBindViewHolder(pViewHolder);
                    // Add list view.
                    final List<Pair<String, String>> lData = new ArrayList<>();
                    for (final EOpenAppWith lOpen : ORDER_RENDER) {
                        // Each row pairs the display label with the API code that gets stored, so
                        // saved values do not depend on label text.
                        lData.add(new Pair<>(OPEN_APP_WITH_SETTING_LABELS.get(lOpen), lOpen.getApiEquivalent()));
                    }

                    // Uses the stored choice when iOrderClient.isValidEntity accepts it, otherwise
                    // the style default, then converts the enum to a row position, e.g. a stored
                    // FAVOURITES code selects row 2. A value matching no ORDER_RENDER entry,
                    // including null, gives -1, and no row starts checked.
                    int lRenderIndex = SettingsFragment.getRenderIndex(
                            iOrderClient.isValidEntity(pSetting.getOpenAppWith()) ?
                                    Util.getApiEnumForString(EOpenAppWith.class, pSetting.getOpenAppWith()) :
                                    Util.getApiEnumForString(EOpenAppWith.class, StyleHelper.getInstance().getOpenAppWithDefaultSetting()));

                    // Render selection list
                    SettingsFragment.onConfigureRadioList((ViewGroup) pViewHolder.itemView.findViewById(R.id.ll_generic_parent),
                            pActivity, lData, lRenderIndex,
                            new IRadioListCallback() {
                                @Override
                                public final void onChoice(final int pPosition, final Pair<String, String> pValueCode) {
                                    // Stores the API code, the pair's second value, not the label,
                                    // and saves the row immediately on each tap.
                                    pSetting.setOpenAppWith(pValueCode.second);
                                    Accessor.getCurrent().getDaoSession().getDaoAppSettingDao().insertOrReplace(pSetting);
                                }
                            });

                    // When location services are off or either location permission is missing, the
                    // nearest option is greyed out after the list is built, found by its
                    // ORDER_RENDER index.
                    if (!isDeviceLocationPlausible(pActivity)) {
                        // Relies on ll_values holding only the radio rows, added in ORDER_RENDER
                        // order by onConfigureRadioList.
                        final View lChildAt = ((LinearLayout) pViewHolder.itemView.findViewById(R.id.ll_values)).getChildAt(SettingsFragment.getRenderIndex(EOpenAppWith.NEAREST));
                        // LabelValuePair title
                        final TextView lTxtChoiceTitle = (TextView) lChildAt.findViewById(R.id.txtChoiceTitle);
                        lTxtChoiceTitle.setTextColor(ElementProcessor.DISABLED_COLOR);
                        final ProductContainerLayout lProductContainerLayout = (ProductContainerLayout) lChildAt.findViewById(R.id.rl_choiceContainer);
                        final RadioButton lCbxRadio = (RadioButton) lChildAt.findViewById(R.id.cb_radioButton);
                        // Disabling the radio stops direct taps on it, and clearing the
                        // container's listener stops the row tap that onConfigureRadioList wired
                        // up.
                        lCbxRadio.setEnabled(false);
                        lProductContainerLayout.setOnClickListener(null);
                    }
                }
            };
        }
    }

    /**
     * Base element that uses the subheading layout and fills in its caption; subclasses call
     * super.onBindViewHolder first, then inflate their controls into ll_generic_parent.
     */
    public static abstract class SettingElement
            extends HeterogeneousAdapter.Element {
        private final String mCaptionTitle;

        public SettingElement(final String pCaptionTitle) {
            super();
            this.mCaptionTitle = pCaptionTitle;
        }

        @Override
        public final int getResourceId() {
            // Final, so every setting row uses this layout, which must contain ll_generic_parent
            // and txtSectionHeader.
            return R.layout.listitem_subheading;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder pHolder) {
            // Style parent.
            final ViewGroup lParent = pHolder.itemView.findViewById(R.id.ll_generic_parent);
            StyleHelper.getInstance().setStyledListViewRow(lParent, false);
            final TextView lSubheading = pHolder.itemView.findViewById(R.id.txtSectionHeader);
            lSubheading.setText(getCaptionTitle());
            // The text is set either way; only visibility depends on whether isValidEntity accepts
            // the caption.
            lSubheading.setVisibility(iOrderClient.isValidEntity(getCaptionTitle()) ? View.VISIBLE : View.GONE);
            StyleHelper.getInstance().setStyledTableViewPrimary(lSubheading);
        }

        private String getCaptionTitle() {
            return this.mCaptionTitle;
        }
    }

    /**
     * True only when location services are available and both fine and coarse location permissions
     * are granted; evaluation short-circuits, so the first check that fails decides the result.
     */
    public static final boolean isDeviceLocationPlausible(final Activity pContext) {
        return LocationProgressDialog.isLocationServicesAvailable(pContext) &&
                ActivityCompat.checkSelfPermission(pContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(pContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the list of available settings.
     */
    public static final List<String> getAvailableSettings(final Venue pVenue,
                                                          final Context pContext) {
        // The order of the result sets the row order on screen: fingerprint first when present,
        // then the launch-screen option, which is always added, so the list has one or two
        // entries.
        final List<String> lReturn = new ArrayList<>(0);

        // A null venue skips the fingerprint option, which depends on the venue accepting orders.
        if (pVenue != null) {
            // Finger Scan.
            if (pVenue.getCanOrder() && PasswordAbstraction.isAbstractionPossible(pContext) &&
                    StyleHelper.getInstance().isUseNativeLogin(pContext)) {
                // Added only when all three hold: the venue can order, device authentication is
                // possible, and native login is in use.
                lReturn.add(FINGERPRINT_SETTING);
            }
        }
        // App open setting.
        lReturn
                .add(OPEN_APP_WITH_SETTING);

        // Return.
        return Collections.unmodifiableList(lReturn);
    }

    @Nullable
    @Override
    public final View onCreateView(final LayoutInflater pInflater,
                                   @Nullable final ViewGroup pContainer,
                                   final Bundle pSavedInstanceState) {
        View lView = pInflater.inflate(R.layout.fragment_settings, pContainer, false);
        StyleHelper.getInstance().setStyledViewBackground(lView);
        setBarTitle("Settings");

        // The code after this call uses mHeterogeneousAdapter, so it relies on runInTx running the
        // runnable before it returns.
        Accessor.getCurrent().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                Venue lVenue = Accessor.getCurrent().getCurrentVenue();
                // Loads the single global row; every element built below gets this same instance
                // and writes its changes back into it.
                final DaoAppSetting lSettings = Accessor.getCurrent().getDaoSession().getDaoAppSettingDao().load(GLOBAL_SETTING_ID);
                final List<String> lSettingStrings = getAvailableSettings(lVenue, getActivity());

                mHeterogeneousAdapter = new HeterogeneousAdapter<HeterogeneousAdapter.Element>(new ArrayList<HeterogeneousAdapter.Element>() {
                    {
                        for (String lSetting : lSettingStrings) {
                            // A name with no entry in MAP_HANDLER_SETTINGS makes get return null
                            // and throws here, so each setting added to getAvailableSettings needs
                            // a handler.
                            add(MAP_HANDLER_SETTINGS.get(lSetting).getHandler(lSettings, getActivity()));
                        }
                    }
                });
            }
        });

        // Render settings list.
        final RecyclerView lRecyclerView = (RecyclerView) lView.findViewById(R.id.rv_settings);
        // Draws dividers between the vertical rows, with the final argument passed as 0.
        lRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 0));
        lRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        lRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mHeterogeneousAdapter.notifyDataSetChanged();
        lRecyclerView.setAdapter(mHeterogeneousAdapter);
        // Return.
        return lView;
    }

    /**
     * Linear search of ORDER_RENDER that stops at the first match and returns its position, or -1
     * when nothing matches, including for null. Examples: NEARBY gives 0 and NEAREST gives 3.
     */
    public static final int getRenderIndex(final EOpenAppWith pToLocate) {
        int lReturn = -1;
        for (int lIndex = 0; lIndex < ORDER_RENDER.length && lReturn < 0; lIndex++) {
            lReturn = ORDER_RENDER[lIndex].equals(pToLocate) ? lIndex : lReturn;
        }
        return lReturn;
    }

    /**
     * Renders a list of options with values based on position.
     */
    public static void onConfigureRadioList(final ViewGroup pRoot,
                                            final Activity pContext,
                                            final List<Pair<String, String>> pLabelValuePairs,
                                            final int pSelectedIndex,
                                            final IRadioListCallback pCallback) {
        // Delegates with no descriptions, so every description view is hidden.
        onConfigureRadioList(pRoot, pContext, pLabelValuePairs, null, pSelectedIndex, pCallback);
    }

    /**
     * Renders a list of options with values based on position and supplementary descriptions based on position.
     */
    public static void onConfigureRadioList(final ViewGroup pRoot,
                                            final Activity pContext,
                                            final List<Pair<String, String>> pLabelValuePairs,
                                            final List<String> pDescriptions,
                                            final int pSelectedIndex,
                                            final IRadioListCallback pCallback) {
        // Inflates the list layout and attaches it to pRoot, so each call appends another list
        // under the root instead of replacing one.
        final View lListView = LayoutInflater.from(pContext).inflate(R.layout.listitem_wla_list, pRoot, true);
        // Linear view.
        final LinearLayout lLinearLayout = (LinearLayout) lListView.findViewById(R.id.ll_values);
        // Clears any children the layout ships with, so the rows match pLabelValuePairs one for
        // one and callers can find a row by index.
        lLinearLayout.removeAllViews();
        // Radio buttons keyed by their label.
        final Map<String, RadioButton> lCategoryCheckBoxMap = new HashMap<>(0);

        for (int lIndex = 0; lIndex < pLabelValuePairs.size(); lIndex++) {
            // Effectively final copy of the index, needed by the click listener below.
            final int lPosition = lIndex;
            // Row view.
            final View lRowView = LayoutInflater.from(pContext).inflate(R.layout.listitem_wla_enum_checkbox, null, false);
            final ProductContainerLayout lProductContainerLayout = (ProductContainerLayout) lRowView.findViewById(R.id.rl_choiceContainer);
            // LabelValuePair title
            final TextView lTxtChoiceTitle = (TextView) lRowView.findViewById(R.id.txtChoiceTitle);
            // Description.
            final TextView lTxtChoiceDescription = (TextView) lRowView.findViewById(R.id.txtChoiceDescription);
            // Choice box.
            final RadioButton lCbxRadio = (RadioButton) lRowView.findViewById(R.id.cb_radioButton);

            // Keyed by label, so if two options share a label only the last radio is kept here,
            // and tap handling matches labels ignoring case.
            lCategoryCheckBoxMap.put(pLabelValuePairs.get(lIndex).first, lCbxRadio);
            lTxtChoiceTitle.setText(pLabelValuePairs.get(lIndex).first);
            StyleHelper.getInstance().setStyledListViewRow(lProductContainerLayout, false);
            StyleHelper.getInstance().setStyledTableViewPrimaryText(lTxtChoiceTitle);
            StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lTxtChoiceDescription);
            StyleHelper.getInstance().setStyledRadioButton(lCbxRadio);

            // Configure checked.
            if (lIndex == pSelectedIndex) {
                // Only the row at pSelectedIndex starts checked; -1 or an index past the end
                // leaves every row unchecked.
                lCbxRadio.setChecked(true);
            }
            // Show description if available.
            if (pDescriptions != null && pDescriptions.size() > lIndex) {
                // Show description
                lTxtChoiceDescription.setText(pDescriptions.get(lIndex));
                // Descriptions pair with rows by position; when the list is shorter than the
                // options, the later rows get none.
                lTxtChoiceDescription.setVisibility(View.VISIBLE);
            } else {
                lTxtChoiceDescription.setVisibility(View.GONE);
            }

            // Interface.
            lProductContainerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View pV) {
                    // The callback runs before the checks are updated, and tapping the row that is
                    // already selected calls it again.
                    if (pCallback != null) {
                        pCallback.onChoice(lPosition, pLabelValuePairs.get(lPosition));
                    }
                    // Unchecks every mapped radio whose label differs, ignoring case, from the
                    // tapped row's label, so the rows behave as a single radio group.
                    for (final Map.Entry<String, RadioButton> lEntry : lCategoryCheckBoxMap.entrySet()) {
                        // set other button checked states
                        lEntry.getValue().setChecked(lEntry.getKey().equalsIgnoreCase(pLabelValuePairs.get(lPosition).first));
                    }

                    // always make sure triggered category is checked!
                    lCbxRadio.setChecked(true);
                }
            });
            // Add row
            lLinearLayout.addView(lRowView);
        }

        // The list layout must contain et_steal_focus; when that view gains focus, the soft
        // keyboard is hidden.
        lListView.findViewById(R.id.et_steal_focus).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(final View pView, final boolean pHasFocus) {
                // dismiss keyboard if focused on steal focus view
                if (pHasFocus) {
                    final InputMethodManager lIMM = (InputMethodManager) pView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // A flags value of 0 hides the keyboard for this view's window without
                    // conditions.
                    lIMM.hideSoftInputFromWindow(pView.getWindowToken(), 0);
                }
            }
        });
    }
}

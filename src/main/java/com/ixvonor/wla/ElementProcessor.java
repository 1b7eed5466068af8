/*
 * Turns JSON field definitions into Android form rows and checks what the user enters. The JSON
 * "type" picks a shared processor from MAP_PROCESSOR_TYPE. onCreateView inflates that processor's
 * view and fills the row caption. It also creates the ApiAttribute that collects the field's
 * value, lets the subclass wire widgets and pre-fill from a restore list, and returns the view
 * with an ordered validator list. Widget listeners write input into that attribute and call
 * onValidate, which styles the row and shows the first failing validator's message.
 * MAP_CONVERTER_TYPE turns collected values back into API form.
 */
package com.ixvonor.wla;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixvonor.activity.signup.NativeRegistrationActivity.IValidator;
import com.ixvonor.activity.signup.constants.ApiAttribute;
import com.ixvonor.utilities.RootDialogHandler;
import com.ixvonor.views.IOrderCardDetailsActivity;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.Util;
import com.alnomex.autofill.AutoFillEditText;
import com.alnomex.signup.ValidationObject;
import com.alnomex.util.WheelDatePickerCustom;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every field processor. T is the view type that onCreateBaseView returns, and
 * onCreateView then passes that same view to onConfigureView. Subclasses declare no instance
 * fields. Everything a field needs at run time lives in closures created per onConfigureView call,
 * so one shared processor instance can build any number of rows.
 */
public abstract class ElementProcessor<T extends View>
{
    // shared element definitions...
    public static final String NAME_KEY = "name";
    public static final String TYPE_KEY = "type";
    public static final String LABEL_KEY = "label";
    public static final String PLACEHOLDER_KEY = "placeholder";

    /**
     * Used in two ways: as the type key for InputLoyalty in both registries, and as the attribute
     * key that onCreateView checks before it pre-fills a field from the stored loyalty code.
     */
    public static final String API_LOYALTY_CARD = "loyalty_card";

    /**
     * matches() needs the whole string to fit the pattern. The pattern allows at most one leading
     * character from the bracketed set, followed by one or more digits, dots or hyphens. For
     * example "+44-20" matches, "020.7" matches, and "44 20" fails because a space is outside
     * every allowed set.
     */
    public static final boolean isGlobalPhoneNumber(String aPhoneNumber)
    {
        Pattern lPattern = Pattern.compile("[(\\+)|(00)]?[0-9.-]+");
        Matcher lMatcher = lPattern.matcher(aPhoneNumber);
        return lMatcher.matches();
    }

    /**
     * Keyed by the JSON "type" string, for example "telephone" maps to InputPhoneNumber. Each
     * value is a single instance that is reused for every field of that type.
     */
    public final static Map<String, ElementProcessor<?>> MAP_PROCESSOR_TYPE;
    /**
     * Holds only "checkbox", the type handled by InputBoolean, whose isSupportsBorder also returns
     * false.
     */
    public final static List<String> LIST_OUTLINE_LIMITED;
    static
    {
        // this is where you can register new element processors...
        final Map<String, ElementProcessor<?>> lMapProcessorType = new HashMap<>();
        {
            // Each new processor must be put here under the exact "type" string the JSON uses. A
            // type missing from this map has no processor to look up.
            lMapProcessorType.put("text", new InputText());
            lMapProcessorType.put("email", new InputEmail());
            lMapProcessorType.put("select", new InputEnumeration());
            lMapProcessorType.put("password", new InputPassword());
            lMapProcessorType.put("checkbox", new InputBoolean());
            lMapProcessorType.put("date", new InputDate());
            lMapProcessorType.put("telephone", new InputPhoneNumber());
            lMapProcessorType.put("html", new DisplayWebContent());
            lMapProcessorType.put(API_LOYALTY_CARD, new InputLoyalty());
            lMapProcessorType.put("pin", new InputPasswordNumber());
        }
        // Wrapped read-only once the static block finishes, so callers cannot add or swap
        // processors at run time.
        MAP_PROCESSOR_TYPE = Collections.unmodifiableMap(lMapProcessorType);

        // these are the types which do not support a framing outline for identification...
        final List<String> lListOutlineLimited = new ArrayList<>();
        {
            lListOutlineLimited.add("checkbox");
        }
        LIST_OUTLINE_LIMITED = Collections.unmodifiableList(lListOutlineLimited);
    }

    /**
     * Inflates a fresh, unconfigured view for one field. It is called first in onCreateView,
     * before the caption or the attribute exist.
     */
    protected abstract T onCreateBaseView(Context pCoreActivity);

    /**
     * Wires the widgets of pView and returns the field's own validators. pLocalAttribute is never
     * null and receives the user's value. pRemoteAttribute is the value to pre-fill and may be
     * null. pLabelArg is the raw label; label is the formatted one, with " *" when required.
     */
    protected abstract List<IValidator> onConfigureView(
            final CoreActivity pCoreActivity,
            View pParent,
            final T pView,
            final ApiAttribute pLocalAttribute,
            final ApiAttribute pRemoteAttribute,
            final JSONObject pJSONObject,
            final String pLabelArg,
            String label,
            boolean pIsReactionPermitted
    ) throws JSONException;

    /**
     * When true, onConfigureGlobals shows the formatted label in the parent's caption view. When
     * false, the caption is hidden and the subclass must show the label itself, as InputBoolean
     * does inline.
     */
    protected boolean isShowLabel()
    {
        return true;
    }

    public final void onEnableView(final View pView)
    {

    }

    /**
     * Hook for subclasses that lock their input widgets. The base version changes nothing.
     */
    public void onDisableView(final View pView)
    {

    }

    /**
     * Gates the red fill and stroke that onValidate paints on fl_generic_parent, and the style
     * reset in onClearValidation. Types without a framed field return false.
     */
    public boolean isSupportsBorder()
    {
        return true;
    }

    /**
     * Builds one form row. It inflates the view, formats the label, creates the ApiAttribute, and
     * finds a restore value. It then hands off to the subclass and puts a required check ahead of
     * the subclass validators. The new attribute is appended to pApiAttributeList, so that list's
     * order follows the order of onCreateView calls.
     */
    public final ValidationObject onCreateView(final CoreActivity pParentActivity,
                                               View pParent,
                                               final List<ApiAttribute> pApiAttributeList,
                                               final List<ApiAttribute> pRestoreAttributeList,
                                               final JSONObject pJSONObject,
                                               final String pLabel,
                                               final boolean pIsReactionPermitted)
            throws JSONException
    {
        final T lTemplateView = onCreateBaseView(pParentActivity);
        // The name is optional. When it is absent, onConfigureGlobals falls back to the shared
        // pseudo attribute.
        final String lAPIName = pJSONObject.optString(NAME_KEY, null);
        final boolean lIsRequiredField = isRequiredField(pJSONObject);
        // The type is mandatory: getString throws JSONException when "type" is missing, which
        // aborts the row.
        final String lAPIType = pJSONObject.getString(TYPE_KEY);

        // Example: a label "Email" on a required field becomes "Email *", while a null label on an
        // optional field becomes "".
        final String lLabel = getFormattedLabel(pLabel, lIsRequiredField);

        final ApiAttribute lApiAttribute = onConfigureGlobals(
                pParent,
                lTemplateView,
                lLabel,
                lAPIType,
                lAPIName,
                lIsRequiredField,
                pJSONObject,
                pLabel
        );

        final List<IValidator> lListValidator = new ArrayList<>(0);

        ApiAttribute lRestoreValue = null;
        // The pseudo attribute stands for a field with no API name, so there is no key to look up
        // in the restore list and lRestoreValue stays null.
        if (lApiAttribute != null && !lApiAttribute.equals(ApiAttribute.ATTRIBUTE_API_PSEUDO))
        {
            lRestoreValue = ApiAttribute.get(pRestoreAttributeList, lApiAttribute.getKey());
        }

        // True only for a non-null, non-empty stored loyalty code. An empty string counts as
        // absent here.
        boolean lHasLoyaltyCard = Accessor.getCurrent().getPreferences().getLoyaltyCode() != null
                && Accessor.getCurrent().getPreferences().getLoyaltyCode().length() > 0;

        // The loyalty field gets a value built from the stored code, which takes precedence over
        // any restore entry. Every other field gets its restore value, or null.
        final List<IValidator> listValidator = onConfigureView(
                pParentActivity,
                pParent,
                lTemplateView,
                lApiAttribute,
                lApiAttribute != null && lApiAttribute.getKey() != null && lApiAttribute.getKey().equals(API_LOYALTY_CARD) && lHasLoyaltyCard ?
                        new ApiAttribute(API_LOYALTY_CARD, API_LOYALTY_CARD, Accessor.getCurrent().getPreferences().getLoyaltyCode(), false):
                        lRestoreValue,
                pJSONObject,
                pLabel,
                lLabel,
                pIsReactionPermitted
        );
        // The subclass validators are copied into a list this method owns, so the insert at index
        // 0 below cannot reorder the subclass's own list.
        lListValidator.addAll(listValidator);

        // onConfigureGlobals never returns null, so the null test here only guards this line. The
        // check is placed at index 0, which makes a missing value reported before any format or
        // length problem.
        if (lApiAttribute != null && lApiAttribute.isRequired())
        {
            lListValidator.add(
                    0,
                    new IValidator()
                    {
                        @Override
                        public boolean isValid()
                        {
                            // Passes as soon as any value is set. An empty string typed and then
                            // cleared still counts as set, so emptiness of text is left to the
                            // subclass validators.
                            return lApiAttribute.getValue() != null;
                        }

                        @Override
                        public String getInvalidString()
                        {
                            // The type is read again inside the callback so that checkbox rows get
                            // the "confirm" wording rather than "enter your ...".
                            final boolean lIsScopeCheckbox = pJSONObject.optString(TYPE_KEY, "").equals("checkbox");
                            return getMandatoryFieldString(pLabel, lIsScopeCheckbox);
                        }
                    }
            );
        }

        // The attribute is appended even when it is the pseudo attribute, so callers must expect
        // unnamed entries in the list.
        pApiAttributeList.add(lApiAttribute);
        if (isSupportsBorder())
        {
            // Resets the frame to its normal style, so a reused parent does not keep a red outline
            // from an earlier validation.
            onClearValidation(pParent, isSupportsBorder());
        }
        // Bundles the API name, which may be null, the field view and the complete ordered
        // validator list.
        return new ValidationObject(lAPIName, lTemplateView, lListValidator);
    }

    /**
     * Reads the "required" key through Util.getBool and declares JSONException.
     */
    private static final boolean isRequiredField(final JSONObject pJSONObject) throws JSONException
    {
        return Util.getBool(pJSONObject, "required");
    }

    /**
     * Public so that subclasses and callers can check the "disabled" key of a field or of a single
     * select option.
     */
    public static final boolean isDisabledField(final JSONObject pJSONObject) throws JSONException
    {
        return Util.getBool(pJSONObject, "disabled");
    }

    @NonNull
    private static String getFormattedLabel(String pLabel, boolean pIsRequired)
    {
        // A null label is treated as empty text, so the result is never null.
        return (pLabel == null ? "" : pLabel) + (pIsRequired ? " *" : "");
    }

    /**
     * Sets up the caption and creates the collecting attribute. The return value is never null: a
     * named field gets a fresh ApiAttribute with a null value, and an unnamed one gets
     * ApiAttribute.ATTRIBUTE_API_PSEUDO.
     */
    protected final ApiAttribute onConfigureGlobals(final View pParent,
                                              final T pTemplateView,
                                              final String pFormattedLabel,
                                              final String pAPIType,
                                              final String pAPIName,
                                              final boolean pIsRequired,
                                              final JSONObject pJSONObject,
                                              final String pLabel) throws JSONException
    {
        ApiAttribute lApiAttribute = null;

        // The caption sits in the parent row, not in the inflated field view, so pParent must
        // contain tv_wla_caption.
        final TextView lTextViewLabel = pParent.findViewById(R.id.tv_wla_caption);

        if (isShowLabel())
        {
            lTextViewLabel.setText(pFormattedLabel);
            lTextViewLabel.setVisibility(View.VISIBLE);
            StyleHelper.getInstance().setStyledTableViewPrimaryText(lTextViewLabel);
        }
        else
        {
            lTextViewLabel.setVisibility(View.GONE);
        }


        if (pAPIName != null)
        {
            // Stores the type, the name, a null starting value and the required flag. The subclass
            // fills in the value later from the restore data or from user input.
            lApiAttribute = new ApiAttribute(pAPIType, pAPIName, null, pIsRequired);
        }
        else
        {
            Log.d("TXD/API", "Handling an un-attributable construct.");
            lApiAttribute = ApiAttribute.ATTRIBUTE_API_PSEUDO;
        }

        return lApiAttribute;
    }

    /**
     * Always shows the failure message and returns true only when every validator passes. Example:
     * for a list holding a failing required check, the message appears and the result is false.
     */
    public static final boolean onValidate(
            Context pContext,
            View pParent,
            final List<IValidator> pListValidator,
            final boolean pIsReactionPermitted,
            boolean pIsSupportsBorder)
    {
        final IValidator lFirstInvalid = onValidate(
                pContext,
                pParent,
                pListValidator,
                true,
                pIsReactionPermitted,
                pIsSupportsBorder
        );
        return lFirstInvalid == null;
    }

    /**
     * Despite the name, the result holds the validators that fail, in their original order.
     * Because of that order, the first entry is the one whose message is shown. An empty input
     * list gives an empty result.
     */
    public final static List<IValidator> getActiveValidators(final List<IValidator> pListValidator)
    {
        final List<IValidator> lListValidatorActive = new ArrayList<>(pListValidator.size());
        for (IValidator lValidator : pListValidator)
        {
            if (!lValidator.isValid())
            {
                lListValidatorActive.add(lValidator);
            }
        }
        return lListValidatorActive;
    }

    /**
     * Runs every validator once and then updates the row. When something fails, the frame is
     * painted and the first failure's message is shown or hidden. When nothing fails, both the
     * frame and the message are reset. Returns the first failing validator, or null.
     */
    public static final IValidator onValidate(
            final Context pContext,
            View pParent,
            final List<IValidator> pListValidator,
            final boolean pIsShowMessage,
            final boolean pIsReactionPermitted,
            boolean pIsSupportsBorder)
    {
        final List<IValidator> lListValidatorActive = getActiveValidators(pListValidator);
        // The list order decides which message wins. This is why validators that must take
        // priority are inserted at index 0.
        final IValidator lFirstInvalid = lListValidatorActive.isEmpty() ? null : lListValidatorActive.get(0);

        if (!lListValidatorActive.isEmpty())
        {
            // Painting is skipped for rows with no frame, and when reactions are not allowed. The
            // message is handled separately below.
            if(pIsReactionPermitted && pIsSupportsBorder)
            {
                // Stroke width in pixels, passed straight to setStroke.
                final int lSizeLine = 2;
                GradientDrawable lInvalidSquare = new GradientDrawable();
                lInvalidSquare.setColor(
                        ContextCompat.getColor(pContext, R.color.validation_fail_lite));
                lInvalidSquare.setStroke(
                        lSizeLine,
                        ContextCompat.getColor(pContext, R.color.validation_fail)
                );
                // Requires pParent to contain fl_generic_parent. onClearValidation restores that
                // same view.
                pParent.findViewById(R.id.fl_generic_parent).setBackground(lInvalidSquare);
            }

            // With pIsShowMessage false, the failure is still returned to the caller but the
            // message view is hidden.
            if (pIsShowMessage)
            {
                TextView lTextView = pParent.findViewById(R.id.tv_wla_validation);
                lTextView.setText(lFirstInvalid.getInvalidString());
                StyleHelper.getInstance().setStyledTableViewPrimaryText((TextView)pParent.findViewById(R.id.tv_wla_validation));
                lTextView.setTextColor(ContextCompat.getColor(pContext, R.color.validation_fail));
                lTextView.setVisibility(View.VISIBLE);
                pParent.findViewById(R.id.tv_wla_validation).setVisibility(View.VISIBLE);
            }
            else
            {
                pParent.findViewById(R.id.tv_wla_validation).setVisibility(View.GONE);
            }
        }
        else
        {
            // clear invalid state
            onClearValidation(pParent, pIsSupportsBorder);
        }

        // Null means every validator passed.
        return lFirstInvalid;
    }

    /**
     * Undoes onValidate. It restores the framed field's style only for rows that have a frame, and
     * it always hides tv_wla_validation, so pParent must contain that view.
     */
    public static final void onClearValidation(View pParent, boolean pIsSupportsBorder)
    {
        if(pIsSupportsBorder)
        {
            StyleHelper.getInstance().setStyledFieldView(pParent.findViewById(R.id.fl_generic_parent));
        }
        pParent.findViewById(R.id.tv_wla_validation).setVisibility(View.GONE);
    }

    public static String jsonValueLabelObject(String pValue, String pLabel)
    {
        return jsonValueLabelObject(pValue, pLabel, false);
    }

    /**
     * Builds JSON object text by string concatenation: braces around the "value" pair and the
     * "label" pair from Util.jsonPair, followed by a "disabled" pair with "1" only when
     * pIsDisabled is true.
     */
    public static String jsonValueLabelObject(String pValue, String pLabel, boolean pIsDisabled)
    {
        return "{" + Util.jsonPair("value", pValue) + "," + Util.jsonPair(LABEL_KEY, pLabel)
                + (pIsDisabled ? "," + Util.jsonPair("disabled", "1") : "") + "}";
    }

    /**
     * Fully opaque grey with equal red, green and blue channels of 0xae (174).
     */
    public static final int DISABLED_COLOR = Color.argb(0xff, 0xae, 0xae, 0xae);
    /**
     * Example: a label "Email" gives "Please enter a valid email." Lower-casing uses UK locale
     * rules, so the result does not depend on the device locale.
     */
    public static final String getInvalidFieldString(final String pLabel)
    {
        return "Please enter a valid " + pLabel.toLowerCase(Locale.UK) + ".";
    }

    /**
     * Checkbox fields get a fixed confirmation message. Others get, for example, "Please enter
     * your surname." for the label "Surname".
     */
    public static final String getMandatoryFieldString(final String pLabel, boolean pIsScopeCheckbox)
    {
        if(pIsScopeCheckbox)
        {
            return "Please confirm to proceed.";
        }
        return "Please enter your " + pLabel.toLowerCase(Locale.UK) + ".";
    }

    /**
     * Builds a select row as a Spinner. A placeholder entry sits at position 0, followed by the
     * JSON options in order. Picking an entry stores that option's value in the attribute; picking
     * the placeholder stores null.
     */
    public static class InputEnumeration extends ElementProcessor<View>
    {
        public static final String OPTIONS_KEY = "options";

        @Override
        protected View onCreateBaseView(final Context pCoreActivity)
        {
            return (LayoutInflater.from(pCoreActivity)).inflate(R.layout.listitem_wla_enum, null, false);
        }

        /**
         * pLabelValuePairs must already contain the placeholder at index 0, and pDisabledList must
         * hold adapter positions that count that placeholder. pSelectedIndex is the adapter
         * position to show first.
         */
        public void onConfigureEnumerationLayout(final Activity pActivity,
                                                 final ApiAttribute pApiAttribute,
                                                 final View pParent,
                                                 final View pView,
                                                 final List<Pair<String,String>> pLabelValuePairs,
                                                 final List<Integer> pDisabledList,
                                                 final int pSelectedIndex,
                                                 final List<IValidator> pListValidator,
                                                 final boolean pIsDisabled)
        {
            final Spinner lSpinner = pView.findViewById(R.id.sp_values);

            // The spinner shows only the first element of each pair, the label. The second
            // element, the value, is looked up again by position when an item is picked.
            final List<String> lListLabels = new ArrayList<>(0);
            for (final Pair<String,String> lPair : pLabelValuePairs)
            {
                lListLabels.add(lPair.first);
            }

            ArrayAdapter lArray = new ArrayAdapter<String>(lSpinner.getContext(), R.layout.listitem_wla_spinneritem, lListLabels)
            {
                @Override
                public boolean isEnabled(int position) {
                    // Disabled options cannot be picked from the drop-down, because the adapter
                    // reports their positions as not enabled.
                    return !pDisabledList.contains(position);
                }

                @Override
                public View getDropDownView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
                    final View lView = super.getDropDownView(position, convertView, parent);
                    final TextView lTextView = (TextView) lView;
                    // Disabled rows are drawn grey. Enabled rows take the styled list text colour,
                    // so the two are told apart visually as well as by behaviour.
                    if(pDisabledList.contains(position)) {
                        lTextView.setTextColor(Color.GRAY); // Disabled
                    } else {
                        lTextView.setTextColor(Util.findColor(StyleHelper.getInstance().getListViewRowPrimaryTextColor()));
                    }
                    return lView;
                }
            };

            lSpinner.setAdapter(lArray);
            // Shows the restored option, or the placeholder when the index is 0.
            lSpinner.setSelection(pSelectedIndex);

            StyleHelper.getInstance().onColorSpinnerArrow(lSpinner, R.color.black);

            lSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public final void onItemSelected(AdapterView<?> pAdapterView, View pView,
                                                         int pPosition, long pId)
                        {
                            // Position 0 is the placeholder, whose value is null, so choosing it
                            // clears the attribute and makes onCreateView's required check fail.
                            pApiAttribute.setValue(pLabelValuePairs.get(pPosition).second);

                            // Validates the list built in onConfigureView, with reactions always
                            // allowed.
                            onValidate(pView.getContext(), pParent, pListValidator, true, ElementProcessor.InputEnumeration.this.isSupportsBorder());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                        {
                            // pass...
                        }
                    }
            );

            // stealing focus to prevent a premature request...
            pView.findViewById(R.id.et_steal_focus).setOnFocusChangeListener(
                    new View.OnFocusChangeListener()
                    {
                        @Override
                        public final void onFocusChange(View pViewFocus, boolean pIsFocusGained)
                        {
                            if (pIsFocusGained)
                            {
                                // A disabled select still receives focus, but it neither hides the
                                // keyboard nor opens the list.
                                if(!pIsDisabled)
                                {
                                    final InputMethodManager lInputMethodManager =
                                            ((InputMethodManager)pParent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                                    lInputMethodManager.hideSoftInputFromWindow(
                                            pViewFocus.getWindowToken(),
                                            0
                                    );

                                    // Opening the drop-down programmatically lets focus moving
                                    // onto this row act like a tap on the spinner.
                                    lSpinner.performClick();
                                }
                            }
                        }
                    }
            );
        }

        /**
         * Reads the options and the placeholder, finds the option matching the restore value, then
         * delegates all widget wiring to onConfigureEnumerationLayout. The returned list is empty
         * when created and is the same list that the selection listener validates.
         */
        @Override
        protected final List<IValidator> onConfigureView(
                final CoreActivity pCoreActivity,
                final View pParent,
                final View pView,
                final ApiAttribute pLocalAttribute,
                final ApiAttribute pRemoteAttribute,
                final JSONObject pJSONObject,
                final String pLabelArg,
                String label,
                final boolean pIsReactionPermitted
        ) throws JSONException
        {
            // "options" is mandatory. getJSONArray throws JSONException when it is missing or is
            // not an array.
            final JSONArray lJSONArrayOptions = pJSONObject.getJSONArray(OPTIONS_KEY);

            final boolean lIsDisabled = isDisabledField(pJSONObject);

            final List<IValidator> lListValidator = new ArrayList<>();

            final List<Integer> lDisabledList = new ArrayList<>();

            final List<Pair<String,String>> lLabelValuePairs = new ArrayList<>();
            // Every option object needs both "label" and "value" strings, or getString throws.
            for (int i = 0; i < lJSONArrayOptions.length(); i++)
            {
                JSONObject lJSONObjectOption = lJSONArrayOptions.getJSONObject(i);
                lLabelValuePairs.add(
                        new Pair<>(
                                lJSONObjectOption.getString(LABEL_KEY),
                                lJSONObjectOption.getString("value")
                        )
                );
                final Boolean lOptionIsDisabled = Util.getBool(lJSONObjectOption, "disabled");

                // Example: if the second JSON option (i = 1) is disabled, position 2 is recorded,
                // because the placeholder is inserted at position 0 after this loop and shifts
                // every option down by one.
                if(lOptionIsDisabled)
                {
                    lDisabledList.add(i+1); // + prompt offset
                }

            }
            // "placeholder" is mandatory here. The placeholder's value is null, which is how a
            // no-choice state is represented.
            final String lPlaceHolder = pJSONObject.getString(PLACEHOLDER_KEY);
            lLabelValuePairs.add(0, new Pair<String,String>(lPlaceHolder, null));

            int lSelectedIndex = 0;

            if (pRemoteAttribute != null) {

                Object lDefault = pRemoteAttribute.getValue();

                if (lDefault != null)
                {
                    // The search starts at 1 to skip the placeholder, whose null value would fail
                    // on equals. Values are compared as strings, so a numeric restore value 3
                    // matches an option value "3".
                    for (int i = 1; i < lLabelValuePairs.size(); i++)
                    {
                        if (lLabelValuePairs.get(i).second.equals(lDefault.toString()))
                        {
                            lSelectedIndex = i;

                            // The local attribute is set only when a matching option exists. An
                            // unmatched restore value leaves the placeholder selected and the
                            // attribute empty.
                            if (pLocalAttribute != null)
                            {
                                pLocalAttribute.setValue(lDefault.toString());
                            }
                            break;
                        }
                    }

                    // This early return and the call after the if block do the same wiring; the
                    // path here only differs in that a selection may have been found.
                    onConfigureEnumerationLayout(pCoreActivity, pLocalAttribute, pParent, pView, lLabelValuePairs, lDisabledList, lSelectedIndex, lListValidator, lIsDisabled);

                    return lListValidator;
                }
            }

            onConfigureEnumerationLayout(pCoreActivity, pLocalAttribute, pParent, pView, lLabelValuePairs, lDisabledList, lSelectedIndex, lListValidator, lIsDisabled);

            return lListValidator;
        }
    }

    /**
     * Builds a checkbox row as a SwitchCompat with its label inline. The attribute always holds a
     * Boolean unless the restore value is of an unsupported type. A required checkbox must be
     * switched on to pass.
     */
    public static final class InputBoolean extends ElementProcessor<View>
    {
        @Override
        protected final View onCreateBaseView(final Context pCoreActivity)
        {
            final View lView =
                    (LayoutInflater.from(pCoreActivity)).inflate(R.layout.listitem_wla_boolean, null, false);

            // Styling is applied at inflation, so it is already in place before onConfigureView
            // sets the checked state.
            StyleHelper.getInstance().setStyledSwitchCompat((SwitchCompat)lView.findViewById(R.id.sw_bool));

            return lView;
        }

        /**
         * Pre-fills the switch state from the restore value or from a JSON default, keeps the
         * attribute in step with the switch, and adds an "is on" validator for required fields.
         */
        @Override
        protected final List<IValidator> onConfigureView(
                final CoreActivity pCoreActivity,
                final View pParent,
                final View pView,
                final ApiAttribute pLocalAttribute,
                final ApiAttribute pRemoteAttribute,
                final JSONObject pJSONObject,
                final String pLabelArg,
                String label,
                final boolean pIsReactionPermitted
        ) throws JSONException
        {
            final List<IValidator> lListValidator = new ArrayList<>();

            if (pRemoteAttribute != null)
            {

                if(pRemoteAttribute.getValue() != null)
                {
                    // The three type tests are independent ifs. A restore value of any other type
                    // leaves both the switch and the attribute unchanged.
                    if(pRemoteAttribute.getValue() instanceof Boolean)
                    {
                        pLocalAttribute.setValue(pRemoteAttribute.getValue());
                        ((SwitchCompat)pView.findViewById(R.id.sw_bool)).setChecked((Boolean)pRemoteAttribute.getValue());
                    }

                    // An Integer counts as on only when it equals 1. For example, 0 and 2 both
                    // give false.
                    if(pRemoteAttribute.getValue() instanceof Integer)
                    {
                        Boolean aValue = ((Integer)pRemoteAttribute.getValue() == 1);
                        pLocalAttribute.setValue(aValue);
                        ((SwitchCompat)pView.findViewById(R.id.sw_bool)).setChecked(aValue);
                    }

                    // A String counts as on only for the exact text "YES". For example, "yes" and
                    // "true" both give false.
                    if(pRemoteAttribute.getValue() instanceof String)
                    {
                        Boolean aValue = pRemoteAttribute.getValue().toString().equals("YES");
                        pLocalAttribute.setValue(aValue);
                        ((SwitchCompat)pView.findViewById(R.id.sw_bool)).setChecked(aValue);
                    }
                }
            }
            else
            {
                //instead of making default as true or false which might not be the case, we set the field to false by default
                if(pJSONObject.has("default") && pJSONObject.get("default") instanceof Integer)
                {
                    // Example: "default": 1 turns the switch on. A missing default, or a
                    // non-integer one such as true or "1", falls through to off.
                    Boolean aValue = (pJSONObject.getInt("default") == 1);
                    pLocalAttribute.setValue(aValue);
                    ((SwitchCompat)pView.findViewById(R.id.sw_bool)).setChecked(aValue);
                }
                else
                {
                    pLocalAttribute.setValue(false);
                    ((SwitchCompat)pView.findViewById(R.id.sw_bool)).setChecked(false);
                }
            }
            // The label shown here is the formatted one, including " *" when required, because
            // isShowLabel hides the shared caption for this type.
            final TextView lTextViewLabel = pView.findViewById(R.id.tv_inline_label);
            lTextViewLabel.setText(label);
            StyleHelper.getInstance().setStyledTableViewPrimaryText(lTextViewLabel);

            ((SwitchCompat)pView.findViewById(R.id.sw_bool)).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton pCompoundButton, boolean pIsChecked) {

                    // The attribute is updated before validation runs, so the checks see the new
                    // state.
                    pLocalAttribute.setValue(pIsChecked);

                    onValidate(
                            pParent.getContext(),
                            pParent,
                            lListValidator,
                            pIsReactionPermitted,
                            ElementProcessor.InputBoolean.this.isSupportsBorder());
                }
            });


            // Reads the checked state from the switch rather than from the attribute, so the check
            // stays correct even when the restore value left the attribute unset.
            if(isRequiredField(pJSONObject))
            {
                lListValidator.add(
                        new IValidator() {
                            @Override
                            public final boolean isValid() {
                                return ((SwitchCompat)pView.findViewById(R.id.sw_bool)).isChecked();
                            }

                            @Override
                            public final String getInvalidString() {
                                return getMandatoryFieldString(pLabelArg, true);
                            }
                        }
                );
            }

            return lListValidator;
        }

        /**
         * The caption in the parent row is hidden; the label sits next to the switch instead.
         */
        @Override
        protected boolean isShowLabel()
        {
            return false;
        }

        /**
         * Without a frame, onValidate never paints this row red. Only the message view changes.
         */
        @Override
        public final boolean isSupportsBorder()
        {
            return false;
        }
    }

    /**
     * Reuses InputText's view, placeholder, listeners and length checks, then switches the
     * keyboard to email input and adds an address format check. The final list order is:
     * onCreateView's required check, the email check, the required, minimum and maximum length
     * checks from getValidators, and then nothing else.
     */
    public static final class InputEmail extends InputText
    {
        @Override
        protected List<IValidator> onConfigureView(
                final CoreActivity pCoreActivity,
                final View pParent,
                final View pView,
                final ApiAttribute pLocalAttribute,
                final ApiAttribute pRemoteAttribute,
                final JSONObject pJSONObject,
                final String pLabelArg,
                String label,
                final boolean pIsReactionPermitted
        ) throws JSONException
        {
            // The parent call has already added the text watcher, so any setText below also
            // updates the attribute through that watcher.
            List<IValidator> lListValidator = super.onConfigureView(
                    pCoreActivity,
                    pParent,
                    pView,
                    pLocalAttribute,
                    pRemoteAttribute,
                    pJSONObject,
                    pLabelArg,
                    label,
                    pIsReactionPermitted
            );

            AutoFillEditText lEditText =
                    pView.findViewById(R.id.et_wla_input);

            // Sets the email keyboard variation after the parent's setup, so it replaces whatever
            // input type the layout gave the field.
            lEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            lEditText.setAttribute(pLocalAttribute.getKey());

            // Unlike InputText, which takes only String restore values, this sets any non-null
            // restore value using its toString form.
            if (pRemoteAttribute != null && pRemoteAttribute.getValue() != null) {
                lEditText.setText(pRemoteAttribute.getValue().toString());
            }

            // Inserted at index 0, ahead of the length and required checks from getValidators. A
            // malformed address is therefore reported with the "valid email" wording.
            lListValidator.add(
                    0,
                    new IValidator() {
                        @Override
                        public boolean isValid()
                        {
                            final boolean lEmailValid = StyleHelper.isEmail(lEditText.getText().toString());

                            // A required field passes only when the text is an email address as
                            // judged by StyleHelper.isEmail.
                            final boolean lMandatoryValid = pLocalAttribute.isRequired() && lEmailValid;

                            final boolean lOptionalEmpty = !pLocalAttribute.isRequired() && lEditText.getText().toString().length() == 0;

                            final boolean lOptionalValid = !pLocalAttribute.isRequired() && lEditText.getText().toString().length() > 0 && lEmailValid;

                            // Example: an optional field passes when empty or holding a valid
                            // address, so "" passes and "a@" fails when isEmail rejects it.
                            return lMandatoryValid || lOptionalEmpty || lOptionalValid;
                        }

                        @Override
                        public final String getInvalidString() {
                            return getInvalidFieldString(pLabelArg);
                        }
                    }
            );

            return lListValidator;
        }
    }

    /**
     * Builds a numeric card-number row with a camera button that fills the field from a ZXing
     * barcode scan. It reuses ids from the password layout: btn_password_visibility is the scan
     * button and et_password is the input.
     */
    public static final class InputLoyalty extends ElementProcessor<View>
    {
        public static final int REQUEST_CODE_CAMERA_PERMISSIONS = 2065;

        @Override
        protected final View onCreateBaseView(final Context pCoreActivity)
        {
            return (LayoutInflater.from(pCoreActivity)).inflate(R.layout.listitem_wla_scannable, null, false);
        }

        @Override
        protected List<IValidator> onConfigureView(
                final CoreActivity pCoreActivity,
                final View pParent,
                final View pView,
                final ApiAttribute pLocalAttribute,
                final ApiAttribute pRemoteAttribute,
                final JSONObject pJSONObject,
                final String pLabelArg,
                String label,
                final boolean pIsReactionPermitted
        ) throws JSONException
        {
            final ImageButton lScanCardButton =
                    pView.findViewById(R.id.btn_password_visibility);
            // The image here is the camera icon instead of the visibility toggle that the reused
            // layout id suggests.
            lScanCardButton.setImageResource(R.drawable.ic_photo_camera_black_24dp);

            final EditText lInputField =
                    pView.findViewById(R.id.et_password);

            Log.d("TXD/API8", "element processor " + lInputField);

            lInputField.setHint(pJSONObject.optString(PLACEHOLDER_KEY, ""));
            // Digits-only keyboard. Scanned contents are put in with setText, which does not go
            // through the keyboard.
            lInputField.setInputType(InputType.TYPE_CLASS_NUMBER);

            if(pRemoteAttribute != null && pRemoteAttribute.getValue() != null)
            {
                lInputField.setText(pRemoteAttribute.getValue().toString());
                // The attribute keeps the restore value's original type. The watcher then replaces
                // it with the field text as a String.
                pLocalAttribute.setValue(pRemoteAttribute.getValue());
            }

            final TextWatcher lTextWatcher = new TextWatcher()
            {
                public void onTextChanged(CharSequence pCharSequence, int s, int pCount, int pAfter)
                {
                    // pass...
                }
                public void beforeTextChanged(CharSequence pCharSequence, int s, int pCount, int pAfter)
                {
                    // pass...
                }
                public void afterTextChanged(Editable pEditable)
                {
                    // Every edit stores the current text, then removes any red frame and message
                    // until the next validation.
                    pLocalAttribute.setValue(pEditable.toString());

                    onClearValidation(pParent, isSupportsBorder());
                }
            };

            lInputField.addTextChangedListener(lTextWatcher);
            final boolean lIsRequired = pLocalAttribute.isRequired();

            // With the defaults 0 and Integer.MAX_VALUE, the length checks always pass, so only
            // the required check can fail.
            final int lMinimum = pJSONObject.optInt("min", 0);
            final int lMaximum = pJSONObject.optInt("max", Integer.MAX_VALUE);

            // Whitespace is stripped before measuring length, so spaces typed between groups of
            // digits do not count.
            List<IValidator> lListValidator = ElementProcessor.getValidators(
                    true,
                    pLabelArg,
                    lInputField,
                    lIsRequired,
                    lMinimum,
                    lMaximum
            );

            lScanCardButton.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public final void onClick(View pView) {
                            // The scan starts only after camera permission is granted. Until then
                            // the button does nothing more.
                            IOrderCardDetailsActivity.withCameraPermissions(
                                    pCoreActivity,
                                    new IOrderCardDetailsActivity.WithCameraPermissions() {
                                        @Override
                                        public void onCameraPermissionsGranted(Context aUIContext)
                                        {
                                            super.onCameraPermissionsGranted(aUIContext);
                                            // The scan runs only on the granted path, after the
                                            // parent callback has run.
                                            getScanResult(pCoreActivity);
                                        }

                                        @Override
                                        public void onCameraPermissionsDenied(Context aUIContext)
                                        {
                                            super.onCameraPermissionsDenied(aUIContext);
                                            // When permission is denied, the button is hidden and
                                            // the field stays usable for typing.
                                            lScanCardButton.setVisibility(View.GONE);
                                        }

                                        // Registers the result listener with the activity under
                                        // ZXing's request code, and only then starts the scan. An
                                        // exception thrown anywhere here is logged and the scan is
                                        // abandoned.
                                        private void getScanResult(final CoreActivity pCoreActivity)
                                        {
                                            try
                                            {
                                                // ZXing's scan request code
                                                final Integer lCodeRequest = IntentIntegrator.REQUEST_CODE;
                                                // here we manually say that we will handle the result ourselves instead of letting ZXing do that...
                                                pCoreActivity.onAnticipateResult(
                                                        lCodeRequest,
                                                        // if we reach this callback then we know that we want the IntentIntegrator to handle the scanning result...
                                                        new CoreActivity.IActivityResultListener()
                                                        {
                                                            @Override
                                                            public final void onActivityResult(int pRequestCode, int pResultCode, Intent pIntent)
                                                            {
                                                                // A cancelled scan, or any other result code, leaves
                                                                // the field unchanged.
                                                                if(pResultCode == Activity.RESULT_OK)
                                                                {
                                                                    IntentResult lResult = IntentIntegrator.parseActivityResult(pRequestCode, pResultCode, pIntent);
                                                                    // Empty scan contents are ignored, so a failed read
                                                                    // never clears a value that was already entered.
                                                                    if (lResult.getContents() != null && !lResult.getContents().isEmpty())
                                                                    {
                                                                        lInputField.setText(lResult.getContents());

                                                                        // The watcher already stores the text on setText.
                                                                        // This line sets the same value directly as well.
                                                                        pLocalAttribute.setValue(lResult.getContents());
                                                                    }
                                                                }
                                                            }
                                                        }
                                                );
                                                // The scanner is started with its beep turned off.
                                                IntentIntegrator int2 = new IntentIntegrator(pCoreActivity).setBeepEnabled(false);
                                                int2.initiateScan();
                                            }
                                            catch (Exception pE)
                                            {
                                                pE.printStackTrace();

                                                Log.e("TXD/API", "There was a problem with the hardware camera.");
                                            }
                                        }
                                    }
                            );
                        }
                    }
            );
            onOrganizeValidation(pParent, pView, lInputField, lListValidator, pIsReactionPermitted, isSupportsBorder());
            return lListValidator;
        }

        /**
         * Locks typing and hides the scan button, so a disabled loyalty field cannot be changed
         * either way.
         */
        @Override
        public final void onDisableView(View pView)
        {
            super.onDisableView(pView);
            pView.findViewById(R.id.et_password).setEnabled(false);
            pView.findViewById(R.id.btn_password_visibility).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a masked numeric PIN row with a show/hide toggle. It does not pre-fill from restore
     * values. Length is checked without stripping whitespace, using JSON "min"/"max" or the
     * defaults below.
     */
    public static final class InputPasswordNumber extends ElementProcessor<View>
    {

        /**
         * Tag value that marks the toggle as showing plain text. Any other tag, including null,
         * means the text is masked.
         */
        private final static String TAG_PASSWORD_VISIBLE =
                "passwordVisible";

        /**
         * Used only when the JSON gives no "min" or "max".
         */
        public final static int LENGTH_PASSWORD_MINIMUM = 5;
        public final static int LENGTH_PASSWORD_MAXIMUM = 255;

        @Override
        protected final View onCreateBaseView(final Context pCoreActivity)
        {
            return (LayoutInflater.from(pCoreActivity)).inflate(R.layout.listitem_wla_password, null, false);
        }

        @Override
        protected List<IValidator> onConfigureView(
                final CoreActivity pCoreActivity,
                final View pParent,
                final View pView,
                final ApiAttribute pLocalAttribute,
                final ApiAttribute pRemoteAttribute,
                final JSONObject pJSONObject,
                final String pLabelArg,
                String label,
                final boolean pIsReactionPermitted
        ) throws JSONException
        {

            final TextView lPasswordVisibility = pView.findViewById(R.id.txt_password_visibility);
            final EditText lPassword = pView.findViewById(R.id.et_password);

            lPassword.setInputType(InputType.TYPE_CLASS_NUMBER);

            // The mask is applied after setInputType. TYPE_CLASS_NUMBER carries no password
            // variation, so without this the digits would be shown.
            lPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

            final String lPlaceholder = pJSONObject.optString(PLACEHOLDER_KEY, "");
            lPassword.setHint(lPlaceholder);

            final TextWatcher lTextWatcher = new TextWatcher()
            {
                public void beforeTextChanged(CharSequence pCharSequence, int s, int pCount, int pAfter)
                {
                    // pass...
                }

                public void onTextChanged(CharSequence pCharSequence, int s, int pCount, int pAfter)
                {
                    // pass...
                }

                public void afterTextChanged(Editable pEditable)
                {
                    // Every edit stores the current text, then removes any red frame and message
                    // until the next validation.
                    pLocalAttribute.setValue(pEditable.toString());

                    onClearValidation(pParent, isSupportsBorder());
                }
            };

            lPassword.addTextChangedListener(lTextWatcher);

            lPasswordVisibility.setText(R.string.password_visibility_show);
            StyleHelper.getInstance().setStyledPasswordVisibilityField(lPasswordVisibility);

            lPasswordVisibility.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public final void onClick(View pView)
                        {
                            // The toggle keeps its state in its own tag. Example: on the first tap
                            // the tag is null, so the text is revealed and the tag is set; the
                            // next tap finds the tag and masks the text again.
                            if(TAG_PASSWORD_VISIBLE.equals(lPasswordVisibility.getTag()))
                            {
                                lPasswordVisibility.setText(R.string.password_visibility_show);
                                lPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                lPasswordVisibility.setTag(null);
                            }
                            else
                            {
                                lPasswordVisibility.setText(R.string.password_visibility_hide);
                                lPassword.setTransformationMethod(null);
                                lPasswordVisibility.setTag(TAG_PASSWORD_VISIBLE);
                            }
                        }
                    }
            );

            // Example: JSON without "min" gives 5, so "1234" fails with "... has a minimum length
            // of 5 characters."
            final int lMinimum = pJSONObject.optInt("min", LENGTH_PASSWORD_MINIMUM);
            final int lMaximum = pJSONObject.optInt("max", LENGTH_PASSWORD_MAXIMUM);
            final boolean lRequired = pLocalAttribute.isRequired();
            // Passing false means spaces count toward the length. The required check from
            // getValidators still strips them.
            List<IValidator> listValidator = ElementProcessor.getValidators(
                    false,
                    pLabelArg,
                    lPassword,
                    lRequired,
                    lMinimum,
                    lMaximum
            );

            onOrganizeValidation(pParent, pView, lPassword, listValidator, pIsReactionPermitted, isSupportsBorder());
            return listValidator;
        }


    }

    /**
     * Builds a masked text password row with a show/hide toggle, length checks, and an optional
     * complexity rule. It does not pre-fill from restore values. Masking at start depends on the
     * layout's input type, since this class sets only the transformation when toggling.
     */
    public static final class InputPassword extends ElementProcessor<View>
    {

        private final static String TAG_PASSWORD_VISIBLE =
                "passwordVisible";

        public final static int LENGTH_PASSWORD_MINIMUM = 5;
        public final static int LENGTH_PASSWORD_MAXIMUM = 255;

        @Override
        protected final View onCreateBaseView(final Context pCoreActivity)
        {
            return (LayoutInflater.from(pCoreActivity)).inflate(R.layout.listitem_wla_password, null, false);
        }

        @Override
        protected List<IValidator> onConfigureView(
                final CoreActivity pCoreActivity,
                final View pParent,
                final View pView,
                final ApiAttribute pLocalAttribute,
                final ApiAttribute pRemoteAttribute,
                final JSONObject pJSONObject,
                final String pLabelArg,
                String label,
                final boolean pIsReactionPermitted
        ) throws JSONException
        {

            final TextView lPasswordVisibility = pView.findViewById(R.id.txt_password_visibility);
            final AutoFillEditText lPassword = pView.findViewById(R.id.et_password);

            // Gives the autofill widget the attribute key. That key is the API name, or the pseudo
            // attribute's key for unnamed fields.
            lPassword.setAttribute(pLocalAttribute.getKey());

            lPassword.setHint(pJSONObject.optString(PLACEHOLDER_KEY, ""));

            final TextWatcher lTextWatcher = new TextWatcher()
            {
                public void beforeTextChanged(CharSequence pCharSequence, int s, int pCount, int pAfter)
                {
                    // pass...
                }

                public void onTextChanged(CharSequence pCharSequence, int s, int pCount, int pAfter)
                {
                    // pass...
                }

                // Every edit stores the current text, then removes any red frame and message until
                // the next validation.
                public void afterTextChanged(Editable pEditable)
                {
                    pLocalAttribute.setValue(pEditable.toString());

                    onClearValidation(pParent, isSupportsBorder());
                }
            };

            lPassword.addTextChangedListener(lTextWatcher);

            lPasswordVisibility.setText(R.string.password_visibility_show);
            StyleHelper.getInstance().setStyledPasswordVisibilityField(lPasswordVisibility);

            lPasswordVisibility.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public final void onClick(View pView)
                        {
                            // Same tag-based toggle as InputPasswordNumber. It also reapplies the
                            // visibility field style after each text change.
                            if(TAG_PASSWORD_VISIBLE.equals(lPasswordVisibility.getTag()))
                            {
                                lPasswordVisibility.setText(R.string.password_visibility_show);
                                StyleHelper.getInstance().setStyledPasswordVisibilityField(lPasswordVisibility);
                                lPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                lPasswordVisibility.setTag(null);
                            }
                            else
                            {
                                lPasswordVisibility.setText(R.string.password_visibility_hide);
                                StyleHelper.getInstance().setStyledPasswordVisibilityField(lPasswordVisibility);
                                lPassword.setTransformationMethod(null);
                                lPasswordVisibility.setTag(TAG_PASSWORD_VISIBLE);
                            }
                        }
                    }
            );
            // Read through Util.getBool. When set, a complexity validator is appended after the
            // length checks.
            final boolean lIsEnforceComplexity = Util.getBool(pJSONObject, "enforce_complexity");
            final int lMinimum = pJSONObject.optInt("min", LENGTH_PASSWORD_MINIMUM);
            final int lMaximum = pJSONObject.optInt("max", LENGTH_PASSWORD_MAXIMUM);
            final boolean lRequired = pLocalAttribute.isRequired();
            // Passing false means spaces count toward the length. The resulting order is required,
            // then minimum, then maximum length, with complexity last.
            List<IValidator> listValidator = ElementProcessor.getValidators(
                    false,
                    pLabelArg,
                    lPassword,
                    lRequired,
                    lMinimum,
                    lMaximum
            );

            if(lIsEnforceComplexity)
            {
                listValidator.add(
                        new IValidator() {
                            @Override
                            public final boolean isValid() {
                                // Emptiness is left to the required check, so an optional blank
                                // password passes.
                                if(lPassword.getText().toString().isEmpty())
                                {
                                    // allow for the optional case...
                                    return true;
                                }
                                // Counts how many of four character classes occur at least once:
                                // uppercase, lowercase, digits, and other characters.
                                int lCounter = 0;
                                if(Pattern.compile(".*[A-Z]+.*").matcher(lPassword.getText().toString()).matches())
                                {
                                    ++lCounter;
                                }
                                if(Pattern.compile(".*[a-z]+.*").matcher(lPassword.getText().toString()).matches())
                                {
                                    ++lCounter;
                                }
                                if(Pattern.compile(".*\\d+.*").matcher(lPassword.getText().toString()).matches())
                                {
                                    ++lCounter;
                                }
                                // \W together with _ counts the underscore and any other
                                // non-letter, non-digit character as special.
                                if(Pattern.compile(".*[\\W_]+.*").matcher(lPassword.getText().toString()).matches())
                                {
                                    ++lCounter;
                                }
                                // Example: "abc123" has lowercase and digits, which makes 2, so it
                                // fails. "abc123!" adds a special character, which makes 3, so it
                                // passes.
                                return lCounter >= 3;
                            }

                            @Override
                            public final String getInvalidString() {
                                return
                                        String.format
                                                (
                                                        "%s must contain three of the following character types; uppercase, lowercase, numbers or special characters.",
                                                        pLabelArg
                                                )
                                        ;

                            }
                        }
                );
            }
            onOrganizeValidation(pParent, pView, lPassword, listValidator, pIsReactionPermitted, isSupportsBorder());
            return listValidator;
        }


    }

    /**
     * Hooks validation to the edit field. Losing focus validates when reactions are allowed, and
     * the Done, Go and Next keyboard actions validate too. This replaces any focus or
     * editor-action listener already set on pEditText.
     */
    public static final void onOrganizeValidation(
            final View pParent,
            final View pView,
            final EditText pEditText,
            final List<IValidator> pListValidator,
            final boolean pIsReactionPermitted,
            final boolean pIsSupportsBorder)
    {
        pEditText.setOnFocusChangeListener(
                new View.OnFocusChangeListener()
                {
                    @Override
                    public final void onFocusChange(View v, boolean hasFocus)
                    {

                        // Only focus loss triggers validation. Gaining focus leaves an existing
                        // error in place until the user moves away.
                        if (!hasFocus && pIsReactionPermitted) {
                            onValidate(
                                    pEditText.getContext(),
                                    pParent,
                                    pListValidator,
                                    true,
                                    pIsSupportsBorder
                            );
                        }
                    }
                }
        );
        // Without reactions, keyboard actions keep their default behaviour and no validation runs
        // on them.
        if(pIsReactionPermitted)
        {
            pEditText.setOnEditorActionListener(
                    new EditText.OnEditorActionListener()
                    {
                        @Override
                        public final boolean onEditorAction(TextView v, int pActionId, KeyEvent event)
                        {
                            if ((pActionId == EditorInfo.IME_ACTION_DONE) ||
                                    (pActionId == EditorInfo.IME_ACTION_GO) ||
                                    (pActionId == EditorInfo.IME_ACTION_NEXT))
                            {
                                // Returning true consumes the action, so Next or Done does nothing
                                // while the field is invalid. Returning false lets the default
                                // behaviour, such as moving focus, run once the field is valid.
                                return !onValidate(
                                        pEditText.getContext(),
                                        pParent,
                                        pListValidator,
                                        true,
                                        pIsSupportsBorder
                                );
                            }
                            return false;
                        }
                    }
            );
        }
    }

    /**
     * Plain single-line text field and base of InputEmail and InputPhoneNumber. It shares its
     * layout with InputDate but hides the overlay that InputDate uses to catch taps.
     */
    public static class InputText extends ElementProcessor<View>
    {
        @Override
        protected final View onCreateBaseView(final Context pCoreActivity)
        {
            return (LayoutInflater.from(pCoreActivity)).inflate(R.layout.listitem_wla_edittext, null, false);
        }

        @Override
        public final void onDisableView(View pView)
        {
            super.onDisableView(pView);
            // Only the input is locked; the row and its caption stay as they are.
            pView.findViewById(R.id.et_wla_input).setEnabled(false);
        }

        @Override
        protected List<IValidator> onConfigureView(
                final CoreActivity pCoreActivity,
                final View pParent,
                final View pView,
                final ApiAttribute pLocalAttribute,
                final ApiAttribute pRemoteAttribute,
                final JSONObject pJSONObject,
                final String pLabelArg,
                String label,
                final boolean pIsReactionPermitted
        ) throws JSONException
        {
            // With no "placeholder" in the JSON, the raw label is used as the hint.
            final String lPlaceholder = pJSONObject.optString(PLACEHOLDER_KEY, pLabelArg);

            AutoFillEditText lEditText =
                    pView.findViewById(R.id.et_wla_input);

            lEditText.setAttribute(pLocalAttribute.getKey());

            // The shared layout's overlay must be hidden, or it would intercept taps meant for the
            // field.
            pView.findViewById(R.id.fl_obscure).setVisibility(View.GONE);
            lEditText.setFocusable(true);

            if(pRemoteAttribute != null)
            {

                Object lDefault = pRemoteAttribute.getValue();

                // Only String restore values are applied here. InputEmail and InputPhoneNumber
                // apply other types themselves with toString.
                if(lDefault != null && lDefault instanceof String)
                {
                    lEditText.setText(lDefault.toString());
                    // The watcher is added further down, so this setText does not fire it; the
                    // value therefore has to be set by hand.
                    pLocalAttribute.setValue(lDefault.toString());
                }
            }

            lEditText.setHint(lPlaceholder);

            final int lMinimum = pJSONObject.optInt("min", 0);
            final int lMaximum = pJSONObject.optInt("max", Integer.MAX_VALUE);
            final boolean lIsRequired = pLocalAttribute.isRequired();

            // Whitespace is stripped before length checks. With the defaults 0 and
            // Integer.MAX_VALUE, only the required check can fail.
            List<IValidator> lListValidator = ElementProcessor.getValidators(
                    true,
                    pLabelArg,
                    lEditText,
                    lIsRequired,
                    lMinimum,
                    lMaximum
            );

            onOrganizeValidation(pParent, pView, lEditText, lListValidator, pIsReactionPermitted, isSupportsBorder());

            final TextWatcher lTextWatcher = new TextWatcher()
            {
                public void onTextChanged(CharSequence pCharSequence, int s, int pCount, int pAfter)
                {
                    // pass...
                }
                public void beforeTextChanged(CharSequence pCharSequence, int s, int pCount, int pAfter)
                {
                    // pass...
                }
                public void afterTextChanged(Editable pEditable)
                {
                    // Any error display is cleared first and then the text is stored, so typing
                    // always hides a previous failure until the next validation.
                    onClearValidation(pParent, isSupportsBorder());

                    pLocalAttribute.setValue(lEditText.getText().toString());

                }

            };

            lEditText.addTextChangedListener(lTextWatcher);

            return lListValidator;
        }
    }

    /**
     * Builds the standard checks for a text input: a required check, and either an exact-length
     * check or a pair of minimum and maximum checks. Each is inserted at index 0, so the final
     * order is required, then exact or minimum, then maximum. Every length check lets empty text
     * pass and leaves emptiness to the required check.
     */
    public static final List<IValidator> getValidators(
            final boolean pIsPurgeWhitespace,
            final String pLabelArg,
            final EditText pEditText,
            final boolean pIsRequired,
            final int pMinimum, final int pMaximum)
    {

        // An anonymous ArrayList subclass whose instance initializer fills it, which gives callers
        // a list they can still add to.
        return new ArrayList<IValidator>()
        {
            {
                // Equal bounds mean a fixed length. Example: min and max both 8 accept only 8
                // characters, or empty text.
                if (pMinimum == pMaximum) {
                    this.add(
                            0,
                            new IValidator() {
                                @Override
                                public boolean isValid()
                                {
                                    final String lText = pIsPurgeWhitespace ?
                                            ElementProcessor.purged(pEditText) :
                                            pEditText.getText().toString();

                                    // Both bounds are the same here, so Math.min(pMinimum,
                                    // pMaximum) is just that length.
                                    return lText.length() == Math.min(pMinimum, pMaximum) || lText.isEmpty();
                                }

                                @Override
                                public String getInvalidString() {
                                    return pLabelArg + " has to be " + Math.min(pMinimum,pMaximum) + " characters.";

                                }
                            }
                    );
                } else {
                    this.add(
                            0,
                            new IValidator() {
                                @Override
                                public boolean isValid()
                                {
                                    final String lText = pIsPurgeWhitespace ?
                                            ElementProcessor.purged(pEditText) :
                                            pEditText.getText().toString();

                                    // Example: max 10 with purging, "12 345 678 901" strips to 11
                                    // characters and fails with "... has a maximum length of 10
                                    // characters."
                                    return lText.length() <= pMaximum || lText.isEmpty();
                                }

                                @Override
                                public String getInvalidString()
                                {
                                    return pLabelArg + " has a maximum length of " + pMaximum + " characters.";
                                }
                            }
                    );

                    this.add(
                            0,
                            new IValidator() {
                                @Override
                                public boolean isValid()
                                {
                                    final String lText = pIsPurgeWhitespace ?
                                            ElementProcessor.purged(pEditText) :
                                            pEditText.getText().toString();

                                    // Example: min 3 with purging, "a b" strips to "ab", which has
                                    // length 2 and fails. With no purging it has length 3 and
                                    // passes.
                                    return lText.length() >= pMinimum || lText.isEmpty();
                                }

                                @Override
                                public String getInvalidString()
                                {
                                    return pLabelArg + " has a minimum length of " + pMinimum + " characters.";
                                }
                            }
                    );
                }

                // required need to be first so that it takes priority in any validation...
                if (pIsRequired)
                {
                    this.add(
                            0,
                            new IValidator() {
                                @Override
                                public final boolean isValid() {
                                    // Always strips whitespace, whatever pIsPurgeWhitespace says,
                                    // so input made only of spaces counts as empty.
                                    final String lText = ElementProcessor.purged(pEditText);

                                    return !lText.isEmpty();
                                }

                                @Override
                                public final String getInvalidString() {
                                    return getMandatoryFieldString(pLabelArg, false);
                                }
                            }
                    );
                }
            }
        };
    }

    /**
     * Removes every run of whitespace anywhere in the text, not just at the ends. Example: " 12 34
     * " becomes "1234".
     */
    private static final String purged(EditText pEditText)
    {
        return pEditText.getText().toString().replaceAll("\\s+","");
    }

    /**
     * Turns a collected attribute value into the form sent to the API for one field type.
     */
    public interface IConverter<T>
    {
        T deconstruct(ApiAttribute pApiAttribute);
    }

    /**
     * Keyed by the same type strings as MAP_PROCESSOR_TYPE, plus "choice", which has no processor;
     * "html" has no converter. Each converter expects a non-null value of the type its processor
     * stores.
     */
    public final static Map<String, IConverter<?>> MAP_CONVERTER_TYPE =
            Collections.unmodifiableMap
                    (
                            new HashMap<String, IConverter<?>>()
                            {
                                {
                                    this.put("text", new IConverter<String>() {
                                        @Override
                                        public final String deconstruct(ApiAttribute pApiAttribute)
                                        {
                                            return pApiAttribute.getValue().toString();
                                        }
                                    });
                                    this.put("email", new IConverter<String>() {
                                        @Override
                                        public final String deconstruct(ApiAttribute pApiAttribute)
                                        {
                                            return pApiAttribute.getValue().toString();
                                        }
                                    });
                                    this.put("select", new IConverter<String>() {
                                        @Override
                                        public final String deconstruct(ApiAttribute pApiAttribute)
                                        {
                                            return pApiAttribute.getValue().toString();
                                        }
                                    });
                                    // Handles "choice" the same way as "select": the value's
                                    // toString form.
                                    this.put("choice", new IConverter<String>() {
                                        @Override
                                        public final String deconstruct(ApiAttribute pApiAttribute)
                                        {
                                            return pApiAttribute.getValue().toString();
                                        }
                                    });
                                    this.put("password", new IConverter<String>()
                                    {
                                        @Override
                                        public final String deconstruct(ApiAttribute pApiAttribute)
                                        {
                                            return pApiAttribute.getValue().toString();
                                        }
                                    });
                                    this.put("pin", new IConverter<String>()
                                    {
                                        @Override
                                        public final String deconstruct(ApiAttribute pApiAttribute)
                                        {
                                            return pApiAttribute.getValue().toString();
                                        }
                                    });
                                    this.put("loyalty_card", new IConverter<String>()
                                    {
                                        @Override
                                        public final String deconstruct(ApiAttribute pApiAttribute)
                                        {
                                            return pApiAttribute.getValue().toString();
                                        }
                                    });
                                    this.put("checkbox", new IConverter<Integer>() {
                                        @Override
                                        public final Integer deconstruct(ApiAttribute pApiAttribute)
                                        {
                                            // Expects a Boolean, which InputBoolean stores.
                                            // Example: true becomes 1 and false becomes 0.
                                            return (Boolean)pApiAttribute.getValue() ? 1 : 0;
                                        }
                                    });
                                    this.put("date", new IConverter<String>() {
                                        @Override
                                        public final String deconstruct(ApiAttribute pApiAttribute) {
                                            // Expects the Date stored by InputDate. Example: 5
                                            // March 1990 becomes "1990-03-05", the same pattern
                                            // InputDate uses to parse restore strings, so values
                                            // round-trip.
                                            Date val = (Date)pApiAttribute.getValue();
                                            SimpleDateFormat lSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                            return lSimpleDateFormat.format(val);
                                        }
                                    });
                                    this.put("telephone", new IConverter<String>() {
                                        @Override
                                        public final String deconstruct(ApiAttribute pApiAttribute)
                                        {
                                            return pApiAttribute.getValue().toString();
                                        }
                                    });
                                }
                            }
                    );

    /**
     * Text field with the phone keyboard and a format check added on top of InputText's length and
     * required checks.
     */
    public static final class InputPhoneNumber extends InputText
    {
        @Override
        protected List<IValidator> onConfigureView(
                final CoreActivity pCoreActivity,
                final View pParent,
                final View pView,
                final ApiAttribute pLocalAttribute,
                final ApiAttribute pRemoteAttribute,
                final JSONObject pJSONObject,
                final String pLabelArg,
                String label,
                final boolean pIsReactionPermitted
        )
                throws JSONException
        {
            List<IValidator> lListValidator = super.onConfigureView(
                    pCoreActivity,
                    pParent,
                    pView,
                    pLocalAttribute,
                    pRemoteAttribute,
                    pJSONObject,
                    pLabelArg,
                    label,
                    pIsReactionPermitted
            );

            EditText lEditText =
                    pView.findViewById(R.id.et_wla_input);

            // Setting the phone keyboard after the parent's setup replaces the layout's input
            // type.
            lEditText.setInputType(InputType.TYPE_CLASS_PHONE);

            // Any non-null restore value is shown using its toString form. The parent's watcher
            // then stores it as a String.
            if (pRemoteAttribute != null && pRemoteAttribute.getValue() != null) {
                lEditText.setText(pRemoteAttribute.getValue().toString());
            }

            // Appended at the end of the list, so required and length messages are reported before
            // the format message.
            lListValidator.add(
                    new IValidator()
                    {
                        @Override
                        public boolean isValid()
                        {
                            // An optional field may stay empty. Anything else must match
                            // isGlobalPhoneNumber, so "+44-20" passes and "44 20" fails.
                            return (!pLocalAttribute.isRequired() && lEditText.getText().toString().isEmpty())
                                    || isGlobalPhoneNumber(lEditText.getText().toString())
                            ;
                        }

                        @Override
                        public final String getInvalidString()
                        {
                            return getInvalidFieldString(pLabelArg);
                        }
                    }
            );

            return lListValidator;
        }
    }

    /**
     * Read-only row that renders the JSON "content" HTML in a WebView. It collects no input,
     * returns no validators, and draws no frame.
     */
    public final static class DisplayWebContent extends ElementProcessor<View>
    {
        @Override
        protected final View onCreateBaseView(final Context pCoreActivity)
        {
            return (LayoutInflater.from(pCoreActivity)).inflate(R.layout.listitem_wla_webview, null, false);
        }

        @Override
        protected final List<IValidator> onConfigureView(final CoreActivity pCoreActivity, final View pParent,
                                                         final View pView,
                                                         final ApiAttribute pLocalAttribute,
                                                         final ApiAttribute pRemoteAttribute,
                                                         final JSONObject pJSONObject,
                                                         final String pLabelArg,
                                                         String label,
                                                         final boolean pIsReactionPermitted
        ) throws JSONException
        {
            final String lContent = pJSONObject.getString("content");

            RelativeLayout lContainer = pView.findViewById(R.id.rl_container);
            // The subclass resizes the row as the page lays out, since the WebView is added after
            // the layout is inflated.
            WebView lWebView = new WebView(pParent.getContext())
            {
                @Override
                public final void invalidate()
                {
                    super.invalidate();

                    // grow the container to fit the rendered content
                    final int lContentHeight = this.getContentHeight();
                    // A content height of 0 means nothing is rendered yet. The minimum height is
                    // only ever set from positive values.
                    if(lContentHeight > 0)
                    {
                        lContainer.setMinimumHeight(lContentHeight);
                    }
                }
            };

            lContainer.addView(lWebView);

            lWebView.getSettings().setJavaScriptEnabled(true);
            // Base64 encoding lets the markup pass through loadData without percent-escaping
            // characters such as '#' and '%'.
            lWebView.loadData(
                    Base64.encodeToString(lContent.getBytes(), Base64.DEFAULT),
                    "text/html; charset=UTF-8",
                    "base64"
            );

            // Neither the container nor the row takes focus, so focus traversal passes straight
            // over this display-only row.
            lContainer.setFocusable(false);

            pParent.setFocusable(false);

            // No validators are returned. A required flag on this type is still enforced by
            // onCreateView's value check.
            return new ArrayList<>(0);
        }

        @Override
        public final boolean isSupportsBorder()
        {
            return false;
        }
    }

    /**
     * Date field opened through a wheel picker dialog rather than typed in. The attribute holds a
     * java.util.Date. JSON "min"/"max" are ages in whole years, measured from that date to now.
     */
    public final static class InputDate extends ElementProcessor<View>
    {
        /**
         * Counts whole days between the date and now, then divides by 365. Example: 6,575 days is
         * 18 years and 6,570 days is 17.
         */
        public final static long getNumberOfYearsSince(final Date pDate)
        {
            final long lDaysLive = TimeUnit.MILLISECONDS.toDays(Calendar.getInstance().getTime().getTime())
                    - TimeUnit.MILLISECONDS.toDays(pDate.getTime());
            final long lAgeYears = lDaysLive / 365;
            return lAgeYears;
        }

        @Override
        public final void onDisableView(View pView)
        {
            super.onDisableView(pView);
            // Locks the text field. The overlay listener is never attached when the JSON marks the
            // field disabled.
            pView.findViewById(R.id.et_wla_input).setEnabled(false);
        }

        @Override
        protected final View onCreateBaseView(final Context pCoreActivity)
        {
            return (LayoutInflater.from(pCoreActivity)).inflate(R.layout.listitem_wla_edittext, null, false);
        }

        @Override
        protected List<IValidator> onConfigureView(
                final CoreActivity pCoreActivity,
                final View pParent,
                final View pView,
                final ApiAttribute pLocalAttribute,
                final ApiAttribute pRemoteAttribute,
                final JSONObject pJSONObject,
                final String pLabelArg,
                String label,
                final boolean pIsReactionPermitted
        )
                throws JSONException
        {
            // When true, no overlay or focus listener is attached, so the picker can never open.
            final boolean lIsDisabled = isDisabledField(pJSONObject);

            final String lPlaceholder = pJSONObject.optString(PLACEHOLDER_KEY, "");

            final EditText lEditText =
                    pView.findViewById(R.id.et_wla_input);

            lEditText.setHint(lPlaceholder);

            // Ages in years. The defaults of 0 and Integer.MAX_VALUE make both age checks pass,
            // and onPickDate treats Integer.MAX_VALUE as no limit.
            final int lMinimum = pJSONObject.optInt("min", 0);
            final int lMaximum = pJSONObject.optInt("max", Integer.MAX_VALUE);

            final List<IValidator> lValidators = new ArrayList<IValidator>()
            {
                {
                    this.add(
                            new IValidator() {
                                @Override
                                public final boolean isValid()
                                {
                                    final Object lValue = pLocalAttribute.getValue();

                                    // Example with min 18: a date 17 years and 360 days back gives
                                    // 17 and fails with "Sorry, you must be at least 18 years
                                    // old." No date passes, leaving that case to onCreateView's
                                    // required check.
                                    return lValue == null || getNumberOfYearsSince((Date)pLocalAttribute.getValue()) >= lMinimum;
                                }

                                @Override
                                public final String getInvalidString()
                                {
                                    return "Sorry, you must be at least " + lMinimum + " years old.";
                                }
                            }
                    );

                    this.add(
                            new IValidator() {
                                @Override
                                public final boolean isValid()
                                {
                                    final Object lValue = pLocalAttribute.getValue();

                                    // Example with max 100: a date 101 years back fails.
                                    // onPickDate also stops the wheel from reaching such dates.
                                    return lValue == null || getNumberOfYearsSince((Date)pLocalAttribute.getValue()) <= lMaximum;
                                }

                                @Override
                                public final String getInvalidString()
                                {
                                    return "Sorry, date of birth has to be a maximum of " + lMaximum + " years ago.";
                                }
                            }
                    );

                }
            };

            // Restore values may be a Date or a "yyyy-MM-dd" string. Any other type is ignored.
            if(pRemoteAttribute != null)
            {

                Object lDefault = pRemoteAttribute.getValue();

                if(lDefault != null)
                {
                    if (lDefault != null && lDefault instanceof Date) {
                        pLocalAttribute.setValue(lDefault);
                        onAssignDate(lEditText, (Date) lDefault);
                    }

                    if (lDefault != null && lDefault instanceof String) {
                        DateFormat lSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                        try {
                            // Example: "1990-03-05" parses to 5 March 1990 and is then shown as
                            // "05 March 1990".
                            Date aDate = lSimpleDateFormat.parse(pRemoteAttribute.getValue().toString());
                            pLocalAttribute.setValue(aDate);
                            onAssignDate(lEditText, aDate);
                        } catch (ParseException pE) {
                            // A string that does not parse is logged and skipped, leaving the
                            // attribute and the text empty.
                            pE.printStackTrace();
                            Log.e("TXD/API", "Failed to parse a Date returned from the API.");
                        }
                    }
                }
            }

            // The overlay covers the field, so a tap opens the picker instead of placing a text
            // cursor.
            pView.findViewById(R.id.fl_obscure).setVisibility(View.VISIBLE);

            if(!lIsDisabled)
            {
                pView.findViewById(R.id.fl_obscure).setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public final void onClick(final View pView)
                            {
                                onPickDate(pLabelArg, pCoreActivity, pParent, pView, pLocalAttribute, lEditText, lValidators, lMaximum);
                            }
                        }
                );
                // Focus reaching the field, for example through keyboard navigation, also opens
                // the picker, after hiding the soft keyboard.
                lEditText.setOnFocusChangeListener(
                        new View.OnFocusChangeListener()
                        {
                            @Override
                            public final void onFocusChange(View pViewFocus, boolean pIsFocusGained)
                            {
                                if (pIsFocusGained)
                                {
                                    final InputMethodManager lInputMethodManager =
                                            ((InputMethodManager)pParent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                                    lInputMethodManager.hideSoftInputFromWindow(
                                            pViewFocus.getWindowToken(),
                                            0
                                    );

                                    onPickDate(pLabelArg, pCoreActivity, pParent, pViewFocus, pLocalAttribute, lEditText, lValidators, lMaximum);
                                }
                            }
                        }
                );
            }

            return lValidators;
        }

        /**
         * Shows a wheel date picker dialog. A chosen date is stored in pApiAttribute, written into
         * pEditText, and validated against pValidators. pButtonText labels the confirm button, and
         * pMaximumAge limits how far back the wheel may go.
         */
        private final void onPickDate(
                final String pButtonText,
                final CoreActivity pCoreActivity,
                final View pParent,
                final View pView,
                final ApiAttribute pApiAttribute,
                final EditText pEditText,
                final List<IValidator> pValidators,
                final int pMaximumAge)
        {
            final TXDAlertDialogBuilder lTXDAlertDialogBuilder = new TXDAlertDialogBuilder(pCoreActivity);

            Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor());

            final View lDatePickerView = LayoutInflater.from(pCoreActivity).inflate(R.layout.view_sliding_datepicker, null, false);

            final WheelDatePickerCustom lWheelDatePicker = lDatePickerView.findViewById(R.id.wdp);

            // The wheel opens on the stored date when there is one; otherwise it keeps its own
            // starting position.
            if(pApiAttribute != null && pApiAttribute.getValue() != null && pApiAttribute.getValue() instanceof Date)
            {
                final Calendar lCalenderInstance = Calendar.getInstance();
                lCalenderInstance.setTime((Date)pApiAttribute.getValue());
                // Calendar.MONTH is 0 for January, so the + 1 turns March, which is 2, into 3 for
                // the wheel.
                lWheelDatePicker.setYearAndMonth(lCalenderInstance.get(Calendar.YEAR), lCalenderInstance.get(Calendar.MONTH) + 1); // Zero-based.
                lWheelDatePicker.setSelectedDay(lCalenderInstance.get(Calendar.DAY_OF_MONTH));
            }

            lWheelDatePicker.setAtmospheric(true);
            lWheelDatePicker.setCurved(true);

            // set the styling...
            StyleHelper.getInstance().setStyledButton((Button)lDatePickerView.findViewById(R.id.btn_select_date));

            final Button lPickDateButton =
                    lDatePickerView.findViewById(R.id.btn_select_date);

            lPickDateButton.setText(pButtonText);

            // The confirm button stays disabled until the wheel reports a selection, so confirming
            // without touching the wheel is not possible.
            lPickDateButton.setEnabled(false);

            lTXDAlertDialogBuilder.setView(lDatePickerView);

            // Building and showing the dialog and attaching its listeners all run on the UI
            // thread.
            pCoreActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run()
                        {

                            // The dismiss button validates on close, so backing out with nothing
                            // picked still shows the required message.
                            final AlertDialog lAlertDialog = RootDialogHandler.getSingleton().show(
                                    pCoreActivity,
                                    lTXDAlertDialogBuilder,
                                    new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>()
                                    {
                                        {
                                            this.put(
                                                    RootDialogHandler.BUTTON_DISMISS,
                                                    new Pair<String, DialogInterface.OnClickListener>(
                                                            "~",
                                                            new DialogInterface.OnClickListener()
                                                            {
                                                                @Override
                                                                public final void onClick(DialogInterface pDialogInterface, int pUnused)
                                                                {
                                                                    onValidate(
                                                                            pParent.getContext(),
                                                                            pParent,
                                                                            pValidators,
                                                                            true, isSupportsBorder()
                                                                    );

                                                                }
                                                            }
                                                    )
                                            );
                                        }
                                    }
                            );

                            // Any earlier error is hidden while the dialog is open.
                            onClearValidation(pParent, isSupportsBorder());

                            // A one-element array lets the anonymous wheel listener record a date
                            // that the confirm listener later reads, since captured locals must be
                            // effectively final.
                            final Date[] lDateBuffer = {null};

                            lWheelDatePicker.setOnDateSelectedListener(
                                    new WheelDatePickerCustom.OnDateSelectedListener()
                                    {
                                        @Override
                                        public final void onDateSelected(WheelDatePickerCustom pWheelDatePicker, Date pDate)
                                        {
                                            // The first selection enables confirming.
                                            lPickDateButton.setEnabled(true);
                                            // Integer.MAX_VALUE means no "max" was given in the
                                            // JSON, so there is no cutoff to apply.
                                            if (pMaximumAge != Integer.MAX_VALUE) {

                                                Calendar lMaxDate = Calendar.getInstance();
                                                // The cutoff is today moved back pMaximumAge years,
                                                // with its time-of-day fields reset just below.
                                                lMaxDate.add(Calendar.YEAR, -pMaximumAge);
                                                lMaxDate.set(Calendar.HOUR, 0);
                                                lMaxDate.set(Calendar.MINUTE, 0);
                                                lMaxDate.set(Calendar.SECOND, 0);
                                                lMaxDate.set(Calendar.MILLISECOND, 0);
                                                Date mDate = lMaxDate.getTime();

                                                long lMillisDiff = pDate.getTime() - mDate.getTime();

                                                // Example with max 100: picking a date 101 years
                                                // back snaps both the wheel and the buffered date to
                                                // the cutoff, 100 years back.
                                                if(pDate.before(mDate) && lMillisDiff < 0)
                                                {
                                                    //reset the wdp as well
                                                    lWheelDatePicker.setYearAndMonth(lMaxDate.get(Calendar.YEAR), lMaxDate.get(Calendar.MONTH) + 1); // Zero-based.
                                                    lWheelDatePicker.setSelectedDay(lMaxDate.get(Calendar.DAY_OF_MONTH));
                                                    pDate = lMaxDate.getTime();
                                                }

                                            }
                                            // Holds the latest, possibly clamped, selection until
                                            // confirm is pressed.
                                            lDateBuffer[0] = pDate;
                                        }
                                    }
                            );

                            lDatePickerView.findViewById(R.id.btn_select_date).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View pView) {
                                            // Nothing buffered means no wheel selection happened.
                                            // In that case it only validates and then closes.
                                            if (lDateBuffer[0] != null)
                                            {
                                                final Calendar lC = Calendar.getInstance();
                                                lC.setTime(lDateBuffer[0]);
                                                final int lYearSelected = lC.get(Calendar.YEAR);
                                                final int lMonthSelected = lC.get(Calendar.MONTH);
                                                final int lDaySelected = lC.get(Calendar.DAY_OF_MONTH);

                                                // The month is still 0-based here and goes straight
                                                // back into Calendar.set, so no offset is needed.
                                                onUpdateDate(lYearSelected, lMonthSelected, lDaySelected, true);
                                            }
                                            else
                                            {
                                                // notify with the validation...
                                                onValidate(
                                                        pParent.getContext(),
                                                        pParent,
                                                        pValidators,
                                                        true, isSupportsBorder()
                                                );
                                            }

                                            // The dialog closes on every confirm press, whether or
                                            // not a date was stored.
                                            if (lAlertDialog.isShowing())
                                            {
                                                lAlertDialog.dismiss();
                                            }
                                        }

                                        // Stores the date, writes its text into the field, and
                                        // validates when isSetValue is true. The only call in this
                                        // listener passes true.
                                        private void onUpdateDate(final int pYearSelected, final int pMonthSelected, final int pDaySelected, boolean isSetValue)
                                        {
                                            final Calendar lC = Calendar.getInstance();
                                            // The Calendar starts at the current moment, so the
                                            // stored Date keeps the current time of day along with
                                            // the chosen year, month and day.
                                            lC.set(pYearSelected, pMonthSelected, pDaySelected);
                                            final Date lDate = lC.getTime();
                                            pApiAttribute.setValue(lDate);
                                            onAssignDate(pEditText, lDate);

                                            if (isSetValue)
                                            {
                                                onValidate(
                                                        pParent.getContext(),
                                                        pParent,
                                                        pValidators,
                                                        true,
                                                        isSupportsBorder()
                                                );
                                            }
                                        }
                                    }
                            );

                        }
                    }
            );

        }

        /**
         * Display text only. Example: 5 March 1990 shows as "05 March 1990", with month names in
         * the default locale, while the API form comes from the "date" converter.
         */
        private final void onAssignDate(final TextView pTextView, final Date pDate)
        {
            pTextView.setText(
                    new SimpleDateFormat("dd MMMM yyyy").format(pDate)
            );
        }

    }
}

/*
 * Runs a screen where the user picks choices for one basket item's portion, with choices grouped
 * into sections that each have their own minimum, maximum and inclusive counts. generateData reads
 * the launch intent and the parent basket item, pre-fills choicesMade from existing children
 * (edit) or default choices (new item), builds a candidate item for every choice in
 * allPotentialChoicesId, and only then binds the adapter. Taps, stepper changes and results from
 * nested choice screens all go through addChoice and removeChoice, which keep choicesMade, the
 * selection order, the counter and the top title in step. updateAddtoBasketTitle recomputes the
 * price and caches each group's selections for getPotentialPrice. btnAddToBasketWithChoicesClicked
 * checks minimums, copies the selections into the parent's children and hands the parent back as
 * the activity result.
 */
package com.alnomex.choices.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.AztecChoice;
import com.ixvonor.data.AztecChoiceGroup;
import com.ixvonor.data.AztecPortion;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.ChoiceGroupDisplayRecord;
import com.ixvonor.data.DisplayRecord;
import com.ixvonor.data.PortionChoiceGroupDisplay;
import com.ixvonor.data.PortionRatio;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.StepperView;
import com.alnomex.choices.mvp.interactor.PortionChoiceSelectionInteractor;
import com.alnomex.choices.mvp.interactor.PortionChoiceSelectionInteractorImpl;
import com.alnomex.choices.mvp.view.PortionChoiceSelectionView;
import com.alnomex.choices.util.ChoiceUtil;
import com.alnomex.choices.util.ConversationalOrderingType;
import com.alnomex.choices.util.ConversationalOrderingTypeFactory;
import com.alnomex.logs.StepAction;
import com.alnomex.logs.StepsLogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Also listens for the stepper that sets the top-level quantity, through onChanged.
 */
public class PortionChoiceSelectionPresenterImpl implements PortionChoiceSelectionPresenter, StepperView.IStepperValueListener {
    /**
     * Request code passed to every nested choice screen; activityResult ignores results that carry
     * any other code.
     */
    public static final int CODE_REQUEST_RECURSIVE_CHOICES = 1;

    /**
     * Loaded lazily from the launch intent by getParentBasketItem and dropped again by
     * onBindResume; its children are replaced wholesale on confirm.
     */
    protected BasketItem mParentBasketItem;

    /**
     * Adapter positions that the view registers in section order; auto-scroll after a selection
     * reads the entry for section + 1 and subtracts one from it.
     */
    private final List<Integer> lIndices = new ArrayList<>();
    /**
     * Top-level quantity; generateData resets it to 1 and the total price is multiplied by it.
     */
    private int mBasketQuantity;
    /**
     * One SparseArray per section, keyed by the choice's position in that group's choice list. A
     * deselected default choice keeps its entry with quantity -1 instead of being deleted, so
     * readers must test quantity > 0 rather than presence.
     */
    private SparseArray<BasketItem>[] choicesMade;
    /**
     * Number of sections (choice groups), not of individual choices.
     */
    private int mTotalNumChoices = 0;
    /**
     * Grows by the number of new keys each addChoice creates and shrinks by one on every
     * removeChoice; in a sub screen, reaching mTotalNumChoices can auto-confirm the screen.
     */
    private int mNumChoicesMade = 0;

    /**
     * Set when the parent already had children, which switches the action text to "Amend ", hides
     * the quantity stepper and skips accumulating the item into the order client.
     */
    private boolean isEditing = false;
    private boolean isUpselling;

    private boolean mAutoScroll = true;
    /**
     * Adjusted by every scroll delta; only the private getter reads it.
     */
    private int mRecylerViewOffset = 0;
    /**
     * Candidate basket item for every choice, keyed by getRowId ("group/choice", e.g. "1/3");
     * availability, price and visibility checks all read from it.
     */
    private Map<String, BasketItem> allPotentialChoicesId = new HashMap<>();
    /**
     * Per-group snapshot of the selected items, rebuilt only on the top-level branch of
     * updateAddtoBasketTitle, and used as the base list when pricing a candidate choice.
     */
    private Map<Integer, List<BasketItem>> currentChoicesPerGroup = new HashMap<>();
    /**
     * (group, choice) pairs in tap order; getSelectionOrderIndex reports a choice's position here,
     * and removal drops the first equal pair.
     */
    private List<Pair> selectionOrderChoices = new ArrayList<>();

    /**
     * -1 means not supplied; otherwise this portion id replaces the group's own portion id in
     * every portion-ratio lookup.
     */
    private int parentChoicePortion = -1;
    private int parentChoiceMax = -1;
    private int parentChoiceMin = -1;
    /**
     * -1 means not supplied; otherwise it replaces every group's inclusive count when pricing.
     */
    private int parentChoiceInclusive = -1;
    /**
     * -1 means no override; otherwise it replaces the maximum of multiple-choice groups (see
     * getMaximumForChoiceGroupDisplay).
     */
    private int availableMaxForSection;

    private PortionChoiceSelectionView portionChoiceSelectionView;
    private Context context;
    private PortionChoiceSelectionInteractor interactor;

    /**
     * @param context: View context.
     * @param portionChoiceSelectionView: View to bind.
     */
    public PortionChoiceSelectionPresenterImpl(Context context, PortionChoiceSelectionView portionChoiceSelectionView) {
        this.portionChoiceSelectionView = portionChoiceSelectionView;
        this.context = context;
        // The interactor handles record lookups, DAO session wiring and basket persistence for
        // this presenter.
        interactor = new PortionChoiceSelectionInteractorImpl();
    }

    /**
     * Called by the view once per section header, so list index equals section index as long as
     * calls arrive in section order.
     */
    @Override
    public void addIndices(Integer smoothIndex) {
        lIndices.add(smoothIndex);

    }

    /**
     * @return String Amend or add action.
     */
    @Override
    public String getAction() {
        // The trailing space lets callers append the item name directly, e.g. "Add " + "Burger".
        if (isEditing) {
            return "Amend ";
        }
        return "Add ";
    }

    /**
     * Init all choices and bind into recyclerview.
     */
    @Override
    public void generateData() {
        // Reset on every call so a stale override never survives; each intent extra below is read
        // only when present, so absent keys leave the field defaults (-1 or false) in place.
        availableMaxForSection = -1;
        if (portionChoiceSelectionView.getViewIntent().hasExtra("INTENTKEY_AVAILABLE_MAX")) {
            availableMaxForSection = portionChoiceSelectionView.getViewIntent().getIntExtra("INTENTKEY_AVAILABLE_MAX", -1);
        }

        if (portionChoiceSelectionView.getViewIntent().hasExtra("INTENTKEY_IS_UPSELLING")) {
            isUpselling = portionChoiceSelectionView.getViewIntent().getBooleanExtra("INTENTKEY_IS_UPSELLING", false);
        }

        if (portionChoiceSelectionView.getViewIntent().hasExtra("INTENTKEY_PARENT_PORTION_ID ")) {
            parentChoicePortion = portionChoiceSelectionView.getViewIntent().getIntExtra("INTENTKEY_PARENT_PORTION_ID ", -1);
        }

        if (portionChoiceSelectionView.getViewIntent().hasExtra("INTENTKEY_PARENT_CHOICE_MAX")) {
            parentChoiceMax = portionChoiceSelectionView.getViewIntent().getIntExtra("INTENTKEY_PARENT_CHOICE_MAX", -1);
        }

        if (portionChoiceSelectionView.getViewIntent().hasExtra("INTENTKEY_PARENT_CHOICE_MIN")) {
            parentChoiceMin = portionChoiceSelectionView.getViewIntent().getIntExtra("INTENTKEY_PARENT_CHOICE_MIN", -1);
        }

        if (portionChoiceSelectionView.getViewIntent().hasExtra("INTENTKEY_PARENT_CHOICE_INCLUSIVE")) {
            parentChoiceInclusive = portionChoiceSelectionView.getViewIntent().getIntExtra("INTENTKEY_PARENT_CHOICE_INCLUSIVE", -1);
        }

        // init choices made array here...
        mTotalNumChoices = getPortionChoiceGroupDisplays().size();

        // Slots start null and are created on first use by getChoiceMade, addChoice or
        // removeChoice.
        choicesMade = new SparseArray[mTotalNumChoices];

        this.mBasketQuantity = 1;

        // Edit path: each existing child is matched back to a choice in its own section and
        // re-added at that choice's position, so the adapter shows it as selected with its stored
        // quantity and nested children.
        if(getParentBasketItem().getChildren().size() > 0) {
            // if this basket item has children choices, then pre-populate choices from
            // the object, so that they show up as selected.
            List<BasketItem> children = getParentBasketItem().getChildren();

            for (int m = 0; m < children.size(); m++) {
                BasketItem basketItem = children.get(m);
                // The child's stored choice index names its section; an index outside the current
                // group list makes the container lookup throw.
                int section = basketItem.getChoiceIndex();
                PortionChoiceGroupDisplay portionChoiceGroupDisplay = getPortionChoiceGroupContainer(section);
                List<AztecChoice> list = portionChoiceGroupDisplay.getDisplayRecord().getAztecChoiceList();

                for (int i = 0; i < list.size(); i++) {
                    boolean sameRecord;

                    AztecChoice aztecChoice = list.get(i);
                    // When both sides carry a display-record uid they are compared exactly;
                    // otherwise the child's group-display id is compared case-insensitively with
                    // the choice's container id, and a null on either side means no match.
                    if(basketItem.getDisplayRecordUId() != null && aztecChoice.getDisplayRecordUId() != null)
                        sameRecord = aztecChoice.getDisplayRecordUId().equals(basketItem.getDisplayRecordUId());
                    else
                        sameRecord = basketItem.getPortionChoiceGroupDisplayId() != null
                                && aztecChoice.getChoiceGroupContainerId() != null
                                && aztecChoice.getChoiceGroupContainerId().equalsIgnoreCase(basketItem.getPortionChoiceGroupDisplayId());

                    if(sameRecord) {
                        addChoice(section, i, basketItem);
                        break;
                    }
                }

                // Set inside the loop, so any one existing child is enough to put the screen into
                // edit mode.
                isEditing = true;
            }
        } else {
            // New-item path: itemCounter counts every choice, not only defaults, so a default's
            // key equals its list position; e.g. choices [A, B(default), C] give one entry at key
            // 1 with quantity 1.
            int choiceGroupIndex = 0;
            // loop through the choice groups and put all the default choices into the array
            for (PortionChoiceGroupDisplay portionChoiceGroupDisplay : this.getPortionChoiceGroupDisplays()) {
                ChoiceGroupDisplayRecord choiceGroupDisplayRecord = portionChoiceGroupDisplay.getDisplayRecord();
                if(choiceGroupDisplayRecord == null) {
                    choiceGroupDisplayRecord = interactor.getChoiceGroupDisplayRecordById(portionChoiceGroupDisplay.getChoiceGroupDisplayRecordId());
                }
                List<AztecChoice> choiceList = choiceGroupDisplayRecord.getAztecChoiceList();

                int itemCounter = 0;
                for (AztecChoice aztecChoice : choiceList) {
                    // Only defaults that have a display record are pre-selected, since the product
                    // id needed for the portion lookup comes from that record.
                    if (aztecChoice.getIsDefault() && aztecChoice.getDisplayRecord() != null) {
                        BasketItem basketItem = new BasketItem();
                        basketItem.setId(new Long(-1));
                        basketItem.setMenuId(0l);
                        basketItem.setIsDefault(aztecChoice.getIsDefault());
                        basketItem.setDateAdded(new Date());
                        basketItem.setQuantity(1);
                        basketItem.setChoiceIndex(choiceGroupIndex);
                        basketItem.setSubChoiceIndex(itemCounter);
                        basketItem.setChoiceGroupId(aztecChoice.getChoiceGroupId());

                        if (aztecChoice.getDisplayRecord() != null) {
                            basketItem.setDisplayRecordUId(aztecChoice.getDisplayRecord().getUid());
                        }else {
                            basketItem.setPortionChoiceGroupDisplayId(aztecChoice.getChoiceGroupContainerId());
                        }

                        // The parent portion passed in by a calling choice screen wins over the
                        // group's own portion for the ratio lookup.
                        int portionId = parentChoicePortion == -1 ? portionChoiceGroupDisplay.getPortionId() : parentChoicePortion;
                        basketItem.setPortionTypeId(findPortionId(portionId,
                                aztecChoice.getDisplayRecord().getAztecProduct().getProductId(),
                                aztecChoice.getChoiceGroupId()));

                        basketItem.setIsDefault(true);

                        this.addChoice(choiceGroupIndex, itemCounter, basketItem);
                    }
                    itemCounter++;
                }
                choiceGroupIndex++;
            }
        }
        // Candidate items are saved before the adapter is bound because adapter callbacks such as
        // showChoice and isProductAvailable read allPotentialChoicesId; the price title comes last
        // and also fills currentChoicesPerGroup.
        List<PortionChoiceGroupDisplay> arrayList = getPortionChoiceGroupDisplays();
        saveAllPotentialChoices();
        portionChoiceSelectionView.setAdapter(arrayList, this);
        updateAddtoBasketTitle();
    }

    /**
     *
     * @SaveAllPotentialChoices Add a basketItem for every choice to the map allPotentialChoicesId, keyed by row id.
     */

    private void saveAllPotentialChoices() {
        // Builds a quantity-1 candidate for every choice in every group whether or not it is
        // selected, using the same group and position keys as choicesMade.
        int choiceGroupIndex = 0;

        for (PortionChoiceGroupDisplay portionChoiceGroupDisplay : this
                .getPortionChoiceGroupDisplays()) {
            ChoiceGroupDisplayRecord choiceGroupDisplayRecord = portionChoiceGroupDisplay.getDisplayRecord();
            if (choiceGroupDisplayRecord == null) {
                choiceGroupDisplayRecord = interactor.getChoiceGroupDisplayRecordById(portionChoiceGroupDisplay.getChoiceGroupDisplayRecordId());
            }
            List<AztecChoice> choiceList = choiceGroupDisplayRecord
                    .getAztecChoiceList();

            int itemCounter = 0;
            for (AztecChoice aztecChoice : choiceList) {
                BasketItem basketItem = new BasketItem();
                basketItem.setId(new Long(-1));
                basketItem.setMenuId(0l);
                basketItem.setIsDefault(aztecChoice.getIsDefault());
                basketItem.setDateAdded(new Date());
                basketItem.setQuantity(1);
                basketItem.setChoiceIndex(choiceGroupIndex);
                basketItem.setSubChoiceIndex(itemCounter);
                basketItem.setChoiceGroupId(aztecChoice.getChoiceGroupId());

                if (aztecChoice.getDisplayRecord() != null) {
                    basketItem.setDisplayRecordUId(aztecChoice.getDisplayRecord().getUid());
                } else {
                    basketItem.setPortionChoiceGroupDisplayId(aztecChoice.getChoiceGroupContainerId());

                }

                basketItem.__setDaoSession(Accessor.getCurrent().getDaoSession());

                int portionId = parentChoicePortion == -1 ? portionChoiceGroupDisplay.getPortionId() : parentChoicePortion;
                // Without a display record, the product id is taken from the text before the first
                // "/" of the choice's uid, e.g. "45/2" gives 45; a uid without "/" makes substring
                // throw.
                if (aztecChoice.getDisplayRecord() != null) {
                    int portionTypeId = findPortionId(portionId, aztecChoice.getDisplayRecord().getAztecProduct().getProductId(),
                            aztecChoice.getChoiceGroupId());
                    basketItem.setPortionTypeId(portionTypeId);
                } else {
                    basketItem.setPortionTypeId(findPortionId(portionId, Long.parseLong(aztecChoice
                                    .getDisplayRecordUId().substring(0, aztecChoice.getDisplayRecordUId().indexOf("/")))
                            , aztecChoice.getChoiceGroupId()));
                }

                basketItem.__setDaoSession(Accessor.getCurrent().getDaoSession());
                // Key matches getRowId, so e.g. group 0, choice 2 is stored under "0/2".
                allPotentialChoicesId.put(getRowId(choiceGroupIndex, itemCounter), basketItem);
                itemCounter++;
            }
            choiceGroupIndex++;
        }
    }

    /**
     *
     * @findPortionId Method is to find the portion id for every basketItem.
     * @param portionId Parent portion id.
     * @param productId The Id of the product.
     * @param choiceGroupId The Id of the choice group.
     * @return the child portion id, or -1 if no portion ratio matches.
     */
    private int findPortionId(int portionId, long productId, long choiceGroupId) {
        // Loads the whole PortionRatio table on every call and scans it linearly for an id of the
        // form "portion/group/product".
        List<PortionRatio> portionRatios = Accessor.getCurrent().getDaoSession().getPortionRatioDao()
                .loadAll();
        // e.g. portion 3, choice group 12, product 45 build "3/12/45"; the matching row's child is
        // returned cast to int.
        String portionRatioId = portionId + "/"
                + choiceGroupId + "/" + productId;
        for (PortionRatio portionRatio : portionRatios) {
            if (portionRatio.getId().equals(portionRatioId)) {
                return (int) portionRatio.getChild();
            }
        }
        return -1;
    }

    /**
     * @return true if this screen was launched for the choices of a parent choice.
     */
    private final boolean isSubActivity() {
        // True only when the intent has extras holding both the parent group index and the parent
        // position, which is what a calling choice screen puts in; a null intent or null extras
        // give false.
        Intent intent = portionChoiceSelectionView.getViewIntent();
        return intent == null ? false : intent.getExtras() == null ? false
                : !intent.getExtras().containsKey("INTENTKEY_PARENT_CHOICEGROUPINDEX") ? false
                : !intent.getExtras().containsKey("INTENTKEY_PARENT_RELATIVESELECTIONPOSITION") ? false
                : true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isDisplayQuantity() {
        // The quantity stepper is shown only for a new, top-level, non-upsell item.
        return isEditing ? false : isSubActivity() ? false : isUpselling ? false : true;
    }

    /**
     * Add the selected choices to the basket, or close screen if it is
     * launched from sub screen.
     *
     * @param isRecur
     */
    @Override
    public void btnAddToBasketWithChoicesClicked(boolean isRecur) {

        // check whether all choice groups have the min number of choices
        AztecChoiceGroup violatingChoiceGroup = null;
        // Starts at -1 and is incremented first, so inside the loop it is the current group's
        // index; after a break it still names the violating group for the error message.
        int section=-1;
        for (PortionChoiceGroupDisplay portionChoiceGroupDisplay : this.getPortionChoiceGroupDisplays()) {
            section++;
            // Groups with a minimum of zero can never violate, so they skip the count.
            if(portionChoiceGroupDisplay.getDisplayRecord().getAztecChoiceGroup().getMinimum()==0){
                continue;
            }
            // Counts quantities, not entries, and uses children's quantities for items that have
            // nested children.
            int choicePerGroup = this.getNumberOfChoicesSelected(section);
            if (portionChoiceGroupDisplay.getDisplayRecord().getAztecChoiceGroup()
                    .getMinimum() > choicePerGroup) {
                violatingChoiceGroup = portionChoiceGroupDisplay.getDisplayRecord().getAztecChoiceGroup();
                break;
            }
        }
        // A recursive call on a top-level screen only closes it, whatever the validation found.
        if(isRecur && !isSubActivity()) {
            this.portionChoiceSelectionView.onFinishActivity();
            return;
        }

        // A recursive call here means a back press on a sub screen; it cancels instead of
        // alerting, so an incomplete nested selection is not returned.
        if (violatingChoiceGroup != null) {
            // if there is a group with less than min number of choies, give alert
            //if is recur mean this is a recursive, then it not need to check condition because it relies on the choices for the taps.
            if(!isRecur){
                String message =getErrorMsg(violatingChoiceGroup, section);

                portionChoiceSelectionView.showAlertDialog(message);
            }
            else {
                //if is recur, it means that is a back press, then remove all choices.
                portionChoiceSelectionView.onCancelAction();
            }
        } else {
            // Existing children are cleared through the interactor and then reset, so the re-add
            // below rebuilds the list from choicesMade alone.
            interactor.clearBasketItem(this.getParentBasketItem().getChildren());
            mParentBasketItem.resetChildren();
            // add selected choices to the basketitems
            for (int i = 0; i < mTotalNumChoices; i++) {
                // Every value in each group's array is added, which includes default entries whose
                // quantity was set to -1 by a deselect.
                SparseArray<BasketItem> c = this.getChoiceMade(i);
                int len = c.size();
                for (int j = 0; j < len; j++) {
                    BasketItem basketItem = c.valueAt(j);
                    basketItem.setId(new Long(-1));

                    mParentBasketItem.addChild(basketItem);
                }
            }
            // check if the item was added to the iOrderClient
            if (!isEditing) {
                BasketItem basketItem = getParentBasketItem();
                Log.d("TXD/API",
                        "The parent has an id of " + basketItem.getId());
                // Accumulate the change into the iOrderClient.
                interactor.accumulateBasketItems(getBasketQuantity(), basketItem);
            }

            // Send the toplevel basketitem back to the calling activity
            Intent intent = new Intent();
            // Echoes the parent's group and position so the calling screen's activityResult can
            // put the returned item back into the right slot.
            if (portionChoiceSelectionView.getViewIntent().hasExtra("INTENTKEY_PARENT_CHOICEGROUPINDEX")) {
                intent.putExtra("INTENTKEY_PARENT_CHOICEGROUPINDEX",
                        portionChoiceSelectionView.getViewIntent().getIntExtra("INTENTKEY_PARENT_CHOICEGROUPINDEX", 0));
                intent.putExtra("INTENTKEY_PARENT_RELATIVESELECTIONPOSITION",
                        portionChoiceSelectionView.getViewIntent().getIntExtra("INTENTKEY_PARENT_RELATIVESELECTIONPOSITION", 0));
            }
            intent.putExtra("INTENTKEY_PARENT_BASKETITEM", getParentBasketItem());
            intent.putExtra("INTENTKEY_TOPLEVEL_QUANTITY", getBasketQuantity());
            // Only a top-level screen whose parent has both a display record and a portion logs
            // the product step and posts the sticky item-added event.
            if (!isSubActivity()) {
                if (getParentBasketItem().getDisplayRecord() != null && getParentBasketItem().getAztecPortion() != null) {
                    StepsLogHelper.logAction(context, StepAction.SELECT_PRODUCT);
                    EventBus.getDefault().postSticky(
                            ChoiceUtil.getEventBasketItemAdded(getParentBasketItem(), getParentBasketItem().getAztecPortion(), getBasketQuantity()));
                }
            }

            // The returned intent always carries the parent basket item and the top-level
            // quantity.
            portionChoiceSelectionView.setIntentResult(Activity.RESULT_OK, intent);

        }
    }

    /**
     *
     * @getErrorMsg
     *  The method will give the error to display based on the conversationalType
     * @param  violatingChoiceGroup,section
     * @return the formatted error message, or an empty string on failure.
     */
    private String getErrorMsg(AztecChoiceGroup violatingChoiceGroup, int section) {
        // Falls back to an empty string when anything below throws; the exception is logged.
        String message = "";
        try {
            List<String> args = new ArrayList<>();
            // The type comes from the group's minimum and its effective maximum (including any
            // parent override), so the same group can map to different messages in a sub screen.
            ConversationalOrderingType conversationalType = ConversationalOrderingTypeFactory
                    .getCOType(violatingChoiceGroup.getMinimum(), getMaximumForChoiceGroupDisplay(section));

            // Argument order must match each type's template: group name, minimum and side text
            // for multiple choice.
            if(conversationalType == ConversationalOrderingType.CG_MULTIPLE_CHOICE) {
                args.add(getPortionChoiceGroupContainer(section).getDisplayRecord().getDisplayName());
                args.add(String.valueOf(violatingChoiceGroup.getMinimum()));
                args.add(StyleHelper.getInstance().getChoiceGroupSideText(violatingChoiceGroup.getMinimum()));
            } else if (conversationalType == ConversationalOrderingType.CG_SINGLE_REQUIRED) {
                // Single-required templates take the minimum, the side text for the maximum and
                // then the group name; other types format with no arguments.
                args.add(String.valueOf(violatingChoiceGroup.getMinimum()));
                args.add(StyleHelper.getInstance().getChoiceGroupSideText(violatingChoiceGroup.getMaximum()));
                args.add(getPortionChoiceGroupContainer(section).getDisplayRecord().getDisplayName());
            }

            // The template supplies the wording; String.format fills the arguments in list order.
            String template = conversationalType.getErrorMsg();
            message = String.format(template, args.toArray());
        } catch (Exception e) {
            Log.e("TXD/API", e.getMessage());
        }
        return message;
    }

    /**
     * @param groupIndex: Section index
     * @return the number of choices selected in the current section/group.
     */
    @Override
    public int currentSectionSelections(int groupIndex) {
        // Returns 0 when choicesMade is not built yet or the group slot is null.
        if ( (choicesMade != null) && (choicesMade[groupIndex] != null) ) {

            int len = choicesMade[groupIndex].size();

            for (int i = 0; i < len; i++) {
                BasketItem basketItemPerChoice = choicesMade[groupIndex].valueAt(i);
                if (basketItemPerChoice.getQuantity() > 0) {
                    int quantity = basketItemPerChoice.getQuantity();
                }
            }

        // Counts entries, not quantities, so deselected defaults kept with quantity -1 are
        // included.
        return (choicesMade[groupIndex].size());
    }
        return 0;

    }

    /**
     * {@inheritDoc}
     *
     * @return selection status.
     */
    @Override
    public boolean isItemSelected(int section, int choiceIndex) {
        // A choice that owns nested choices but whose item has no children counts as unselected,
        // e.g. after its nested screen was cancelled.
        BasketItem basketItem = getSelectedItem(section, choiceIndex);
        boolean isMissingNestedChoice = basketItem != null && isHasNestedChoices(section, choiceIndex)
                && basketItem.getChildren().size() == 0;
        return hasSelection(section, choiceIndex) && !isMissingNestedChoice;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BasketItem getSelectedItem(int section, int choiceIndex) {
        // Goes through getChoiceMade, so a missing group slot is created empty; the result is null
        // when nothing is stored at that position.
        return getChoiceMade(section).get(choiceIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getQuantity(int section, int choiceIndex) {
        // Unselected choices (including ones missing their nested children) report 0.
        return isItemSelected(section, choiceIndex) ? getBasketItemQuantity(section, choiceIndex) : 0;
    }


    /**
     * @return the quantity of the chosen basket item, or 0 if there is none.
     */
    private int getBasketItemQuantity(int groupIndex, int choiceIndex) {
        // Zero or negative quantities (deselected defaults hold -1) report as 0.
        int quantity = 0;
        if ( (choicesMade != null) && (choicesMade[groupIndex] != null) ) {
            BasketItem basketItem =
                    choicesMade[groupIndex].get(choiceIndex);
            if (basketItem == null)
                return quantity;
            if (basketItem.getQuantity() > 0) {
                quantity = basketItem.getQuantity();
            }
            return quantity;
        }
        return quantity;
    }

    public final String getBarTitle() {
        // Parents without a display record are nested choice items, which take their name from
        // their portion choice group.
        if (getParentBasketItem().getDisplayRecord() != null) {
            return getParentBasketItem().getDisplayRecord().getDisplayName();
        } else {
            return getParentBasketItem().getPortionChoiceGroup().getDisplayRecord()
                    .getDisplayName();
        }
    }

    /**
     * True only for a stored entry with quantity above zero; missing slots or entries give false.
     */
    public boolean hasSelection(int groupIndex, int choiceIndex) {
        boolean hasSelection = false;
        if ( (choicesMade != null) && (choicesMade[groupIndex] != null) ) {
            BasketItem basketItem =
                    choicesMade[groupIndex].get(choiceIndex);
            if (basketItem == null)
                return hasSelection;
            if (basketItem.getQuantity() > 0) {
                hasSelection = true;

            }
        }
        return hasSelection;
    }

    /**
     * Creates the array and the group slot on demand, so callers never get null, even before
     * generateData.
     */
    private SparseArray<BasketItem> getChoiceMade(int groupIndex) {
        if (choicesMade == null) {
            choicesMade = new SparseArray[getPortionChoiceGroupDisplays().size()];
        }
        if (choicesMade[groupIndex] == null)
            choicesMade[groupIndex] = new SparseArray();
        return choicesMade[groupIndex];
    }

    /**
     * @param groupIndex: Section index of the option.
     * @param choiceIndex: Section item index.
     * @param basketItem: Basketitem associated to the option.
     */
    private void addChoice(int groupIndex, int choiceIndex, BasketItem basketItem) {
        // Stamps the item with its group and position, then appends the pair to the selection
        // order even if it is already there.
        basketItem.setChoiceIndex(groupIndex);
        basketItem.setSubChoiceIndex(choiceIndex);
        interactor.setDaoSessionToBasketItem(basketItem);
        //used for keeping track of the order in which user selects the choices
        selectionOrderChoices.add(new Pair<>(groupIndex, choiceIndex));

        if (choicesMade[groupIndex] == null) {
            choicesMade[groupIndex] = new SparseArray();
        }

        PortionChoiceGroupDisplay portionChoiceGroupContainer = getPortionChoiceGroupContainer(groupIndex);

        AztecChoice aztecChoice = portionChoiceGroupContainer
                .getDisplayRecord().getAztecChoiceList().get(choiceIndex);

        // Entry count before the change, used below to work out how many new keys were created.
        int count = choicesMade[groupIndex].size();

        // Single-select groups drop every other choice first: non-defaults are deleted, defaults
        // stay with quantity -1, so a tap swaps the selection.
        int choiceMax = getMaximumForChoiceGroupDisplay(groupIndex);
        if(choiceMax == 1) {
            // Remove the one that was previous selected
            int selections= choicesMade[groupIndex].size();
            for(int k = 0; k < selections; k ++){
            int key = choicesMade[groupIndex].keyAt(k);
            Log.d("TXD/API","key for choicesMade at choicegroup " + groupIndex + ", i is " + key);

            AztecChoice ac = portionChoiceGroupContainer.getDisplayRecord().getAztecChoiceList()
                    .get(key);
            if (!aztecChoice.getId().equalsIgnoreCase(ac.getId())) {
                if (!ac.getIsDefault())
                    choicesMade[groupIndex].delete(key);
                else
                    choicesMade[groupIndex].get(key).setQuantity(-1);
            }
        }
            Log.d("TXD/API", "Add Choice: choiceGroup " + groupIndex + ", choiceIndex " + choiceIndex);
        }

        // Replaces any item already stored at this position, which is how a nested screen's result
        // overwrites the placeholder item.
        choicesMade[groupIndex].put(choiceIndex, basketItem);

        // e.g. an empty group goes from 0 to 1 entries, adding 1; swapping in a single-select
        // group deletes one key and adds one, adding 0; re-adding at an existing key adds 0.
        mNumChoicesMade += (choicesMade[groupIndex].size() - count);

        setChoiceTabTitle();
    }

    /**
     * The method will update topTitle.
     */
    private void setChoiceTabTitle() {
        // Counts groups with at least one selected quantity, not the total number of choices
        // picked.
        int choicesSelected = 0;
        for (int i = 0; i < mTotalNumChoices; i++) {
            if (getNumberOfChoicesSelected(i) > 0) {
                choicesSelected++;
            }
        }
        String title = "";
        try {
            String sideText = StyleHelper.getInstance().getChoiceGroupSideText(choicesSelected);
            // e.g. one of three groups filled gives "(1/3 <side text> selected)"; if formatting
            // throws, the title stays empty.
            title = String.format("(%s/%s %s selected)", choicesSelected, mTotalNumChoices,
                    sideText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the check fails, the subtitle is shown as an empty string.
        if (iOrderClient.isValidEntity(title)) {
            portionChoiceSelectionView.updateTitle(getBarTitle(), title);
        } else {
            portionChoiceSelectionView.updateTitle(getBarTitle(), "");
        }
    }

    /**
     * @param groupIndex: Section index of the option.
     * @param choiceIndex: Section item index.
     */
    private void removeChoice(int groupIndex, int choiceIndex) {
        // Creates the slot if missing so the deselect below works on a group that has never been
        // touched.
        if (choicesMade[groupIndex] == null) {
            choicesMade[groupIndex] = new SparseArray();
        }
        // Only the first equal pair is removed, because Android's Pair compares both members by
        // equality.
        selectionOrderChoices.remove(new Pair<>(groupIndex, choiceIndex));
        PortionChoiceGroupDisplay portionChoiceGroupContainer = getPortionChoiceGroupContainer(groupIndex);
        AztecChoice ac = portionChoiceGroupContainer
                .getDisplayRecord().getAztecChoiceList().get(choiceIndex);

        // Defaults are kept with quantity -1 so they remain known to this screen, while other
        // choices are deleted.
        if (!ac.getIsDefault())
            choicesMade[groupIndex].delete(choiceIndex);
        else
            choicesMade[groupIndex].get(choiceIndex).setQuantity(-1);
        // Decrements unconditionally, even if no entry existed at this position.
        mNumChoicesMade--;
        setChoiceTabTitle();
    }

    private List<PortionChoiceGroupDisplay> getPortionChoiceGroupDisplays() {
        // Builds a fresh list on each call, so every container lookup by index re-reads the parent
        // item.
        List<PortionChoiceGroupDisplay> portionChoiceGroupDisplays = new ArrayList<PortionChoiceGroupDisplay>();
        // A parent with a display record is a product, and its portion supplies every group.
        if (getParentBasketItem() != null && getParentBasketItem().getDisplayRecord() != null) {
            portionChoiceGroupDisplays.addAll(getParentBasketItem().getAztecPortion()
                    .getPortionChoiceGroupDisplayList());
        } else{
            // Otherwise the parent is a nested choice, and the screen shows the single group from
            // its sub container, then from a lookup by its stored group-display id; a null parent
            // gives an empty list.
            if(getParentBasketItem() != null){
               PortionChoiceGroupDisplay portionChoiceGroupDisplay = getParentBasketItem().getSubPortionChoiceContainer();
               if(portionChoiceGroupDisplay != null){
                   portionChoiceGroupDisplays.add(portionChoiceGroupDisplay);
               }else{
                   portionChoiceGroupDisplay = BasketItem.getSafePortionChoiceGroupDisplay(getParentBasketItem().getPortionChoiceGroupDisplayId());
                   if(portionChoiceGroupDisplay != null){
                       portionChoiceGroupDisplays.add(portionChoiceGroupDisplay);
                   }
               }
            }
        }
        return portionChoiceGroupDisplays;
    }

    /**
     * @return true if the choice's product portion has choice groups of its own.
     */
    public final boolean isSubChoiceOwner(PortionChoiceGroupDisplay portionChoiceGroupDisplay, AztecChoice aztecChoice) {
        // Looks up the choice product's portion with the same id as the group's portion and
        // reports whether that portion has choice groups of its own.
        DisplayRecord displayRecord = aztecChoice.getDisplayRecord();
        if (displayRecord != null) {
            AztecPortion portion = aztecChoice
                    .getDisplayRecord()
                    .getAztecProduct()
                    .getPortionById(portionChoiceGroupDisplay.getPortionId());
            return portion != null && portion.getPortionChoiceGroupDisplayList().size() > 0;
        } else {
            // Choices without a display record are treated as owners of nested choices.
            return true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isHasNestedChoices(int section, int choiceIndex) {
        // Resolves the choice at this position in the group and delegates to isSubChoiceOwner.
        PortionChoiceGroupDisplay portionChoiceGroupDisplay = getPortionChoiceGroupContainer(section);
        AztecChoice aztecChoice = portionChoiceGroupDisplay.getDisplayRecord().getAztecChoiceList().get(choiceIndex);
        return isSubChoiceOwner(portionChoiceGroupDisplay, aztecChoice);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEditChoiceClicked(int section, int choiceIndex) {
        // Reopens the nested screen for an existing selection, passing the group's limits so the
        // sub screen can enforce them.
        BasketItem basketItem = this.getChoiceMade(section).get(choiceIndex);
        int portionId = getPortionIdForNestedChoice(basketItem, getPortionChoiceGroupContainer(section).getPortionId());
        // -1 is passed as minimum when the group has no display record or choice group.
        int min = getPortionChoiceGroupContainer(section).getDisplayRecord() == null ? -1:
                getPortionChoiceGroupContainer(section).getDisplayRecord().getAztecChoiceGroup() == null ? -1 :
                        getPortionChoiceGroupContainer(section).getDisplayRecord().getAztecChoiceGroup().getMinimum();
        portionChoiceSelectionView.onLaunchSubChoice(basketItem, section, choiceIndex,
                getMaximumForChoiceGroupDisplay(section),
                min, getInclusiveForChoiceGroupDisplay(section),
                getCurrentStepperMax(section, choiceIndex),
                portionId, CODE_REQUEST_RECURSIVE_CHOICES);
    }

    /**
     * @param groupIndex: Section index.
     * @return the choice group for a given section.
     */
    public PortionChoiceGroupDisplay getPortionChoiceGroupContainer(int groupIndex) {
        // Throws IndexOutOfBoundsException for a group index outside the current list.
        return getPortionChoiceGroupDisplays().get(groupIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNumberOfChoicesSelected(int groupIndex) {
        // e.g. an item with quantity 2 and two children of quantity 1 counts 2 from its children;
        // a plain item of quantity 3 counts 3; entries at 0 or -1 count nothing.
        SparseArray<BasketItem> c = getChoiceMade(groupIndex);
        int counter = 0;
        for (int i=0; i< c.size(); i++) {
            int key = getChoiceMade(groupIndex).keyAt(i);
            BasketItem basketItem = getChoiceMade(groupIndex).get(key);
            if (basketItem.getQuantity() > 0) {
                if (basketItem.getChildren() != null && basketItem.getChildren().size() > 0) {
                    for(BasketItem child : basketItem.getChildren()) {
                        counter += child.getQuantity();
                    }
                } else {
                    counter += basketItem.getQuantity();
                }
            }
        }
        return counter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onImageButtonSelectionClick(int section, int choiceIndex) {
        // Unavailable choices never change the selection; they only show a dialog and refresh the
        // title.
        if(isProductAvailable(section, choiceIndex, true)) {
            // When the image is clicked, we add to basket if the item is not currently selected, and
            // remove from basket if the item is already selected
            boolean hasNestedChoices = false;

            PortionChoiceGroupDisplay portionChoiceGroupDisplay = getPortionChoiceGroupContainer(section);

            AztecChoice aztecChoice = portionChoiceGroupDisplay
                    .getDisplayRecord().getAztecChoiceList().get(choiceIndex);

            int minimum = portionChoiceGroupDisplay.getDisplayRecord().getAztecChoiceGroup().getMinimum();
            ConversationalOrderingType conversationalType = ConversationalOrderingTypeFactory
                    .getCOType(minimum, getMaximumForChoiceGroupDisplay(section));

            // Blocks adding to a multiple-choice group that is full: e.g. maximum 3 with 3 already
            // chosen elsewhere gives a stepper max of 3 - 3 + 0 = 0, equal to this choice's
            // quantity 0.
            if (getCurrentStepperMax(section, choiceIndex) == getQuantity(section, choiceIndex)
                    && !isItemSelected(section, choiceIndex) && conversationalType == ConversationalOrderingType.CG_MULTIPLE_CHOICE) {
                updateAddtoBasketTitle();
                return;
            }
            // A null entry or one with quantity 0 or less (a deselected default) takes the add
            // path below.
            BasketItem basketItem = this.getChoiceMade(section).get(choiceIndex);

            Log.d("TXD/API", "You clicked on [" + section + ", " + choiceIndex + "]");

            if ((basketItem == null) || (basketItem.getQuantity() <= 0)) {
                // add the choice to basket
                aztecChoice = portionChoiceGroupDisplay
                        .getDisplayRecord().getAztecChoiceList().get(choiceIndex);
                // Out-of-stock products are refused with an alert before anything is stored.
                if (aztecChoice.getDisplayRecord() != null
                        && aztecChoice.getDisplayRecord().getAztecProduct().getIsOutOfStock()) {
                    portionChoiceSelectionView.showAlert("Out of Stock Product",
                            String.format("Unfortunately, %s is currently out of stock. Please make another selection.", aztecChoice.getDisplayRecord().getDisplayName()));
                    return;
                }

                // Builds a fresh quantity-1 item, so re-adding a deselected default replaces its
                // -1 entry.
                basketItem = new BasketItem();
                basketItem.setId(new Long(-1));
                basketItem.setDateAdded(new java.util.Date());
                basketItem.setQuantity(1);
                basketItem.setChoiceIndex(section);
                basketItem.setSubChoiceIndex(choiceIndex);
                basketItem.setChoiceGroupId(aztecChoice.getChoiceGroupId());

                if (aztecChoice.getDisplayRecord() != null) {
                    basketItem.setDisplayRecordUId(aztecChoice
                            .getDisplayRecord().getUid());
                } else {
                    basketItem.setPortionChoiceGroupDisplayId(aztecChoice.getChoiceGroupContainerId());
                }

                // With a display record the portion type comes from the ratio table; without one,
                // the item keeps the sub choice container id instead.
                if (aztecChoice.getDisplayRecord() != null) {
                    int portionId = parentChoicePortion == -1 ? portionChoiceGroupDisplay.getPortionId() : parentChoicePortion;
                    int portionTypeId = findPortionId(portionId, aztecChoice.getDisplayRecord().getAztecProduct().getProductId(),
                            aztecChoice.getChoiceGroupId());
                    basketItem.setPortionTypeId(portionTypeId);
                } else {
                    basketItem.setPortionSubChoiceGroupDisplayId(aztecChoice.getChoiceGroupContainerId());
                }
                basketItem.setIsDefault(aztecChoice.getIsDefault());

                // A choice with neither a display record nor a group display takes its portion
                // type from the uid prefix and the parent or group portion.
                if (isPoorlyDefined(aztecChoice)) {
                    // If this is a poorly defined choice, take the portion type from the parent portion
                    int portionId = parentChoicePortion == -1 ? portionChoiceGroupDisplay.getPortionId() : parentChoicePortion;
                    basketItem.setPortionTypeId(findPortionId(portionId,
                            Long.parseLong(aztecChoice.getDisplayRecordUId().substring(0, aztecChoice.getDisplayRecordUId().indexOf("/"))),
                            aztecChoice.getChoiceGroupId()));
                }

                //  Add to basket choices list
                addChoice(section, choiceIndex, basketItem);

                // The item is already stored, so a nested result can overwrite it. After adding,
                // at most one follows: open the nested screen, auto-confirm a sub screen once the
                // counter reaches the group count, or smooth-scroll to the next section.
                if (!isPoorlyDefined(aztecChoice)) {
                    if (isSubChoiceOwner(portionChoiceGroupDisplay, aztecChoice)
                            && conversationalType.isSupportNestedChoices()){
                        int portionId = getPortionIdForNestedChoice(basketItem, portionChoiceGroupDisplay.getPortionId());
                        int min = portionChoiceGroupDisplay.getDisplayRecord() == null ? -1:
                                portionChoiceGroupDisplay.getDisplayRecord().getAztecChoiceGroup() == null ? -1 :
                                        portionChoiceGroupDisplay.getDisplayRecord().getAztecChoiceGroup().getMinimum();
                        portionChoiceSelectionView.onLaunchSubChoice(basketItem, section, choiceIndex,
                                getMaximumForChoiceGroupDisplay(section),
                                min, getInclusiveForChoiceGroupDisplay(section),
                                getCurrentStepperMax(section, choiceIndex),
                                portionId, CODE_REQUEST_RECURSIVE_CHOICES);
                    } else if (isSubActivity() && mNumChoicesMade == mTotalNumChoices
                            && conversationalType.shouldCloseScreenAfterSelect()) {
                        // all choices of the sub screen are made, so confirm them
                        portionChoiceSelectionView.fakebtnAddToBasketWithChoicesOnClick();
                    } else if (isAutoScroll()) {
                        // Scrolls to one position before the next section's registered index, only
                        // when that index exists and the type allows smooth scroll.
                        int nextSection = section + 1;
                        if (nextSection < lIndices.size() && conversationalType.isEnableSmoothScroll()) {
                            portionChoiceSelectionView.setLinearSmoothListener(lIndices.get(nextSection) - 1);
                        }
                    }
                }

            } else {
                // Tapping a selected choice in a required single-select group (minimum 1, maximum
                // 1) never removes it: the nested screen opens if it can, otherwise an alert
                // explains a choice is required.
                if (portionChoiceGroupDisplay.getDisplayRecord().getAztecChoiceGroup()
                        .getMinimum() == 1 && this.getMaximumForChoiceGroupDisplay(section) == 1) {
                    // If the choice group is required AND single select,
                    // see if I can go into subchoices.
                    if (!(portionChoiceGroupDisplay.getDisplayRecord() == null
                            || portionChoiceGroupDisplay.getDisplayRecord().getAztecChoiceList() == null
                            || !isSubChoiceOwner(portionChoiceGroupDisplay, aztecChoice)
                            || !conversationalType.isSupportNestedChoices())) {

                        int portionId = getPortionIdForNestedChoice(basketItem, portionChoiceGroupDisplay.getPortionId());
                        int min = portionChoiceGroupDisplay.getDisplayRecord() == null ? -1:
                                portionChoiceGroupDisplay.getDisplayRecord().getAztecChoiceGroup() == null ? -1 :
                                        portionChoiceGroupDisplay.getDisplayRecord().getAztecChoiceGroup().getMinimum();

                        hasNestedChoices = true;
                        portionChoiceSelectionView.onLaunchSubChoice(basketItem, section, choiceIndex,
                                getMaximumForChoiceGroupDisplay(section),
                                min, getInclusiveForChoiceGroupDisplay(section),
                                getCurrentStepperMax(section, choiceIndex),
                                portionId, CODE_REQUEST_RECURSIVE_CHOICES);
                    }

                    // Only reached when the nested screen could not be opened.
                    if (!hasNestedChoices) {
                        portionChoiceSelectionView.showAlert(
                                "Select a Choice",
                                "You must select a choice from this list.");
                        }
                } else {
                    // Otherwise just remove the basketitem.
                    removeChoice(section, choiceIndex);
                }
            }

            // Refreshes rows after any add, remove or nested launch, but not after the early
            // returns above.
            portionChoiceSelectionView.notifyAdapter();
        }else{
            // Unavailable
            BasketItem basketItem = allPotentialChoicesId.get(getRowId(section, choiceIndex));
            // The candidate item supplies the name and stock state; a missing item or record gives
            // an empty title.
            String title = basketItem != null && basketItem.getDisplayRecord() != null ? basketItem.getDisplayRecord().getDisplayName() : "";
            portionChoiceSelectionView.showUnavailableDialog(ChoiceUtil.isOutOfStock(basketItem), title);
        }
        // Runs on both the available and unavailable paths, after any change to choicesMade.
        updateAddtoBasketTitle();
    }

    public int getPortionIdForNestedChoice(BasketItem basketItem, int parentPortionId) {
        // Uses the item's own choice group id with the parent portion to look up the nested
        // portion in the ratio table.
        Long productId = getProductIdFromBasketItem(basketItem);

        return findPortionId(parentPortionId, productId, basketItem.getChoiceGroupId());
    }

    private Long getProductIdFromBasketItem(BasketItem basketItem) {
        // -1 when the item has neither a portion choice group nor a display-record uid.
        Long productId = -1L;
        if (basketItem.getPortionChoiceGroup() != null) {
            String id = basketItem.getPortionChoiceGroup().getId();
            // Takes the text between the first and last "/" of the group id, e.g. "3/45/12" gives
            // 45; non-numeric text throws NumberFormatException.
            productId = Long.valueOf(id.substring(id.indexOf("/") + 1, id.lastIndexOf("/")));
        } else if (basketItem.getDisplayRecordUId() != null) {
            String uid = basketItem.getDisplayRecordUId();
            // Takes the uid text before the first "/", e.g. "45/2" gives 45.
            productId = Long.valueOf(uid.substring(0, uid.indexOf("/")));
        }
        return productId;
    }

    /**
     * update the button title with price
     */
    @Override
    public void updateAddtoBasketTitle() {
        // Any exception is logged and leaves the button title unchanged.
        try {
            String title;
            // Sub screens show no price, only the action and the item name.
            if (isSubActivity()) {
                title = getAction() + getBarTitle();
            } else {
                // e.g. base price 5.00 plus 1.50 of group costs with quantity 2 gives 13.00,
                // formatted by ChoiceUtil.
                float totalCost = mParentBasketItem.getAztecPortion().getPrice();
                for (int i = 0; i < mTotalNumChoices; i++) {
                    SparseArray<BasketItem> items = getChoiceMade(i);
                    int len = items.size();
                    int inclusive = getInclusiveForChoiceGroupDisplay(i);
                    List<BasketItem> basketItemList = new ArrayList<>();
                    for (int j = 0; j < len; j++) {
                        BasketItem b = items.valueAt(j);
                        // Items lacking a sub choice index get their position in the sparse
                        // array's value order, which can differ from the key.
                        if (b != null && b.getSubChoiceIndex() == null) {
                            b.setSubChoiceIndex(j);
                        }

                        basketItemList.add(b);
                    }

                    // This cache is what getPotentialPrice starts from, so candidate prices are
                    // only as fresh as the last top-level title update.
                    currentChoicesPerGroup.put(i, basketItemList);
                    totalCost += ChoiceUtil.getBasketChoiceCost(inclusive, 0, basketItemList, this);
                }
                // The quantity multiplies the base price and every choice cost alike.
                totalCost = totalCost * mBasketQuantity;

                title = getAction() + getBarTitle() + "(" + ChoiceUtil.getFormatPrice(totalCost, false) + ")";
            }
            portionChoiceSelectionView.updateAddToBasketTitle(title);
        } catch (Exception e) {
            Log.e("TXD/API", e.getMessage());
        }
    }

    private ConversationalOrderingType getConversationalTypeFromSection(int section) {
        // Uses the effective maximum (with any parent override), unlike
        // getConverationalTypeForSection, which uses the group's raw maximum.
        PortionChoiceGroupDisplay portionChoiceGroupDisplay = getPortionChoiceGroupContainer(section);
        return ConversationalOrderingTypeFactory
                .getCOType(portionChoiceGroupDisplay.getDisplayRecord().getAztecChoiceGroup()
                                .getMinimum(),
                        getMaximumForChoiceGroupDisplay(section));
    }

    public static final boolean isPoorlyDefined(AztecChoice aztecChoice) {
        // Delegates with the choice's display record and its group display.
        return isPoorlyDefined(aztecChoice.getDisplayRecord(),
                aztecChoice.getPortionChoiceGroupDisplay());
    }

    public static final boolean isPoorlyDefined(DisplayRecord displayRecord,
                                         PortionChoiceGroupDisplay portionChoiceGroupDisplay) {
        // True only when both are null.
        if (displayRecord == null && portionChoiceGroupDisplay == null) {
            return true;
        }
        return false;
    }

    private final void setBasketQuantity(int quantity) {
        // Changing the quantity immediately reprices the button.
        mBasketQuantity = quantity;
        this.updateAddtoBasketTitle();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getBasketQuantity() {
        // Starts at 1 after generateData and changes only through the stepper callback onChanged.
        return mBasketQuantity;
    }

    @Override
    public int getCurrentStepperMax(int section, int choiceIndex) {
        // This choice's own quantity is added back so its stepper can stay where it is.
        int currChoiceItemAmount = getBasketItemQuantity(section, choiceIndex);

        // e.g. maximum 4 with 3 selected, 2 of them this choice, gives 4 - 3 + 2 = 3.
        return getMaximumForChoiceGroupDisplay(section) - getNumberOfChoicesSelected(section) + currChoiceItemAmount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindResume() {
        // Drops the cached parent so it is parsed again from the launch intent, then refreshes
        // both titles.
        mParentBasketItem = null;
        mParentBasketItem = getParentBasketItem();

        setChoiceTabTitle();
        updateAddtoBasketTitle();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onChanged(int selection) {
        // Fired by the top-level quantity stepper; the value becomes the basket quantity and the
        // price is recomputed.
        this.setBasketQuantity(selection);
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public BasketItem getParentBasketItem() {
        // Returns null when nothing is cached and the intent has no parent item; otherwise the
        // parsed item gets a DAO session before use.
        if ((mParentBasketItem == null)
                && (portionChoiceSelectionView.getViewIntent().hasExtra("INTENTKEY_PARENT_BASKETITEM"))) {
            mParentBasketItem = (BasketItem) portionChoiceSelectionView.getViewIntent()
                    .getExtras().getParcelable("INTENTKEY_PARENT_BASKETITEM");
            interactor.setDaoSessionToBasketItem(mParentBasketItem);
        }
        return mParentBasketItem;
    }

    @Override
    public final void setAutoScroll(boolean autoScroll) {
        // When off, a selection no longer smooth-scrolls to the next section.
        this.mAutoScroll = autoScroll;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Group and position come from the returned intent, which btnAddToBasketWithChoicesClicked
        // on the sub screen fills from its own launch intent.
        if (requestCode == CODE_REQUEST_RECURSIVE_CHOICES) {
            int groupIndex = data.getExtras().getInt(
                    "INTENTKEY_PARENT_CHOICEGROUPINDEX");
            int choiceIndex = data.getExtras().getInt(
                    "INTENTKEY_PARENT_RELATIVESELECTIONPOSITION");

            // On success the returned item, with its nested children, replaces the placeholder at
            // the same position.
            if (resultCode == Activity.RESULT_OK) {

                // Get the result passed back
                BasketItem basketItem = (BasketItem) data.getExtras().get(
                        "INTENTKEY_PARENT_BASKETITEM");
                interactor.setDaoSessionToBasketItem(basketItem);
                addChoice(groupIndex, choiceIndex, basketItem);

                portionChoiceSelectionView.notifyAdapter();
            } else {
                // Any other result code, such as a cancel, deselects the choice that launched the
                // sub screen.
                removeChoice(groupIndex, choiceIndex);
            }
        }
    }
    /**
     * Get the maximum choices for a section: the available max passed in for multiple choice
     * groups, otherwise the maximum of the choice group.
     * @param groupIndex.
     * @return
     */
    @Override
    public int getMaximumForChoiceGroupDisplay(int groupIndex) {
        // The raw group type is used here because the effective-maximum variant calls back into
        // this method.
        ConversationalOrderingType conversationalType = this.getConverationalTypeForSection(groupIndex);
        // e.g. a parent allowing 2 more and a multiple-choice group with maximum 5 gives 2; other
        // group types always use their own maximum.
        if(availableMaxForSection != -1 && conversationalType == ConversationalOrderingType.CG_MULTIPLE_CHOICE)
            return availableMaxForSection;
        else {
            PortionChoiceGroupDisplay portionChoiceGroupDisplay = getPortionChoiceGroupContainer(groupIndex);
            return portionChoiceGroupDisplay.getDisplayRecord().getAztecChoiceGroup()
                    .getMaximum();
        }
    }

    private ConversationalOrderingType getConverationalTypeForSection(int groupIndex) {
        // Classifies by the group's own minimum and maximum, ignoring availableMaxForSection.
        PortionChoiceGroupDisplay portionChoiceGroupDisplay = getPortionChoiceGroupContainer(groupIndex);
        return ConversationalOrderingTypeFactory
                .getCOType(portionChoiceGroupDisplay.getDisplayRecord().getAztecChoiceGroup()
                                .getMinimum(),
                        portionChoiceGroupDisplay.getDisplayRecord().getAztecChoiceGroup()
                                .getMaximum());
    }
    /**
     * Get the inclusive choices: the parent choice inclusive if passed in, otherwise the
     * inclusive of the choice group.
     * @param groupIndex.
     * @return
     */
    private int getInclusiveForChoiceGroupDisplay(int groupIndex) {
        // A parent-supplied inclusive count overrides every group's own inclusive count.
        PortionChoiceGroupDisplay portionChoiceGroupDisplay = getPortionChoiceGroupContainer(groupIndex);
        Log.d("TXD/API8", "parent choice inclusive "+ parentChoiceInclusive);
        return parentChoiceInclusive == -1 ? portionChoiceGroupDisplay.getDisplayRecord()
                .getAztecChoiceGroup().getInclusive() : parentChoiceInclusive;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean showChoice(int groupIndex, int choiceIndex) {
        // Needs allPotentialChoicesId filled by generateData; a missing key leaves basketItem null
        // and the call throws.
        BasketItem basketItem = allPotentialChoicesId.get(getRowId(groupIndex, choiceIndex));

        // Shown when the candidate resolves a portion, or when it owns nested choices and the
        // ratio lookup found a portion type.
        return basketItem.getAztecPortion() != null || (isHasNestedChoices(groupIndex, choiceIndex) && basketItem.getPortionTypeId() > -1);
    }

    /**
     * Check whether the product is available to proceed.
     */
    @Override
    public boolean isProductAvailable(int groupIndex, int choiceIndex, boolean showAlert) {
        // Classifies with the effective maximum, as the tap handler does.
        ConversationalOrderingType conversationalType = getConversationalTypeFromSection(groupIndex);
        BasketItem basketItem = allPotentialChoicesId.get(getRowId(groupIndex, choiceIndex));

        // A candidate missing its standard price switches the type through enableMissingPrice
        // before the checks below.
        if (ChoiceUtil.missingStandardPrice(basketItem)) {
            conversationalType.enableMissingPrice();
        }

        // Unavailable when out of stock, when pricing marks it unavailable, or when it owns nested
        // choices the group type cannot open.
        return !(ChoiceUtil.isOutOfStock(basketItem)
                || isPotentialChoiceUnAvaialble(groupIndex, choiceIndex, conversationalType)
                || (isHasNestedChoices(groupIndex, choiceIndex) && !conversationalType.isSupportNestedChoices()));
    }

    private String getRowId(int groupIndex, int choiceIndex) {
        // e.g. group 2, choice 0 gives "2/0", the key format shared with allPotentialChoicesId.
        return groupIndex + "/" + choiceIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getChoicePriceText(int groupIndex, int choiceIndex) {
        // 0 and -1 both give an empty label; -1 is the value the availability check treats as
        // unavailable.
        float price = getPotentialPrice(groupIndex, choiceIndex);
        return price != 0f && price != -1f ? ChoiceUtil.getFormatPrice(price, true) : "";
    }

    /**
     * Get index in which choice has been selected
     * @param section
     * @param choiceIndex
     * @return the selection order index, or -1 if the choice is not selected.
     */
    @Override
    public Integer getSelectionOrderIndex(int section, int choiceIndex) {
        // Position of the first matching pair, or -1; a stepper change moves the pair to the end.
        Pair<Integer, Integer> selectedChoice = new Pair<>(section, choiceIndex);
        return selectionOrderChoices.contains(selectedChoice) ? selectionOrderChoices.indexOf(selectedChoice) : -1;
    }

    private boolean isPotentialChoiceUnAvaialble(int groupIndex, int choiceIndex, ConversationalOrderingType conversationalType) {
        // Price -1 marks a choice unavailable unless it is already selected; single-required
        // groups also need no inclusive allowance and no nested choices, other non-multiple types
        // need no inclusive allowance.
        if (conversationalType == ConversationalOrderingType.CG_MULTIPLE_CHOICE) {
            return getPotentialPrice(groupIndex, choiceIndex) == -1
                    && !isItemSelected(groupIndex, choiceIndex);
        } else if (conversationalType == ConversationalOrderingType.CG_SINGLE_REQUIRED) {
            return getPotentialPrice(groupIndex, choiceIndex) == -1
                    && !isItemSelected(groupIndex, choiceIndex)
                    && getInclusiveForChoiceGroupDisplay(groupIndex) == 0
                    && !isHasNestedChoices(groupIndex, choiceIndex);
        }
        else {
            return getPotentialPrice(groupIndex, choiceIndex) == -1
                    && !isItemSelected(groupIndex, choiceIndex)
                    && getInclusiveForChoiceGroupDisplay(groupIndex) == 0;
        }
    }

    @Override
    public float getPotentialPrice(BasketItem basketItem, int groupIndex, int choiceIndex) {
        // Same pricing as the index-based overload, but for a caller-supplied item and with no
        // exception handling.
        float cost = 0f;

        List<BasketItem> basketItems = new ArrayList<>();
        List<BasketItem> groupItems = currentChoicesPerGroup.get(groupIndex);
        if (groupItems != null) {
            basketItems.addAll(groupItems);
        }

        // A null item returns 0 without pricing.
        if (basketItem != null) {
            boolean alreadySelected = this.isItemSelected(groupIndex, choiceIndex);
            basketItems.add(basketItem);
            cost += ChoiceUtil.getPotentialChoiceChoiceCost(this,
                    getInclusiveForChoiceGroupDisplay(groupIndex), basketItems, basketItem, alreadySelected, getConversationalTypeFromSection(groupIndex));
        }
        return cost;
    }

    @Override
    public float getPotentialPrice(int groupIndex, int choiceIndex) {
        // Any exception is logged and reported as 0, which getChoicePriceText shows as no label.
        float cost = 0f;
        try {
            String rowId = getRowId(groupIndex, choiceIndex);
            int inclusive = getInclusiveForChoiceGroupDisplay(groupIndex);

            List<BasketItem> basketItems = new ArrayList<>();
            List<BasketItem> groupItems = currentChoicesPerGroup.get(groupIndex);
            if (groupItems != null) {
                basketItems.addAll(groupItems);
            }

            // The candidate is appended to the group's cached selections, so an already-selected
            // choice appears twice; alreadySelected tells ChoiceUtil about that case.
            BasketItem basketItem = allPotentialChoicesId.get(rowId);
            if (basketItem != null) {
                boolean alreadySelected = this.isItemSelected(groupIndex, choiceIndex);
                basketItems.add(basketItem);
                cost += ChoiceUtil.getPotentialChoiceChoiceCost(this,
                        inclusive, basketItems, basketItem, alreadySelected, getConversationalTypeFromSection(groupIndex));
            }

        } catch (Exception e) {
            Log.e("TXD/API", e.getMessage());
            return 0f;
        }
        return cost;
    }

    @Override
    public void onScrollRecyclerView(int dy) {
        // Positive dy (scrolling down) lowers the stored offset.
        setRecylerViewOffset(getRecylerViewOffset() - dy);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStepperChanged(int value, int groupIndex, int choiceIndex) {
        int maxPeForGroup = getMaximumForChoiceGroupDisplay(groupIndex);

        SparseArray<BasketItem> group = this.getChoiceMade(groupIndex);
        BasketItem basketItem = group.get(choiceIndex);

        // Remove then re-add, so the counter, the single-select rule, the title and the selection
        // order all update, and the choice moves to the end of the order list.
        removeChoice(groupIndex, choiceIndex);
        if (basketItem != null) {
            basketItem.setQuantity(value);
        }
        addChoice(groupIndex, choiceIndex, basketItem);

        portionChoiceSelectionView.notifyAdapter();
    }


    private final void setRecylerViewOffset(int offset) {
        // Written only by onScrollRecyclerView.
        this.mRecylerViewOffset = offset;
    }

    private final int getRecylerViewOffset() {
        return mRecylerViewOffset;
    }
    private final boolean isAutoScroll() {
        // Read after a new selection to decide whether to smooth-scroll to the next section.
        return mAutoScroll;
    }

}

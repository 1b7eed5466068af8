/*
 * Turns a list of portion choice group displays into the flat row list of a RecyclerView adapter.
 * Each group gets a header row, followed by a row for each of its choices that the presenter says
 * to show. When the presenter asks for it, a blank spacer row and a quantity stepper row for the
 * main product come last. Each row is an Element that captures its group and choice indices and
 * reads selection, quantity, price and availability from the presenter on every bind, so a rebind
 * shows the presenter's current state. Clicks and stepper changes are sent back to the presenter
 * through those same indices. A shared counter tracks how many rows have been added, and the
 * 1-based positions of header rows and the quantity row are reported to the presenter as they are
 * built.
 */
package com.alnomex.choices.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvonor.adapter.HeterogeneousAdapter;
import com.ixvonor.adapter.HeterogeneousAdapter.Element;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.AztecChoice;
import com.ixvonor.data.AztecChoiceGroup;
import com.ixvonor.data.AztecPortion;
import com.ixvonor.data.AztecProduct;
import com.ixvonor.data.AztecProductDao;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.ChoiceGroupDisplayRecord;
import com.ixvonor.data.PortionChoiceGroupDisplay;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.PortionChoiceSelectionActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.adapters.BasketableListAdapter;
import com.obtavo.txdvenues.layouts.ProductContainerLayout;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.StepperView;
import com.obtavo.util.Util;
import com.alnomex.choices.mvp.presenter.PortionChoiceSelectionPresenter;
import com.alnomex.choices.util.ChoiceUtil;
import com.alnomex.choices.util.ConversationalOrderingType;
import com.alnomex.choices.util.ConversationalOrderingTypeFactory;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ChoiceAdapterGenerator {

    /**
     * Counts rows as they are appended, so right after incrementAndGet it equals the 1-based
     * position of the row just added. It lives on the generator, not on the list being built.
     */
    final AtomicInteger lAtomicInteger = new AtomicInteger(0);
    final NumberFormat lCurrencyFormat = NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale());

    /**
     * The double-brace list is an anonymous ArrayList subclass, which is Serializable without a
     * serialVersionUID, hence the "serial" suppression.
     */
    @SuppressWarnings("serial")
	public HeterogeneousAdapter getHeterogeneousAdapter(final PortionChoiceSelectionPresenter lPresenter, final List<PortionChoiceGroupDisplay> lPortionChoiceGroupDisplays, final StepperView.IStepperValueListener lStepperListener) {
        // The instance initializer runs while the list is constructed, so every row is created and
        // every index is reported to the presenter before HeterogeneousAdapter receives the list.
        return new HeterogeneousAdapter(new ArrayList<Element>() {{

            //for every choice group display
            for (int lIndex = 0; lIndex < lPortionChoiceGroupDisplays.size(); lIndex++) {
                PortionChoiceGroupDisplay lPortionChoiceDisplay = lPortionChoiceGroupDisplays.get(lIndex);

                // add the header to the view
                add(getHeaderRow(lPortionChoiceDisplay.getDisplayRecord(), lIndex, lPresenter));
                // Worked example: the first header sits at list position 0 and the counter goes
                // from 0 to 1, so 1 is reported. If group 0 shows two choices, the counter reaches
                // 3, and group 1's header (position 3) reports 4.
                lPresenter.addIndices(lAtomicInteger.incrementAndGet());

                //retrieve the choice group using the record
                AztecChoiceGroup lAztecChoiceGroup = lPortionChoiceDisplay.getDisplayRecord().getAztecChoiceGroup();
                //for all aztec choices in the display set
                List<AztecChoice> lAztecChoices = lPortionChoiceDisplay.getDisplayRecord().getAztecChoiceList();
                for (int lSubIndex = 0; lSubIndex < lAztecChoices.size(); lSubIndex++) {
                    AztecChoice lAztecChoice = lAztecChoices.get(lSubIndex);

                    // A hidden choice adds no row and does not advance the counter. lSubIndex
                    // still indexes the full choice list, so the presenter calls in the row use
                    // the choice's place in the group, not its visible position.
                    if (lPresenter.showChoice(lIndex, lSubIndex)) {
                        // add choice itself to the view
                        add(getChoiceRow(lPresenter, lIndex, lSubIndex, lAztecChoice, lAztecChoiceGroup, lPortionChoiceDisplay));
                        // Choice rows advance the counter but their positions are not reported, so
                        // only header and quantity positions reach addIndices.
                        lAtomicInteger.incrementAndGet();
                    }
                 
                }
               
            }
            
            // add the empty row and the quantity selection row
            if (lPresenter.isDisplayQuantity()) {
                // The spacer is counted so that the value reported for the quantity row still
                // matches its 1-based position.
                add(getEmptyRow());
                lAtomicInteger.incrementAndGet();
                add(getMainProductQuantityRow(lStepperListener, lPresenter));
                lPresenter.addIndices(lAtomicInteger.incrementAndGet());
            }
            
        }});


    }

    /**
     * Builds one choice row. The group index and choice index captured here are the keys for every
     * presenter query and callback made when the row is bound.
     */
    private Element getChoiceRow(final PortionChoiceSelectionPresenter lPresenter,
                                 final int lIndex, final int lSubIndex,
                                 final AztecChoice lAztecChoice,
                                 final AztecChoiceGroup pAztecChoiceGroup,
                                 final PortionChoiceGroupDisplay lPortionChoiceGroupDisplay) {
        return new Element() {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder) {
                final ProductContainerLayout lChoiceContainer = holder.itemView.findViewById(R.id.rl_choiceContainer);
                final TextView lChoiceTitleText = holder.itemView.findViewById(R.id.txtChoiceTitle);
                final TextView lChoiceDescriptionText = holder.itemView.findViewById(R.id.txtChoiceDescription);
                final TextView lChoicePriceText = holder.itemView.findViewById(R.id.txtChoicePrice);
                final ImageButton lToggleButton = holder.itemView.findViewById(R.id.btn_checkBox);
                final ImageButton lOptionButton = holder.itemView.findViewById(R.id.btn_radioButton);
                final StepperView lStepperView = holder.itemView.findViewById(R.id.sv_quantity);
                final ImageButton lGoButton = holder.itemView.findViewById(R.id.btn_Edit_choice);
                final ImageView mChoiceImageView = holder.itemView.findViewById(R.id.imgThumbnail);
                final FrameLayout mChoiceImageViewContainer = holder.itemView.findViewById(R.id.thumbnailLayout);

                //get the aztec choice type
                ConversationalOrderingType lChoiceType = ConversationalOrderingTypeFactory.getCOType(pAztecChoiceGroup.getMinimum(), lPresenter.getMaximumForChoiceGroupDisplay(lIndex));

                // These values are read once per bind and passed to the style helpers below. The
                // presenter is queried again only where a helper or the selected-state block needs
                // it.
                final int lMaxStepperLimit = lPresenter.getCurrentStepperMax(lIndex, lSubIndex);
                final int lQuantity = lPresenter.getQuantity(lIndex, lSubIndex);
                boolean lSelected = lPresenter.isItemSelected(lIndex, lSubIndex);
                boolean lHasNestedChoices = lPresenter.isHasNestedChoices(lIndex, lSubIndex);
                boolean isAvailable = lPresenter.isProductAvailable(lIndex, lSubIndex, false);

                // Listeners are replaced on every bind so that a recycled view reports to this
                // row's indices instead of those of the row it last showed.
                lStepperView.setAmountChangedListener(new StepperView.IStepperValueListener() {
                    @Override
                    public void onChanged(int pAmount) {
                        lPresenter.onStepperChanged(pAmount, lIndex, lSubIndex);
                    }
                });

                /*
                on item click
                 */
                lChoiceContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lPresenter.onImageButtonSelectionClick(lIndex, lSubIndex);
                    }
                });

                /*
                on edit choice (go) click
                 */
                lGoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lPresenter.onEditChoiceClicked(lIndex, lSubIndex);
                    }
                });

                //style choice container - overrides previous element
                StyleHelper.getInstance().setStyledListViewRow(lChoiceContainer, false);
                StyleHelper.getInstance().setStyledTableViewPrimaryText(lChoiceTitleText);
                StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lChoiceDescriptionText);
                StyleHelper.getInstance().setStyledTableViewPrimaryText(lChoicePriceText);


                //get the title + portion from the aztecChoice
                AztecPortion lChosenPortion = null;
                // Poorly defined choices take their title from the product table, looked up by the
                // id ChoiceUtil extracts. If no product matches, the title is not set here and
                // keeps whatever text the view already had.
                if (PortionChoiceSelectionActivity.isPoorlyDefined(lAztecChoice)) {
                    Log.d("TXD/API", "entered a poorly defined choice");
                    Long productId = ChoiceUtil.getPoorlyAztecProductId(lAztecChoice);

                    // At most one product is fetched. Only the first match's EPOS name is used.
                    List<AztecProduct> aztecProducts = Accessor.getCurrent().getDaoSession().getAztecProductDao()
                            .queryBuilder().where(AztecProductDao.Properties.ProductId.eq(productId)).limit(1).list();
                    if (aztecProducts.size() > 0) {
                        lChoiceTitleText.setText(aztecProducts.get(0).getEposName());
                    }

                    // The description is cleared and hidden for this branch. Later,
                    // setChoiceDescription may set it again depending on the choice type.
                    lChoiceDescriptionText.setText("");
                    lChoiceDescriptionText.setVisibility(View.GONE);

                } else {
                    if (lAztecChoice.getDisplayRecord() != null) {
                        // Looks for the portion that matches this display. If none is found, the
                        // first portion is used. lChosenPortion stays null only when the portion
                        // list is empty or the branch is not taken.
                        List<AztecPortion> aztecPortions = lAztecChoice.getDisplayRecord().getAztecProduct().getAztecPortionList();
                        if (!aztecPortions.isEmpty()) {
                            int portionResult;

                            // Scans from the last portion back to the first. Each id is cut to the
                            // text after its final "/" and parsed as an integer. Example: "a/b/12"
                            // gives 12. With no "/", lastIndexOf is -1 and the whole id is parsed.
                            // A non-numeric tail makes parseInt throw NumberFormatException.
                            for (portionResult = aztecPortions.size() - 1; portionResult >= 0; portionResult--) {
                                AztecPortion portion = aztecPortions.get(portionResult);

                                String id = portion.getId();

                                id = id.substring(id.lastIndexOf("/") + 1);
                                Integer idInt = Integer.parseInt(id);


                                // On a match the loop stops with portionResult at that index. If
                                // nothing matches, the loop runs out with portionResult at -1.
                                if (idInt == lPortionChoiceGroupDisplay.getPortionId()) {
                                    break;
                                }
                            }

                            // Worked example: portions whose ids end in 5, 7 and 9, with target 7.
                            // Index 2 (9) fails, index 1 matches, so portion 1 is chosen. With
                            // target 4, the loop ends at -1 and Math.max turns it into 0.
                            lChosenPortion = aztecPortions.get(Math.max(portionResult, 0));
                        }
                        lChoiceTitleText.setText(lAztecChoice.getDisplayRecord().getDisplayName());
                        // The thumbnail container is shown only for a non-null, non-empty URL.
                        // Otherwise it is hidden so a recycled row does not keep an old image
                        // slot.
                        String imgStringUrl = lAztecChoice.getDisplayRecord().getChoiceImage();
                        if (null != imgStringUrl && !imgStringUrl.isEmpty()) {
                            mChoiceImageViewContainer.setVisibility(View.VISIBLE);
                            // The listener toggles the ImageView the loader reports, not the
                            // container. A failed load hides only the image, while the container
                            // stays visible.
                            ImageLoader.getInstance().displayImage(imgStringUrl, mChoiceImageView, new ImageLoadingListener() {
								
            					@Override
            					public void onLoadingStarted(String imageUri, View view) {
            					}
            					
            					@Override
            					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            						if(view != null ) {
            							view.setVisibility(View.GONE);
            						}
            					}
            					
            					@Override
            					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            						if(view != null ) {
            							view.setVisibility(View.VISIBLE);
            						}
            					}
            					
            					@Override
            					public void onLoadingCancelled(String imageUri, View view) {

            					}
            				});
                        } else
                            mChoiceImageViewContainer.setVisibility(View.GONE);
                    } else {
                        //without a display record the choice contains a nested choice
                        lChoiceTitleText.setText(lAztecChoice.getPortionChoiceGroupDisplay().getDisplayRecord().getDisplayName());
                        mChoiceImageViewContainer.setVisibility(View.GONE);
                    }                        
                }             

                // Marks a multiple-choice row whose stepper maximum for this choice is 0, meaning
                // no more of it can be added. Such a row is shown greyed, without a price, and as
                // out of stock.
                final boolean lHideQuantity = lMaxStepperLimit == 0 && lChoiceType == ConversationalOrderingType.CG_MULTIPLE_CHOICE;
                //set the price to the formatted value - or empty
                lChoicePriceText.setText(isAvailable ? lPresenter.getChoicePriceText(lIndex, lSubIndex) : "");
                //the price text is grey regardless of availability
                lChoicePriceText.setTextColor(Color.argb(255, 174, 174, 174));

                // Strike-through is added with a bitwise OR of the paint flag. Because views are
                // recycled, the normal branch removes it with AND-NOT so an earlier unavailable
                // row's strike does not carry over.
                if(!isAvailable){
                        lChoiceTitleText.setPaintFlags(lChoiceTitleText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        lChoiceDescriptionText.setPaintFlags(lChoiceDescriptionText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                else{
                    // Available but at its limit: the title turns grey and the price text is
                    // cleared even though it was set just above.
                    if (lHideQuantity){
                        lChoiceTitleText.setTextColor(Color.argb(255, 174, 174, 174));
                        lChoicePriceText.setText("");
                    }else {
                        //set the text formatting to normal
                        lChoiceTitleText.setPaintFlags(lChoiceTitleText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                        lChoiceDescriptionText.setPaintFlags(lChoiceDescriptionText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    }
                }

                // The container's out-of-stock state combines both reasons, unavailability and the
                // zero-maximum multiple-choice case.
                lChoiceContainer.setOutOfStock(!isAvailable || lHideQuantity);

                //set the description for the Choice
                setChoiceDescription(lChoiceDescriptionText, lAztecChoice, lChoiceType, lSelected, lHideQuantity);
                setImageButtonSelectionStyle(lToggleButton, lOptionButton, !isAvailable, lSelected, lQuantity, lMaxStepperLimit, lChoiceType, lAztecChoice, lChosenPortion);
                setStepperStyle(lStepperView, lQuantity, lMaxStepperLimit, lPresenter.getQuantity(lIndex, lSubIndex) , lHasNestedChoices, lChoiceType, lSelected);

                setEditChoiceView(lGoButton, isAvailable, lHasNestedChoices, lSelected, lChoiceType);

                // Selected rows switch the price to the button colour, replacing the grey applied
                // earlier in this bind.
                if (lSelected) {
                    lChoicePriceText.setTextColor(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()));

                    // The children summary is built only when no portion was resolved above, that
                    // is, for poorly defined or nested choices, or when the product has no
                    // portions.
                    if (lChosenPortion == null) {
                        BasketItem item = lPresenter.getSelectedItem(lIndex, lSubIndex);

                        if (item != null && item.getChildren().size() > 0) {
                            for (BasketItem basketItem : item.getChildren()) {
                                // The current DAO session is attached to every child before their
                                // prices and descriptions are read below.
                                basketItem.__setDaoSession(Accessor.getCurrent().getDaoSession());
                            }

                            // Each child maps to the price the presenter works out for it at this
                            // group and choice. The map is handed to BasketableListAdapter, and
                            // the combined description is shown in parentheses, for example
                            // "(Cheese, Bacon)" for two children.
                            Map<BasketItem, Float> prices = new HashMap<>();
                            for (BasketItem basketItem : item.getChildren()) {
                                float price = lPresenter.getPotentialPrice(basketItem, lIndex, lSubIndex);
                                prices.put(basketItem, price);
                            }

                            lChoiceDescriptionText.setText("(" + BasketableListAdapter.getDescription(BasketableListAdapter.getDescriptions(item.getChildren(), true, prices), false) + ")");
                            lChoiceDescriptionText.setTextColor(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()));
                            lChoiceDescriptionText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public int getResourceId() {
                return R.layout.listitem_choice;
            }
        };
    }

    /**
     * Sets the text of the Description for an Aztec choice
     *
     * @param pChoiceDescriptionText the text view to insert the text to
     * @param pAztecChoice           the Aztec choice information to be inserted
     * @param pChoiceType            the current conversational type
     * @param pDimm                  flag notifying if to dimm the Description - when stepper set to 0
     */
    private void setChoiceDescription(TextView pChoiceDescriptionText, AztecChoice pAztecChoice, ConversationalOrderingType pChoiceType, boolean isSelected, boolean pDimm) {
        // Hidden first, so the description stays hidden whenever the type does not show
        // descriptions or the text is not a valid entity.
        pChoiceDescriptionText.setVisibility(View.GONE);

        if (pChoiceType.showDescription()) {
            boolean show;
            // With a display record, the shown text comes from StyleHelper, but visibility depends
            // on the record's raw display description. Without one, the nested group display's
            // description supplies both.
            if (pAztecChoice.getDisplayRecord() != null) {
                String lChoiceDscText = StyleHelper.getInstance().getDescriptionText(pAztecChoice.getDisplayRecord());
                pChoiceDescriptionText.setText(lChoiceDscText);

                String descr = pAztecChoice.getDisplayRecord().getDisplayDescription();
                show = iOrderClient.isValidEntity(descr);
            } else {

                String lChoiceDscText = pAztecChoice.getPortionChoiceGroupDisplay().getDisplayRecord().getDisplayDescription();
                pChoiceDescriptionText.setText(lChoiceDscText);

                String descr = pAztecChoice.getPortionChoiceGroupDisplay().getDisplayRecord().getDisplayDescription();
                show = iOrderClient.isValidEntity(descr);
            }
            pChoiceDescriptionText.setVisibility(show ? View.VISIBLE : View.GONE);
            //overriding the white style and making description grey
            StyleHelper.getInstance().setStyledTableViewRowDetailTitle(pChoiceDescriptionText);

            //dimming the Description should be on
            if (pDimm){
                // Applied after the detail-title style because that style sets the text colour and
                // would otherwise replace the dim grey.
                pChoiceDescriptionText.setTextColor(Color.argb(255,174,174,174));
            }
        }
    }

    /**
     * Since this is false, the image test in getHeaderRow never passes and the header image view
     * is always hidden.
     */
    private static final boolean SUPPORT_HEADER_IMAGE = false;

    /**
     * Sets up the image button selection element
     *
     * @param pToggleButton  the multiple option button
     * @param pOptionRButton the exclusive choice button
     * @param pIsSoldOut     flag notifying if the item will use the out of stock assets
     * @param pIsToggled     flag if item is selected/toggled
     * @param pQuantity      the current stepper ammount/quantity
     * @param pMaxStepperLimit the current stepper maximum
     */
    private void setImageButtonSelectionStyle(ImageButton pToggleButton, ImageButton pOptionRButton, boolean pIsSoldOut, boolean pIsToggled, int pQuantity, int pMaxStepperLimit, ConversationalOrderingType pType, AztecChoice pAztecChoice, AztecPortion pChosenPortion) {
        //style both options
        StyleHelper.getInstance().setStyledImageButton(pOptionRButton);
        // The toggle button gets the standard style only when the quantity is below or above the
        // stepper maximum. When the two are equal, it keeps whatever style it already had.
        if (pQuantity != pMaxStepperLimit)
            StyleHelper.getInstance().setStyledImageButton(pToggleButton);

        //select the appropriate icon
        pOptionRButton.setVisibility(pType == ConversationalOrderingType.CG_SINGLE_REQUIRED ? View.VISIBLE : View.INVISIBLE);
        pToggleButton.setVisibility(pType != ConversationalOrderingType.CG_SINGLE_REQUIRED ? View.VISIBLE : View.INVISIBLE);

        // A tint is applied only when a portion was resolved. The product's out-of-stock flag then
        // chooses grey over the button colour for both buttons.
        if (null != pChosenPortion) {
            if (pAztecChoice.getDisplayRecord().getAztecProduct().getIsOutOfStock()) {
                pToggleButton.getDrawable().setColorFilter(Color.argb(255, 174, 174, 174), PorterDuff.Mode.SRC_ATOP);
                pOptionRButton.getDrawable().setColorFilter(Color.argb(255, 174, 174, 174), PorterDuff.Mode.SRC_ATOP);
            } else {
                pOptionRButton.getDrawable().setColorFilter(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
                pToggleButton.getDrawable().setColorFilter(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
            }

        }

        //disable Check-box selection - user should use only the maximum mark
        if (!pIsSoldOut && !(pMaxStepperLimit == 0 && pType == ConversationalOrderingType.CG_MULTIPLE_CHOICE)) {
            pToggleButton.setEnabled(true);
        } else {
            // grey out the check box
            pToggleButton.getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            pToggleButton.setEnabled(false);
        }


        //selection statement
        if (pIsToggled) {
            pToggleButton.setSelected(true);
            pOptionRButton.setSelected(true);
        } else {
            pToggleButton.setSelected(false);
            pOptionRButton.setSelected(false);
        }
    }

    /**
     * Sets the appearance of the Go button to next level
     *
     * @param pGoButton         the Go button
     * @param pIsAvailable      flag - if the item is available
     * @param pGoesNextLevel    flag if the item contains another choice
     * @param pChoiceSelected   flag if the choice is selected
     * @param pType             the current conversational type
     */
    private void setEditChoiceView(ImageButton pGoButton, boolean pIsAvailable, boolean pGoesNextLevel, boolean pChoiceSelected, ConversationalOrderingType pType) {

        //set the next-level Go buton
        pGoButton.getDrawable().setColorFilter(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()), PorterDuff.Mode.SRC_ATOP);

        pGoButton.setVisibility(View.GONE);
    }

    /**
     * Sets the Stepper view visibility
     *
     * @param pStepperView   the stepper quantity selector component
     * @param pQuantity      the current quantity selected
     * @param pMaxStepperVal the current stepper maximum
     * @param pHasNestedChoices if the choice contains nested choices
     */
    private void setStepperStyle(StepperView pStepperView, int pQuantity, int pMaxStepperVal, int pTotalQuantity, boolean pHasNestedChoices, ConversationalOrderingType pType, boolean pIsSelected) {
        //the stepper is always hidden
        pStepperView.setVisibility(View.GONE);
    }

    /**
     * Builds the header row for one group. The presenter is asked for the maximum and selection
     * count on each bind, so the counter text follows the current selection.
     */
    @SuppressWarnings("deprecation")
    private HeterogeneousAdapter.Element getHeaderRow(final ChoiceGroupDisplayRecord pDisplayRecord, final int lIndex, final PortionChoiceSelectionPresenter lPresenter) {
        return new HeterogeneousAdapter.Element() {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder) {
                final RelativeLayout lChoiceHeaderContainer = holder.itemView.findViewById(R.id.rl_choiceContainer);
                final TextView lChoiceSectionHeaderText = holder.itemView.findViewById(R.id.txtChoiceSectionHeader);
                final TextView lChoiceSectionSubHeaderText = holder.itemView.findViewById(R.id.txtChoiceSectionSubHeader);
                final SimpleDraweeView mImageView = holder.itemView.findViewById(R.id.sdv_imagechoicesection);

                //set default header + subheader
                lChoiceSectionHeaderText.setText(pDisplayRecord.getDisplayName());
                int lMaximum = lPresenter.getMaximumForChoiceGroupDisplay(lIndex);

                // -1 means an unlimited maximum
                if (lMaximum == -1 && pDisplayRecord.getAztecChoiceGroup().getMinimum() == 0 || pDisplayRecord.getAztecChoiceGroup().getMinimum() == 1 && lMaximum == 1) {
                    lChoiceSectionSubHeaderText.setVisibility(View.VISIBLE);
                    lChoiceSectionSubHeaderText.setText(String.format("%s", pDisplayRecord.getDisplayDescription()));
                } else {
                    int lSelected = lPresenter.getNumberOfChoicesSelected(lIndex);
                    int lMaximum2 = lPresenter.getMaximumForChoiceGroupDisplay(lIndex);
                    //otherwise the number of items has to be shown
                    lChoiceSectionSubHeaderText.setVisibility(View.VISIBLE);
                    // Worked example: description "Sauces", minimum 0, maximum 3, one selected
                    // gives "Sauces (1 of 3)".
                    lChoiceSectionSubHeaderText.setText(String.format("%s" + " (%d of %d)", pDisplayRecord.getDisplayDescription(), lSelected, lMaximum2));
                }

                //get the url path to inser the thumbnail
                if (pDisplayRecord != null && pDisplayRecord.getImageURL() != null && pDisplayRecord.getImageURL().length() > 0 && SUPPORT_HEADER_IMAGE) {
                    mImageView.setVisibility(View.VISIBLE);
                } else {
                    mImageView.setVisibility(View.GONE);
                }

                //style elements
                StyleHelper.getInstance().setStyledListViewRow(lChoiceHeaderContainer, false);
                StyleHelper.getInstance().setStyledTableViewPrimary(lChoiceSectionHeaderText);
                StyleHelper.getInstance().setStyledListViewSubHeader(lChoiceSectionSubHeaderText);
            }

            @Override
            public int getResourceId() {
                return R.layout.listitem_choiceheader;
            }
        };
    }

    /**
     * The spacer reuses the header layout with both texts blanked. It is left unstyled and has no
     * presenter link.
     */
    @SuppressWarnings("deprecation")
    private Element getEmptyRow() {
        return new HeterogeneousAdapter.Element() {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder) {

                final TextView txtChoiceSectionHeaderText = holder.itemView.findViewById(R.id.txtChoiceSectionHeader);
                final TextView txtChoiceSectionSubHeaderText = holder.itemView.findViewById(R.id.txtChoiceSectionSubHeader);


                //set default header + subheader
                txtChoiceSectionHeaderText.setText("");
                txtChoiceSectionSubHeaderText.setText("");
            }

            @Override
            public int getResourceId() {
                return R.layout.listitem_choiceheader;
            }
        };
    }

    /**
     * Builds the final quantity row for the main product. The stepper's changes go straight to the
     * listener passed into getHeterogeneousAdapter rather than to the presenter.
     */
    @SuppressWarnings("deprecation")
    private Element getMainProductQuantityRow(final StepperView.IStepperValueListener pStepperListener, final PortionChoiceSelectionPresenter pPresenter) {
        return new Element() {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder) {
                final ProductContainerLayout lChoiceContainer = holder.itemView.findViewById(R.id.rl_choiceContainer);
                final TextView lChoiceTitleText = holder.itemView.findViewById(R.id.txtChoiceTitle);
                final TextView lChoiceDescriptionText = holder.itemView.findViewById(R.id.txtChoiceDescription);
                final TextView lChoicePriceText = holder.itemView.findViewById(R.id.txtChoicePrice);
                final StepperView lStepper = holder.itemView.findViewById(R.id.sv_portionSelectionAmount);

                StyleHelper.getInstance().setStyledListViewRow(lChoiceContainer, false);
                StyleHelper.getInstance().setStyledTableViewPrimaryText(lChoiceTitleText);
                StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lChoiceDescriptionText);
                StyleHelper.getInstance().setStyledTableViewPrimaryText(lChoicePriceText);

                // If looking up or applying the button colour throws, the stack trace is printed
                // and the stepper keeps its previous tint and text colour.
                try {
                    int pointColor = Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor());
                    lStepper.setTintColor(pointColor);
                    lStepper.setTextColor(pointColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The stepper is limited to 1 through 99 and starts at the presenter's current
                // basket quantity.
                lStepper.setMinAmount(1);
                lStepper.setMaxAmount(99);
                lStepper.setAmount(pPresenter.getBasketQuantity());
                lStepper.setAmountChangedListener(pStepperListener);
                // The row title is the fixed English text "Quantity", not a string resource.
                lChoiceTitleText.setText("Quantity");
            }

            @Override
            public int getResourceId() {
                return R.layout.listitem_choice_quantity;
            }
        };
    }
}

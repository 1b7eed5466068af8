package com.alnomex.choices.util;

/**
 * Raw UI for a portion choice group - defined by choice group parameters
 * Its value will be a final basic UI to apply ConversationalOrder capability.
 * This enum set a lot params and will be loaded and caller using SectionedChoiceListAdapter
 * Details please see below raw functions
 */
public enum ConversationalOrderingType {
    /**
     * Only this type lets ChoiceUtil.getPotentialChoiceChoiceCost charge full price once defLimit
     * selections rank ahead of the priced item.
     */
    CG_MULTIPLE_CHOICE("%s requires you to add at least %s %s to your basket",
            false,
            true,
            false,
            false,
            false
    ),
    CG_SINGLE_REQUIRED("Please select %s %s from %s",
            true,
            true,
            true,
            true,
            true
    ),
    /**
     * Empty message: the factory picks this type only for min 0 and max 1, so there is no minimum
     * to report.
     */
    CG_SINGLE_OPTIONAL("",
            false,
            true,
            false,
            false,
            false
    );

    private String errorMsg;
    private boolean shouldCloseScreenAfterSelect;
    private boolean showDescription;
    private boolean supportNestedChoices;
    private boolean enableSmoothScroll;
    private boolean enableMissingPrice;

    /**
     * Argument order: message, close after select, show description, nested choices, smooth
     * scroll, missing price.
     */
    ConversationalOrderingType(String errorMsg, boolean shouldCloseScreenAfterSelect, boolean showDescription,
                               boolean supportNestedChoices, boolean enableSmoothScroll, boolean enableMissingPrice) {
        this.errorMsg = errorMsg;
        this.shouldCloseScreenAfterSelect = shouldCloseScreenAfterSelect;
        this.showDescription = showDescription;
        this.supportNestedChoices = supportNestedChoices;
        this.enableSmoothScroll = enableSmoothScroll;
        this.enableMissingPrice =  enableMissingPrice;
    }

    //get error msg on empty validation for each CO type
    public String getErrorMsg () {
        return this.errorMsg;
    }

    //flag to determine whether close screen after choice chosen
    public boolean shouldCloseScreenAfterSelect () {
        return this.shouldCloseScreenAfterSelect;
    }

    //flag to determine whether show description
    public boolean showDescription () {
        return this.showDescription;
    }

    //flag to determine whether support nested choices
    public boolean isSupportNestedChoices () {
        return this.supportNestedChoices;
    }

    //flag to determine whether enable smooth scroll for selection.
    public boolean isEnableSmoothScroll () {
        return this.enableSmoothScroll;
    }

    //flag to determine whether enable missing price feature.
    public boolean enableMissingPrice () { return  this.enableMissingPrice; }

}

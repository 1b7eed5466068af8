/*
 * Event saying whether the terms were accepted or declined; TermsDecorator posts it on EventBus.
 */
package com.alnomex.termsdialog.event;

public class TermsEvent {

    private final boolean termsAccepted;

    public TermsEvent(boolean termsAccepted) {
        this.termsAccepted = termsAccepted;
    }

    public boolean isTermsAccepted() {
        return termsAccepted;
    }
}

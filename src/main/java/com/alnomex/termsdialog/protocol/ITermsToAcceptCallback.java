/*
 * Receives the terms that must be accepted, or a failure to show them.
 */
package com.alnomex.termsdialog.protocol;

import com.alnomex.termsdialog.Term;

import java.util.List;

public interface ITermsToAcceptCallback {

    void onShouldAcceptTerms(List<Term> pTerms);

    void onFailedToShowTerms();
}

// Stand-in for Reprint's restart predicates (not served): without hardware no attempt is ever restarted.
package com.github.ajalt.reprint.core;

public class RestartPredicates {

    public static Reprint.RestartPredicate defaultPredicate() {
        return new Reprint.RestartPredicate() {
        };
    }
}

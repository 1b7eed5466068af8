/*
 * Holds a message and the exception behind a terms failure. It is a plain object, not a Throwable,
 * so it is passed around rather than thrown.
 */
package com.alnomex.termsdialog.event;

public class TermsFatalException {

    private final String comment;
    private final Exception exception;

    public TermsFatalException(String comment, Exception exception) {
        this.comment = comment;
        this.exception = exception;
    }

    public String getComment() {
        return comment;
    }

    public Exception getException() {
        return exception;
    }
}

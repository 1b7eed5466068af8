/*
 * Log labels for the review prompt: first and second openings, the rating given, accepting or
 * closing the leave-review request, and the external review press.
 */
package com.alnomex.logs;

public enum ReviewPromptLogs implements ILogType {
    REVIEW_OPENED("Review_opened"),
    REVIEW_RATING("Review_rating"),
    LEAVE_REVIEW_ACCEPT("Leave_review_accept"),
    LEAVE_REVIEW_CLOSED("Leave_review_closed"),
    REVIEW_SECOND_OPENED("Review_second_opened"),
    PRESS_GOOGLE_REVIEW("Press_google_review");

    private String logLabel;

    ReviewPromptLogs(String logLabel) {
        this.logLabel = logLabel;
    }

    @Override
    public String getLogLabel() {
        return logLabel;
    }
}

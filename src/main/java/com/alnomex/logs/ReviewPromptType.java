package com.alnomex.logs;

/**
 * Kind of review prompt, chosen by the remote config value "review_prompt".
 */
public enum ReviewPromptType {
    /**
     * DOUBLE_PROMPT is config value 1, not its ordinal 0; compare getType().
     */
    DOUBLE_PROMPT(1);

    private int type;

    ReviewPromptType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

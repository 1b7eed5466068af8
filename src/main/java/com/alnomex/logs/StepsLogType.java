/*
 * Defines the ten funnel steps, each with an event label and a step number from 1 to 10 in
 * declaration order. StepsLogHelper compares these numbers to decide which steps to log and which
 * to fill in.
 */
package com.alnomex.logs;

public enum StepsLogType implements ILogType {
    STEP_1_OPEN_APP("Step_1_Open_app", 1),
    STEP_2_VENUE_LIST("Step_2_Venue_List", 2),
    STEP_3_HOME_BANNER("Step_3_Home_Banner", 3),
    STEP_4_MENU_LIST("Step_4_Menu_List", 4),
    STEP_5_MENU("Step_5_Menu", 5),
    STEP_6_SELECT_PRODUCT("Step_6_Select_product", 6),
    STEP_7_OPEN_BASKET("Step_7_Open_basket", 7),
    STEP_8_PROCEED_TO_PAYMENT("Step_8_Proceed_to_payment", 8),
    STEP_9_SUCCESSFUL_PAYMENT("Step_9_Successful_payment", 9),
    STEP_10_MY_ORDERS("Step_10_My_Orders", 10);


    private String logLabel;
    private int stepNo;

    StepsLogType(String label, int stepNo) {
        this.logLabel = label;
        this.stepNo = stepNo;
    }

    @Override
    public String getLogLabel() {
        return logLabel;
    }

    public int getStepNo() {
        return stepNo;
    }

    /**
     * A linear search over all values; a number with no step, such as 0 or 11, returns null.
     */
    public static StepsLogType getStepByNo(int no) {
        for (StepsLogType state : StepsLogType.values()) {
            if (state.getStepNo() == no)
                return state;
        }
        return null;
    }
}

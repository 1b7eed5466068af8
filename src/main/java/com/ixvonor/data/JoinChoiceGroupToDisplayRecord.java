/*
 * Plain row holder for the JOIN_CHOICE_GROUP_TO_DISPLAY_RECORD table, pairing a choice group id
 * with a display record id under a text key; it has no session or relation logic.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "JOIN_CHOICE_GROUP_TO_DISPLAY_RECORD".
 */
public class JoinChoiceGroupToDisplayRecord {

    /**
     * Text primary key that the DAO never generates, so it must be set before insert.
     */
    private String id;
    private Long choiceGroupId;
    private Long displayRecordId;

    public JoinChoiceGroupToDisplayRecord() {
    }

    public JoinChoiceGroupToDisplayRecord(String id, Long choiceGroupId, Long displayRecordId) {
        this.id = id;
        this.choiceGroupId = choiceGroupId;
        this.displayRecordId = displayRecordId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getChoiceGroupId() {
        return choiceGroupId;
    }

    public void setChoiceGroupId(Long choiceGroupId) {
        this.choiceGroupId = choiceGroupId;
    }

    public Long getDisplayRecordId() {
        return displayRecordId;
    }

    public void setDisplayRecordId(Long displayRecordId) {
        this.displayRecordId = displayRecordId;
    }
}

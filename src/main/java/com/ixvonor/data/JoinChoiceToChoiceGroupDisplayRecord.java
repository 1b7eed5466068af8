/*
 * Plain row holder for the JOIN_CHOICE_TO_CHOICE_GROUP_DISPLAY_RECORD table, linking a choice
 * display record, a choice and a menu; it carries no session or relation logic.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "JOIN_CHOICE_TO_CHOICE_GROUP_DISPLAY_RECORD".
 */
public class JoinChoiceToChoiceGroupDisplayRecord {

    /**
     * Integer key; if null on insert, the DAO writes the database-assigned row id back here.
     */
    private Long id;
    private Long choiceDisplayRecordId;
    /**
     * Text, unlike the other numeric references, so the DAO binds it with bindString.
     */
    private String choiceId;
    private Long menuId;

    public JoinChoiceToChoiceGroupDisplayRecord() {
    }

    public JoinChoiceToChoiceGroupDisplayRecord(Long id, Long choiceDisplayRecordId, String choiceId, Long menuId) {
        this.id = id;
        this.choiceDisplayRecordId = choiceDisplayRecordId;
        this.choiceId = choiceId;
        this.menuId = menuId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getChoiceDisplayRecordId() {
        return choiceDisplayRecordId;
    }

    public void setChoiceDisplayRecordId(Long choiceDisplayRecordId) {
        this.choiceDisplayRecordId = choiceDisplayRecordId;
    }

    public String getChoiceId() {
        return choiceId;
    }

    public void setChoiceId(String choiceId) {
        this.choiceId = choiceId;
    }

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }
}

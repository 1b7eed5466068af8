/*
 * Plain data holder for one division row: a nullable numeric id plus two yes/no flags about paying
 * and saving on a bar account. AztecDivisionDao copies these fields to and from the table, and
 * AztecProduct links to a division through its own division number.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "AZTEC_DIVISION".
 */
public class AztecDivision {

    /**
     * Null until the row is inserted; the DAO then writes the database-assigned row id back here.
     */
    private Long id;
    private boolean canPayOnBarAccount;
    private boolean canSaveOnBarAccount;

    public AztecDivision() {
    }

    public AztecDivision(Long id, boolean canPayOnBarAccount, boolean canSaveOnBarAccount) {
        this.id = id;
        this.canPayOnBarAccount = canPayOnBarAccount;
        this.canSaveOnBarAccount = canSaveOnBarAccount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getCanPayOnBarAccount() {
        return canPayOnBarAccount;
    }

    public void setCanPayOnBarAccount(boolean canPayOnBarAccount) {
        this.canPayOnBarAccount = canPayOnBarAccount;
    }

    public boolean getCanSaveOnBarAccount() {
        return canSaveOnBarAccount;
    }

    public void setCanSaveOnBarAccount(boolean canSaveOnBarAccount) {
        this.canSaveOnBarAccount = canSaveOnBarAccount;
    }
}

/*
 * Holds one open account: an account number, a table number and the account's full total as a
 * double. OpenAccountDao stores it in the OPEN_ACCOUNT table, where accountId is the key and the
 * total is a NOT NULL REAL column.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "OPEN_ACCOUNT".
 */
public class OpenAccount {

    /**
     * Null until inserted; OpenAccountDao.updateKeyAfterInsert then sets it to the SQLite row id.
     */
    private Long accountId;
    private String accountNumber;
    private double fullAccountTotal;
    private String tableNumber;

    public OpenAccount() {
    }

    public OpenAccount(Long accountId, String accountNumber, double fullAccountTotal, String tableNumber) {
        this.accountId = accountId;
        this.accountNumber = accountNumber;
        this.fullAccountTotal = fullAccountTotal;
        this.tableNumber = tableNumber;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public double getFullAccountTotal() {
        return fullAccountTotal;
    }

    public void setFullAccountTotal(double fullAccountTotal) {
        this.fullAccountTotal = fullAccountTotal;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }
}

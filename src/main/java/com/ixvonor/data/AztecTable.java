/*
 * Holds one AZTEC_TABLE row: a nullable id, a text number and the owning sales area id, which is
 * the column AztecTableDao filters on to list an area's tables.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "AZTEC_TABLE".
 */
public class AztecTable {

    private Long id;
    private String number;
    /**
     * Primitive, so it reads 0 until set.
     */
    private long salesAreaId;

    public AztecTable() {
    }

    public AztecTable(Long id, String number, long salesAreaId) {
        this.id = id;
        this.number = number;
        this.salesAreaId = salesAreaId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getSalesAreaId() {
        return salesAreaId;
    }

    public void setSalesAreaId(long salesAreaId) {
        this.salesAreaId = salesAreaId;
    }
}

/*
 * Pairs a list of tables with a sales area id. The list is stored as given, so any change the
 * caller makes to it shows through getAztecTables.
 */
package com.ixvonor.api.response;

import com.ixvonor.data.AztecTable;

import java.util.List;

public final class AreaTablesResponse {

    private final List<AztecTable> mAztecTables;
    private final long mSalesAreaId;

    public AreaTablesResponse(final List<AztecTable> tables,
                              final long salesAreaId) {
        mAztecTables = tables;
        mSalesAreaId = salesAreaId;
    }

    public final List<AztecTable> getAztecTables() {
        return mAztecTables;
    }

    public final long getSalesAreaId() {
        return mSalesAreaId;
    }
}

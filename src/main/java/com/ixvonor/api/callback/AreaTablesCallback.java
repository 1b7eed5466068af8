/*
 * Syncs the stored tables of one sales area with the list the server returned. All writes run in
 * one database transaction, so readers never see a half-updated set, and a failed request changes
 * nothing.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.AreaTablesResponse;
import com.ixvonor.data.AztecTable;
import com.ixvonor.data.AztecTableDao;
import com.obtavo.model.Accessor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AreaTablesCallback implements ApiCallback<AreaTablesResponse> {

    @Override
    public void onRequestResult(final iOrderClient orderClient, ApiResponse response, final AreaTablesResponse areaTablesResponse) {
        Accessor.getCurrent().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Ids of the returned tables; any stored table of this sales area whose id is not
                // among them is deleted afterwards.
                List<Long> existingAztecTables = new ArrayList<>(areaTablesResponse.getAztecTables().size());

                for (AztecTable aztecTable : areaTablesResponse.getAztecTables())
                    existingAztecTables.add(aztecTable.getId());

                AztecTableDao daoAztecTables = orderClient.getDaoSession().getAztecTableDao();
                daoAztecTables.insertOrReplaceInTx(areaTablesResponse.getAztecTables());
                // Example: if the response for sales area 7 holds tables 3 and 5, a stored table 9
                // in area 7 is removed, while a table 9 in area 8 is left alone.
                daoAztecTables.queryBuilder().where(AztecTableDao.Properties.Id.notIn(existingAztecTables), AztecTableDao.Properties.SalesAreaId.eq(areaTablesResponse.getSalesAreaId())).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {

    }
}

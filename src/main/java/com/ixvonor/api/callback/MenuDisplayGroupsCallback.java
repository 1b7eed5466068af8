/*
 * Writes a menu's display data to the local database in one transaction, then sets the current
 * model's wait time from the response. Most lists are inserted or replaced by key. Two sets are
 * deleted first so that entries the server dropped disappear: the choice joins of the received
 * choice display records, and all display groups and group items of this menu. A failure is
 * ignored.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.request.MenusRequest;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.MenuDisplayGroupsResponse;
import com.ixvonor.data.ChoiceGroupDisplayRecord;
import com.ixvonor.data.DaoSession;
import com.ixvonor.data.JoinChoiceToChoiceGroupDisplayRecord;
import com.ixvonor.data.JoinChoiceToChoiceGroupDisplayRecordDao;
import com.ixvonor.data.MenuDisplayGroup;
import com.ixvonor.data.MenuDisplayGroupDao;
import com.ixvonor.data.MenuDisplayGroupItemDao;
import com.obtavo.model.Accessor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Stores the products, choices and display groups of a menu, replacing the display groups and items it had. */
public class MenuDisplayGroupsCallback implements ApiCallback<MenuDisplayGroupsResponse> {

    @Override
    public void onRequestResult(final iOrderClient client, ApiResponse response, final MenuDisplayGroupsResponse result) {
        // runInTx commits all the writes below together, and an exception rolls all of them back.
        client.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                DaoSession session = client.getDaoSession();
                session.getAztecDivisionDao().insertOrReplaceInTx(result.getAztecDivisions());
                session.getAztecProductDao().insertOrReplaceInTx(result.getAddProductList());
                session.getDisplayRecordDao().insertOrReplaceInTx(result.getDisplayRecords());
                session.getAztecPortionDao().insertOrReplaceInTx(result.getPortionsToAdd());
                session.getPortionChoiceGroupDisplayDao().insertOrReplaceInTx(result.getPortionChoiceGroupDisplays());
                // Each key of the map is a choice group and its value is that group's display
                // records, so the keys fill one table and every value list fills another.
                session.getAztecChoiceGroupDao().insertOrReplaceInTx(result.getChoiceGroupDisplayRecordMap().keySet());
                for (List<ChoiceGroupDisplayRecord> records : result.getChoiceGroupDisplayRecordMap().values())
                    session.getChoiceGroupDisplayRecordDao().insertOrReplaceInTx(records);
                session.getAztecChoiceDao().insertOrReplaceInTx(result.getChoicesToAdd());
                session.getJoinChoiceGroupToDisplayRecordDao().insertOrReplaceInTx(result.getJoinChoiceGroupDisplayRecordToAdd());
                // the joins have no key of their own: replace those of the choice groups received, or they pile up
                List<Long> choiceGroupRecordIds = new ArrayList<>();
                for (JoinChoiceToChoiceGroupDisplayRecord join : result.getJoinChoiceToChoiceGroupDisplayRecords())
                    choiceGroupRecordIds.add(join.getChoiceDisplayRecordId());
                session.getJoinChoiceToChoiceGroupDisplayRecordDao().queryBuilder().where(JoinChoiceToChoiceGroupDisplayRecordDao.Properties.ChoiceDisplayRecordId.in(choiceGroupRecordIds))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                session.getJoinChoiceToChoiceGroupDisplayRecordDao().insertOrReplaceInTx(result.getJoinChoiceToChoiceGroupDisplayRecords());
                session.getPortionRatioDao().insertOrReplaceInTx(result.getPortioRatioList());
                session.getKeywordDao().insertOrReplaceInTx(result.getKeywordsToAdd());
                session.getJoinDisplayRecordToKeywordDao().insertOrReplaceInTx(result.getJoinDRtoKeywordsToAdd());
                session.getUpsellGroupDao().insertOrReplaceInTx(result.getUpsellGroupsToAdd());
                session.getUpsellGroupItemDao().insertOrReplaceInTx(result.getUpsellGroupItemsToAdd());

                // This menu's groups are found by the combined id that MenusRequest.getMenuId
                // builds from sales area and menu id.
                MenuDisplayGroupDao groupDao = session.getMenuDisplayGroupDao();
                List<String> groupIds = new ArrayList<>();
                for (MenuDisplayGroup group : groupDao.queryBuilder().where(MenuDisplayGroupDao.Properties.MenuUid.eq(MenusRequest.getMenuId(result.getSalesAreaId(), result.getMenuId()))).list())
                    groupIds.add(group.getId());
                // Items go before their groups, using the group ids collected above.
                session.getMenuDisplayGroupItemDao().queryBuilder().where(MenuDisplayGroupItemDao.Properties.MenuDisplayGroupUid.in(groupIds)).buildDelete().executeDeleteWithoutDetachingEntities();
                groupDao.queryBuilder().where(MenuDisplayGroupDao.Properties.Id.in(groupIds)).buildDelete().executeDeleteWithoutDetachingEntities();
                // Inserted after the deletes, so this menu ends up with exactly the groups and
                // items received.
                groupDao.insertOrReplaceInTx(result.getDisplayGroupsToAdd());
                session.getMenuDisplayGroupItemDao().insertOrReplaceInTx(result.getDisplayGroupItemsToAdd());
            }
        });
        // Runs after the transaction has committed; the wait time goes to the current model,
        // outside the database.
        Accessor.getCurrent().setWaitTime(result.getWaitTime());
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {
    }
}

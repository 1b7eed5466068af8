/*
 * Stores a sales area's courses and menus in one transaction and deletes that area's stored menus
 * whose ids were not received. The area's stored wait time is updated and its cached menu list
 * reset; afterwards the current model's wait time is set too. A failure is ignored.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.MenusResponse;
import com.ixvonor.data.AztecSalesArea;
import com.ixvonor.data.Menu;
import com.ixvonor.data.MenuDao;
import com.obtavo.model.Accessor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Stores the courses and menus of the sales area, dropping its menus that were not received, and its wait time. */
public class MenusCallback implements ApiCallback<MenusResponse> {

    @Override
    public void onRequestResult(final iOrderClient client, ApiResponse response, final MenusResponse result) {
        client.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                client.getDaoSession().getCourseDao().insertOrReplaceInTx(result.getCourses());

                // Ids of the received menus, used below to delete every stored menu of this area
                // that is no longer sent.
                List<String> menuIds = new ArrayList<>(result.getMenus().size());
                for (Menu menu : result.getMenus())
                    menuIds.add(menu.getId());

                MenuDao menuDao = client.getDaoSession().getMenuDao();
                menuDao.insertOrReplaceInTx(result.getMenus());
                // Limited to this sales area, so menus of other areas stay.
                menuDao.queryBuilder().where(MenuDao.Properties.Id.notIn(menuIds), MenuDao.Properties.SalesAreaId.eq(result.getSalesAreaId())).buildDelete().executeDeleteWithoutDetachingEntities();

                // If the area is not stored locally, only courses and menus are written.
                AztecSalesArea salesArea = client.getDaoSession().getAztecSalesAreaDao().load(result.getSalesAreaId());
                if (salesArea != null) {
                    salesArea.setWaitTime(result.getWaitTime());
                    salesArea.update();
                    // Drops the area's cached menu list, so the next read loads the menus written
                    // above.
                    salesArea.resetMenus();
                }
            }
        });
        Accessor.getCurrent().setWaitTime(result.getWaitTime());
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {
    }
}

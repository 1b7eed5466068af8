/*
 * Stores a voucher the server has confirmed for a basket and merges it with any earlier entries
 * that share its code. It then reloads the current basket's vouchers and posts the result on the
 * default EventBus, all inside one transaction.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.CheckVoucherResponse;
import com.ixvonor.data.DaoVoucher;
import com.ixvonor.data.DaoVoucherDao;
import com.ixvonor.events.EventVoucherChecked;
import com.obtavo.model.Accessor;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CheckVoucherCallback implements ApiCallback<CheckVoucherResponse> {

    @Override
    public void onRequestResult(final iOrderClient orderClient, ApiResponse response, final CheckVoucherResponse checkVoucherResponse) {
        orderClient.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                DaoVoucherDao voucherDao = orderClient.getDaoSession().getDaoVoucherDao();
                // Rows must match both basket id and voucher code, so the same code in a different
                // basket is never merged.
                List<DaoVoucher> existingVouchers = voucherDao.queryBuilder()
                        .where(DaoVoucherDao.Properties.BasketId.eq(checkVoucherResponse.getDaoVoucher().getBasketId()))
                        .where(DaoVoucherDao.Properties.VoucherCode.eq(checkVoucherResponse.getDaoVoucher().getVoucherCode()))
                        .list();
                if (!existingVouchers.isEmpty()) {
                    // The matched rows' quantities are summed, those rows are deleted, and the new
                    // voucher gets one more than the total; for example, rows of quantity 1 and 2
                    // give a new quantity of 4.
                    int lastQuantity = 0;
                    for (int i = 0; i < existingVouchers.size(); i++)
                        lastQuantity += existingVouchers.get(i).getQuantity();

                    orderClient.getDaoSession().getDaoVoucherDao().deleteInTx(existingVouchers);

                    checkVoucherResponse.getDaoVoucher().setVoucherQuantity(1 + lastQuantity);
                }

                orderClient.getDaoSession().getDaoVoucherDao().insertInTx(checkVoucherResponse.getDaoVoucher());
                // Clearing the session drops cached entities, so the basket reset below reads the
                // freshly inserted row.
                Accessor.getCurrent().getDaoSession().clear();
                Accessor.getCurrent().getCurrentBasket().resetVouchers();

                // Listeners receive the merged voucher, including its updated quantity.
                EventBus.getDefault().post(new EventVoucherChecked(checkVoucherResponse.getDaoVoucher()));
            }
        });
    }

    @Override
    public void onRequestFailed(JSONObject request, ApiError error) {

    }
}

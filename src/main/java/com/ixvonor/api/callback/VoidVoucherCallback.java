/*
 * Removes one unit of a voucher code from a basket in the local database after a successful void.
 * deleteVoucher, which is also public, sums the quantities of all matching rows and keeps one row
 * holding the total minus one when that is above zero. It deletes the remaining rows in one
 * transaction, then clears the session cache, resets the current basket's vouchers and posts an
 * EventVoucherVoided.
 */
package com.ixvonor.api.callback;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.VoidVoucherResponse;
import com.ixvonor.data.DaoSession;
import com.ixvonor.data.DaoVoucher;
import com.ixvonor.data.DaoVoucherDao;
import com.ixvonor.events.EventVoucherVoided;
import com.obtavo.model.Accessor;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class VoidVoucherCallback implements ApiCallback<VoidVoucherResponse> {

	@Override
	public void onRequestResult(iOrderClient client, ApiResponse response, VoidVoucherResponse result) {
		deleteVoucher(client.getDaoSession(), result.getVoucherCode(), result.getBasketId());
	}

	public static void deleteVoucher(final DaoSession daoSession, final String voucherCode, final long basketId) {
		daoSession.runInTx(new Runnable() {

			@Override
			public void run() {
				// vouchers with this code in the basket
				List<DaoVoucher> daoVouchers = daoSession.getDaoVoucherDao().queryBuilder()
						.where(DaoVoucherDao.Properties.VoucherCode.eq(voucherCode))
						.where(DaoVoucherDao.Properties.BasketId.eq(basketId)).list();
				
				// For example, rows of quantity 2 and 1 give 3 - 1 = 2, so the last row is saved
				// with 2 and the first is deleted; a single row of quantity 1 gives 0 and is
				// deleted outright.
				int quantity = 0;
				for (DaoVoucher dV : daoVouchers) {
					quantity += dV.getQuantity();
				}
				quantity -= 1;
				if (quantity > 0) {
					DaoVoucher dV = daoVouchers.remove(daoVouchers.size() - 1);
					dV.setVoucherQuantity(quantity); 
					daoSession.getDaoVoucherDao().save(dV);
				}
				
				daoSession.getDaoVoucherDao().deleteInTx(daoVouchers);
				Accessor.getCurrent().getDaoSession().clear();
				Accessor.getCurrent().getCurrentBasket().resetVouchers();
				
				EventBus.getDefault().post(new EventVoucherVoided(basketId, voucherCode));
			}
		});
	}
	
	@Override
	public void onRequestFailed(JSONObject responseData, ApiError error) {}
}

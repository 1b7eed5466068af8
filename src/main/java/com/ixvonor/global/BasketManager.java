/*
 * Keeps one Basket per sales area and ordering mode, caching baskets in memory and backing them
 * with greenDAO rows. getBasket is the entry point that the other methods go through. It checks
 * the in-memory list for the sales area, then falls back to a database query, and creates and
 * inserts a basket when none exists. A second map, keyed by basket id, holds the latest list of
 * basketable response items. The setter reattaches BasketItems to the session before storing them.
 */
package com.ixvonor.global;

import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.ixvonor.data.AztecProduct;
import com.ixvonor.data.Basket;
import com.ixvonor.data.BasketDao;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.DaoSession;
import com.ixvonor.data.DaoVoucher;
import com.ixvonor.data.DisplayRecord;
import com.ixvonor.data.IBasketableVisitor;
import com.ixvonor.data.IBasketableVisitor.Basketable;
import com.ixvonor.data.RewardItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The management system for Baskets and their BasketResponseItems.
 */
public final class BasketManager
{
	/**
	 * Maps a sales area id to the baskets loaded for it, with at most one per ordering mode once
	 * getBasket has resolved them.
	 */
	private final Map<Long, List<Basket>> mBasketMap = new HashMap();
	private static final Basket getBasket(List<Basket> basketList,
			Basket.EOrderingMode orderMode)
	{
		// Linear search by ordering mode id. It returns the first match, or null, which tells the
		// caller to consult the database.
		for(Basket b : basketList)
		{
			if(b.getOrderType() == orderMode.getId())
			{
				return b;
			}
		}

		return null;
	}
	public Basket getBasket(final DaoSession daoSession, long salesAreaId,
			Basket.EOrderingMode orderMode)
	{
		// Non-positive sales area ids are not used as keys, so no basket is looked up or created
		// and null is returned.
		if (salesAreaId > 0)
		{
			final Long salesAreaIdL = salesAreaId;

			// 0.) get a populated Collection of Basket(s)
			List<Basket> queried = getBasketMap().get(salesAreaIdL); if(queried == null)
			{
				queried = new ArrayList<>(); getBasketMap().put(salesAreaIdL, queried);
			}
			// 1.) populate [if necessary] the basket for the provided OrderingType
			Basket basket = getBasket(queried, orderMode);
			if (basket == null)
			{
				// 0.) we could not find this Basket in the local cache - check the database!
				List<Basket> databaseBasketContainer = daoSession.getBasketDao().queryBuilder()
						.where(BasketDao.Properties.SalesAreaId.eq(salesAreaId))
						.where(BasketDao.Properties.OrderType.eq(orderMode.getId()))
						.orderDesc(BasketDao.Properties.Id)
						.list();
				// The query sorts by descending Id, so index 0 is the newest row. With rows 7, 5
				// and 3, row 7 is kept and cached, while rows 5 and 3 are deleted in one
				// transaction.
				if (!databaseBasketContainer.isEmpty())
				{
					// 0.) the Basket actually exists!
					if(databaseBasketContainer.size() > 1)
					{
						// this means that data was persisted whereby separate Basket rows existed for a single SalesAreaId and OrderingMode!
						try { FirebaseCrash.log(new JSONObject("{\t\"platform\": 'android',\t\"component\": '"+BasketManager.class.getSimpleName()+"',\t\"message\": 'Found multiple Baskets for a single AztecSalesArea/OrderingType!',}").toString()); } catch (JSONException e) { e.printStackTrace(); FirebaseCrash.report(e); }
						// we can resolve this issue by retaining the first Basket, but deleting the others!
						basket = databaseBasketContainer.get(0);
						// Removing index 0 first leaves only the surplus rows in the list handed
						// to deleteInTx.
						databaseBasketContainer.remove(0);
						daoSession.getBasketDao().deleteInTx(databaseBasketContainer);
					} else
					{
						basket = databaseBasketContainer.get(0);
					}

					queried.add(basket);
				} else
				{
					// 0.) the Basket does not exist [before/persisted]
					basket = new Basket(null, null, salesAreaId, orderMode.getId(), null);
					// The id read back after the insert becomes the response map key, and the null
					// entry marks a basket that has no response items yet.
					daoSession.getBasketDao().insert(basket);
					final Long id = basket.getId();
					queried.add(basket);
					// register an empty entry for the BasketResponseItem(s)
					getBasketResponseMap().put(id, null);
				}
			}
			Log.d("TXD/API", "returning basket " + basket.getId());
			return basket;
		}

		return null;
	}
	/**
	 * Maps a basket id to the most recent basketable items set for it; null means none.
	 */
	private final Map<Long, List<Basketable>> mBasketResponseMap = new HashMap();
	/**
	 * Returns the list stored by setCurrentBasketResponseItems for the resolved basket, or null
	 * when none was stored or it was cleared.
	 */
	public List<Basketable> getCurrentBasketResponseItems(final DaoSession daoSession, long salesAreaId,
			Basket.EOrderingMode orderMode)
	{
			// create cache key
			final Basket basket = getBasket(daoSession, salesAreaId, orderMode);
			final Long basketId = basket.getId();
			// get data
			return getBasketResponseMap().get(basketId);
	}
	public void setCurrentBasketResponseItems(final DaoSession daoSession, long salesAreaId,
			Basket.EOrderingMode orderMode, List<Basketable> basketReponses)
	{
		final Basket basket = getBasket(daoSession, salesAreaId, orderMode);
		if(basket != null)
		{
			if(basketReponses != null)
			{
				// Post-requisites of basketable required a repair of the daoSession link.
				IBasketableVisitor visitor = new IBasketableVisitor()
				{
					@Override
					public void onVisit(BasketItem basketItem)
					{
						// Reattaching the session lets the BasketItem resolve its database
						// relations. Reward items and vouchers need nothing here.
						basketItem.__setDaoSession(daoSession);
					}

					@Override
					public void onVisit(RewardItem rewardItem)
					{

					}

					@Override
					public void onVisit(DaoVoucher daoVoucher)
					{

					}
				};

				for (Basketable b : basketReponses)
				{
					b.onVisited(visitor);
				}

			} else
			{
				// A null list clears the response id and total on the in-memory basket; nothing is
				// written to the database here.
				basket.basketResponseId = "";
				basket.basketTotal = null;
			}
			// The list is stored even when null, so a later get returns null for this basket.
			getBasketResponseMap().put(basket.getId(), basketReponses);
		} else
		{
			Log.e("TXD/API", "Attempted to set the BasketResponseItems to a null Object reference!");
		}
	}
	public void resetCurrentBasketResponseItems(DaoSession daoSession, long salesAreaId,
			Basket.EOrderingMode orderMode)
	{
		Basket basket = getBasket(daoSession, salesAreaId, orderMode);
		if(basket != null)
		{
			final IBasketableVisitor refreshVisitor = new IBasketableVisitor()
			{
				@Override
				public void onVisit(BasketItem basketItem)
				{
					basketItem.resetChildren();
					basketItem.setDisplayRecord(null);
					basketItem.refresh();

					DisplayRecord displayRecord = basketItem.getDisplayRecord();
					if (displayRecord != null)
					{
						AztecProduct aztecProduct = displayRecord.getAztecProduct();
						if (aztecProduct != null)
						{
							aztecProduct.refresh();
						} else
						{
							Log.e("TXD/API", "AztecProduct no longer existed for a refreshed BasketItem!");
						}
					} else
					{
						Log.e("TXD/API", "DisplayRecord did not exist for a BasketItem after refresh from the database dependencies!");
					}
				}

				@Override
				public void onVisit(RewardItem rewardItem)
				{
					rewardItem.refresh();
				}

				@Override
				public void onVisit(DaoVoucher daoVoucher)
				{
					daoVoucher.refresh();
				}
			};
		} else
		{
			Log.e("TXD/API", "Attempted to reset the CurrentBasketResponseItems for a null Basket instance!");
		}
	}
	public void clearBasket(DaoSession daoSession, long salesAreaId,
			Basket.EOrderingMode orderMode)
	{
		Log.d("TXD/API", "Would normally clear basket here?");
	}
	public void resetBasket(DaoSession daoSession, long salesAreaId,
			Basket.EOrderingMode orderMode)
	{
		Basket basket = getBasket(daoSession, salesAreaId, orderMode);
		if(basket != null)
		{
			// Calls the basket's reset methods for its items and vouchers; no database rows are
			// deleted here.
			basket.resetItems();
			basket.resetVouchers();
		} else
		{
			Log.e("TXD/API", "Attempted to reset a Basket which does not exist!");
		}
	}


	private Map<Long, List<Basket>> getBasketMap()
	{
		return (mBasketMap);
	}
	private Map<Long, List<Basketable>> getBasketResponseMap()
	{
		return (mBasketResponseMap);
	}
}

/*
 * A basket entity that is used in two ways. As a greenDAO row, BasketDao persists its id, table
 * number, sales area, order type and time slot, and the items, vouchers and rewards are queried
 * lazily through the attached DaoSession. As an order snapshot, createOrderBasket builds it from a
 * server JSON response and it is passed between Android components as a Parcelable. Lazy getters
 * throw DaoException on a basket with no session, so detached snapshots depend on their item and
 * voucher lists being pre-filled. EOrderingMode turns the stored orderType int into per-mode
 * feature flags.
 */
package com.ixvonor.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixvonor.api.request.CheckBasketRequest;
import com.ixvonor.api.request.CheckVoucherRequest;
import com.obtavo.model.Accessor;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Basket implements Parcelable
{
    /**
     * Set by __setDaoSession when BasketDao attaches this entity. Baskets built from JSON or from
     * a Parcel keep it null, so delete, refresh and update throw on them.
     */
    private transient BasketDao myDao;

    private transient DaoSession daoSession;

    /**
     * The salesAreaId that aztecSalesArea was last loaded for. getAztecSalesArea queries again
     * whenever salesAreaId no longer equals it.
     */
    private transient Long aztecSalesArea__resolvedKey;

    private Long id;

    public String basketResponseId;
    private String tableNumber;

    /**
     * These defaults matter because writeToParcel unboxes tip and basketAmount with writeDouble,
     * so neither may be null when the basket is parcelled.
     */
    public Double tip = 0.0;
    public Double basketAmount = 0.0;

    /**
     * Held in memory only: neither BasketDao nor writeToParcel stores it.
     */
    public double forfeitedAmount;

    public Long venueID;
    private Long salesAreaId;

    /**
     * Lazily loaded by getRewards and not written to a Parcel, so a parcelled copy comes back
     * without rewards.
     */
    List<RewardItem> rewards;

    private List<BasketItem> items;

    private List<DaoVoucher> vouchers;

    private AztecSalesArea aztecSalesArea;

    public String braintreeToken;
    public String nonce;

    /**
     * Like accountNumber, venueID and salesAreaId, this is unboxed by writeToParcel and must be
     * non-null before parcelling.
     */
    public Double basketTotal;
    public Long accountNumber;
    public Date orderTimeStamp;
    public String moaOrderIdentifier;
    public String paymentMethod;

    /**
     * Holds an EOrderingMode id (1, 2 or 6). The default 0 and any unknown value are read as
     * ORDER_AND_PAY by getOrderMode.
     */
    private int orderType; //EOrderingMode
    private String timeSlot;

    public Basket()
    {

    }

    /**
     * Used by BasketDao.readEntity, with the arguments in table column order.
     */
    public Basket(Long id, String tableNumber, Long salesAreaId, int orderType, String timeSlot)
    {
        this.id = id;
        this.tableNumber = tableNumber;
        this.salesAreaId = salesAreaId;
        this.orderType = orderType;
        this.timeSlot = timeSlot;
    }


    /**
     * Scans the lazily loaded item list linearly and returns the first item with a matching id, or
     * null when none matches. This can trigger a database query on first use.
     */
    public BasketItem getBasketItemById(long id)
    {
        List<BasketItem> items = getItems();

        for (BasketItem item : items)
            if (item.getId().longValue() == id)
                return item;

        return null;
    }


    /**
     * Sums item cost times quantity in float. For example, items of 2.50 x 2 and 1.00 x 3 give
     * 8.0. Float rounding can show on large or fractional totals.
     */
    public float getBasketCost()
    {
        float total = 0f;

        List<BasketItem> items = getItems();

        for (BasketItem i : items)
            total += i.getItemCost() * i.getQuantity();

        return total;
    }

    /**
     * Deletes vouchers, this basket's rewards and every item from the database. It then drops the
     * cached item list so the next getItems queries again, and clears the time slot.
     */
    public void emptyBasket()
    {
        //make a deep removal of the entire contents of the basket
        removeVouchers();

        if (getRewards() != null)
            for (RewardItem reward : new ArrayList<>(getRewards()))
                if (getId() == reward.getBasketId())
                {
                    Accessor.getCurrent().getCurrentBasket().getRewards().remove(reward);
                    reward.delete();
                }

        List<BasketItem> items = getItems();

        // deleteDeep is applied to each item before the cache is cleared, so nothing is deleted
        // once items is null.
        for (BasketItem basketItem : items)
            basketItem.deleteDeep();

        this.items = null;
        refreshTimeSlot();
    }

    /**
     * Only vouchers whose basket id equals this basket's id are deleted, so the id must be
     * non-null whenever vouchers are present. The cache is then set to null so the next
     * getVouchers queries again.
     */
    public void removeVouchers()
    {
        if (getVouchers() != null)
            for (DaoVoucher daoVoucher : getVouchers())
                if (this.getId().equals(daoVoucher.getBasketId()))
                    daoVoucher.delete();

        this.vouchers = null;
    }

    /**
     * Builds a detached order basket from a server response. basketTotal, basketId,
     * moaOrderIdentifier, accountNumber and venueId are required, and a missing one throws
     * JSONException. The other keys are optional and have fallbacks.
     */
    public static Basket createOrderBasket(JSONObject basketObject) throws JSONException
    {
        Basket basketResponse = new Basket();

        // The lists are created up front so getItems and getVouchers return them instead of
        // touching the DaoSession, which this basket never has.
        basketResponse.items = new ArrayList<>(0);
        basketResponse.vouchers = new ArrayList<>(0);

        basketResponse.basketTotal = basketObject.getDouble("basketTotal");
        basketResponse.basketResponseId = basketObject.getString("basketId");

        if (basketObject.has("tableNumber"))
            basketResponse.tableNumber = String.valueOf(basketObject.getInt("tableNumber"));

        if (basketObject.has("timeSlot"))
        {
            basketResponse.timeSlot = String.valueOf(basketObject.getString("timeSlot"));
            Log.d("TXD/API", "got timeslot back");
            // Any response carrying a time slot is marked click-and-collect (id 2), whatever else
            // it contains.
            basketResponse.setOrderType(EOrderingMode.CLICK_AND_COLLECT.getId());
        }

        if (basketObject.has("salesAreaId"))
            basketResponse.salesAreaId = basketObject.getLong("salesAreaId");
        else
            basketResponse.salesAreaId = (long) -1;


        basketResponse.orderTimeStamp = Util.getDate(basketObject, "orderTimestamp");
        basketResponse.moaOrderIdentifier = basketObject.getString("moaOrderIdentifier");

        basketResponse.accountNumber = basketObject.getLong("accountNumber");
        basketResponse.venueID = basketObject.getLong("venueId");

        // Falls back to a fixed payment method name when paidBy is absent.
        basketResponse.paymentMethod = basketObject.optString("paidBy", "PayPal");

        if (basketObject.has("braintreeToken"))
            basketResponse.braintreeToken = basketObject.getString("braintreeToken");

        if (basketObject.has("basket"))
        {
            JSONArray basketItems = basketObject.getJSONArray("basket");
            int count = basketItems.length();

            for (int i = 0; i < count; i++)
            {
                // Each JSON line becomes one BasketItem, and the response order is kept.
                BasketItem responseBasketItem = CheckBasketRequest.createResponseBasketItem(basketItems.getJSONObject(i));
                basketResponse.items.add(responseBasketItem);
            }
        }

        basketResponse.vouchers = new ArrayList<>(0);

        if (basketObject.has("voucherLines"))
        {
            JSONArray voucherItems = basketObject.getJSONArray("voucherLines");
            int count = voucherItems.length();

            for (int i = 0; i < count; i++)
            {
                DaoVoucher responseVoucher = CheckVoucherRequest.createResponseVoucher(voucherItems.getJSONObject(i), null, -1L);
                basketResponse.vouchers.add(responseVoucher);
            }
        }

        return basketResponse;
    }


    /**
     * Reads fields in exactly the order writeToParcel wrote them, so the two must change together.
     * id, the DAO session, rewards and forfeitedAmount are not carried, so the copy is detached.
     */
    protected Basket(Parcel in)
    {
        items = in.createTypedArrayList(BasketItem.CREATOR);
        vouchers = in.createTypedArrayList(DaoVoucher.CREATOR);
        basketResponseId = in.readString();
        tableNumber = in.readString();

        basketTotal = in.readDouble();
        tip = in.readDouble();
        basketAmount = in.readDouble();
        orderTimeStamp = (Date) in.readSerializable();
        moaOrderIdentifier = in.readString();
        braintreeToken = in.readString();
        accountNumber = in.readLong();
        paymentMethod = in.readString();
        venueID = in.readLong();
        salesAreaId = in.readLong();
        timeSlot = in.readString();
        orderType = in.readInt();
    }

    /**
     * Each constant stores the id kept in orderType and overrides four feature flags.
     * ORDER_AND_PAY supports all four, CLICK_AND_COLLECT none, and PAY_MY_BILL only guest
     * checkout.
     */
    public enum EOrderingMode
    {
        ORDER_AND_PAY(1)
                {
                    @Override
                    public boolean isTableSelectionSupported()
                    {
                        return true;
                    }

                    @Override
                    public boolean isReOrderingSupported()
                    {
                        return true;
                    }

                    @Override
                    public boolean isWaitTimeSupported()
                    {
                        return true;
                    }

                    @Override
                    public boolean isSupportsGuestCheckout()
                    {
                        return true;
                    }

                },

        CLICK_AND_COLLECT(2)
                {
                    @Override
                    public boolean isTableSelectionSupported()
                    {
                        return false;
                    }

                    @Override
                    public boolean isReOrderingSupported()
                    {
                        return false;
                    }

                    @Override
                    public boolean isWaitTimeSupported()
                    {
                        return false;
                    }

                    @Override
                    public boolean isSupportsGuestCheckout()
                    {
                        return false;
                    }

                },

        PAY_MY_BILL(6)
                {
                    @Override
                    public boolean isTableSelectionSupported()
                    {
                        return false;
                    }

                    @Override
                    public boolean isReOrderingSupported()
                    {
                        return false;
                    }

                    @Override
                    public boolean isWaitTimeSupported()
                    {
                        return false;
                    }

                    @Override
                    public boolean isSupportsGuestCheckout()
                    {
                        return true;
                    }
                };

        /**
         * The numeric value persisted in the ORDER_TYPE column and compared by getOrderMode.
         */
        private int mId;

        EOrderingMode(int id)
        {
            mId = id;
        }

        public int getId()
        {
            return mId;
        }

        public abstract boolean isTableSelectionSupported();

        public abstract boolean isReOrderingSupported();

        public abstract boolean isWaitTimeSupported();

        public abstract boolean isSupportsGuestCheckout();

    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order must mirror the Parcel constructor. The lists go through writeTypedList, so
     * a null list comes back as null rather than empty. Null boxed numbers throw
     * NullPointerException on unboxing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(items);
        dest.writeTypedList(vouchers);
        dest.writeString(basketResponseId);
        dest.writeString(tableNumber);

        dest.writeDouble(basketTotal);
        dest.writeDouble(tip);
        dest.writeDouble(basketAmount);
        dest.writeSerializable(orderTimeStamp);
        dest.writeString(moaOrderIdentifier);
        dest.writeString(braintreeToken);
        dest.writeLong(accountNumber);
        dest.writeString(paymentMethod);
        dest.writeLong(venueID);
        dest.writeLong(salesAreaId);
        dest.writeString(timeSlot);
        dest.writeInt(orderType);
    }


    /**
     * Lets Android recreate a basket from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<Basket> CREATOR = new Parcelable.Creator<Basket>()
    {
        public Basket createFromParcel(Parcel in)
        {
            return new Basket(in);
        }

        public Basket[] newArray(int size)
        {
            return new Basket[size];
        }
    };

    public Long getId()
    {
        return this.id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getTableNumber()
    {
        return this.tableNumber;
    }

    public void setTableNumber(String tableNumber)
    {
        this.tableNumber = tableNumber;
    }

    public Long getSalesAreaId()
    {
        return this.salesAreaId;
    }

    public void setSalesAreaId(Long salesAreaId)
    {
        this.salesAreaId = salesAreaId;
    }

    /**
     * resolved to-one relationship, resolved on first access.
     */
    public AztecSalesArea getAztecSalesArea()
    {
        Long __key = this.salesAreaId;
        // A load happens on the first call and again whenever salesAreaId has changed since the
        // last resolution.
        if (aztecSalesArea__resolvedKey == null || !aztecSalesArea__resolvedKey.equals(__key))
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            AztecSalesAreaDao targetDao = daoSession.getAztecSalesAreaDao();
            AztecSalesArea aztecSalesAreaNew = targetDao.load(__key);
            // Only the assignment is locked; the query runs outside it. Concurrent callers may
            // each load, and the last write wins.
            synchronized (this)
            {
                aztecSalesArea = aztecSalesAreaNew;
                aztecSalesArea__resolvedKey = __key;
            }
        }
        return aztecSalesArea;
    }

    /**
     * Sets a resolved to-one relationship, also setting the foreign key
     * field accordingly.
     */
    public void setAztecSalesArea(AztecSalesArea aztecSalesArea)
    {
        synchronized (this)
        {
            this.aztecSalesArea = aztecSalesArea;
            // Passing null clears the foreign key as well, so the stored salesAreaId follows the
            // object.
            salesAreaId = aztecSalesArea == null ? null : aztecSalesArea.getId();
            aztecSalesArea__resolvedKey = salesAreaId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<BasketItem> getItems()
    {
        // The query runs outside the lock, and the second null check keeps whichever result was
        // stored first, so concurrent loaders end up sharing one list instance.
        if (items == null)
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            BasketItemDao targetDao = daoSession.getBasketItemDao();
            // Items are selected by this basket's id. A basket not yet inserted has a null id.
            List<BasketItem> itemsNew = targetDao._queryBasket_Items(id);
            synchronized (this)
            {
                if (items == null)
                {
                    items = itemsNew;
                }
            }
        }
        return items;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetItems()
    {
        // Only the cache is cleared; no rows are deleted.
        items = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete()
    {
        // The three database calls below all need an attached DAO and throw otherwise.
        if (myDao == null)
        {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh()
    {
        if (myDao == null)
        {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update()
    {
        if (myDao == null)
        {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<DaoVoucher> getVouchers()
    {
        if (vouchers == null)
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            DaoVoucherDao targetDao = daoSession.getDaoVoucherDao();
            // Same lazy pattern as getItems, keyed on this basket's id.
            List<DaoVoucher> vouchersNew = targetDao._queryBasket_Vouchers(id);
            synchronized (this)
            {
                if (vouchers == null)
                {
                    vouchers = vouchersNew;
                }
            }
        }
        return vouchers;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetVouchers()
    {
        vouchers = null;
    }

    public int getOrderType()
    {
        return orderType;
    }

    /**
     * Matches orderType against each mode's id. For example, 6 gives PAY_MY_BILL, while 3 or 0
     * matches nothing and falls back to ORDER_AND_PAY.
     */
    public EOrderingMode getOrderMode()
    {
        for (EOrderingMode om : EOrderingMode.values())
            if (om.getId() == orderType)
                return om;
        //otherwise order-and-pay is the default.
        return EOrderingMode.ORDER_AND_PAY;
    }

    public void setOrderType(int orderType)
    {
        this.orderType = orderType;
    }

    public String getTimeSlot()
    {
        return timeSlot;
    }

    /**
     * Sets an empty string rather than null, so BasketDao stores "" in TIME_SLOT instead of NULL.
     */
    public void refreshTimeSlot()
    {
        timeSlot = "";
    }

    public void setTimeSlot(String timeSlot)
    {
        this.timeSlot = timeSlot;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<RewardItem> getRewards()
    {
        if (rewards == null)
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            RewardItemDao targetDao = daoSession.getRewardItemDao();
            // Same lazy pattern as getItems. emptyBasket deletes matching rewards without
            // resetting this cache.
            List<RewardItem> rewardsNew = targetDao._queryBasket_Rewards(id);
            synchronized (this)
            {
                if (rewards == null)
                {
                    rewards = rewardsNew;
                }
            }
        }
        return rewards;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetRewards()
    {
        rewards = null;
    }

    public double getForfeitedAmount()
    {
        return forfeitedAmount;
    }

    /**
     * Only overwrites the in-memory amount; nothing is persisted.
     */
    public void setForfeitedAmount(double reward)
    {
        forfeitedAmount = reward;
    }

    public void resetForfeitedAmount()
    {
        forfeitedAmount = 0;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession)
    {
        // Passing null detaches the basket: the DAO reference becomes null too, and lazy loads and
        // database calls start throwing.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBasketDao() : null;
    }
}

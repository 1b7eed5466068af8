/*
 * Holds one REWARD_ITEM row and takes part in the basket as a Basketable. A visitor calls
 * onVisited, the basket groups the item under a fixed group id and name, and convertToJSON sends
 * only its id with a quantity of one. Once its DAO attaches a session it can delete, update and
 * refresh itself, and it writes its stored fields to a Parcel; the selected flag exists only in
 * memory.
 */
package com.ixvonor.data;

import android.os.Parcel;

import com.ixvonor.api.request.CheckBasketRequest;
import com.obtavo.model.Accessor;

import java.text.NumberFormat;
import java.util.Locale;

import org.greenrobot.greendao.DaoException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity mapped to table "REWARD_ITEM".
 */
public class RewardItem implements IBasketableVisitor.Basketable {

    private Long id;
    private String aztecId;
    private String name;
    private Double itemPrice;
    private Double itemDiscountPercent;
    /**
     * Nullable link to a Basket; RewardItemDao finds a basket's rewards by this column.
     */
    private Long basketId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RewardItemDao myDao;

    /**
     * Not a column in RewardItemDao and not written by writeToParcel, so a freshly loaded item
     * starts unselected.
     */
    private transient boolean selected;

    public RewardItem() {
    }

    public RewardItem(Long id, String aztecId, String name, Double itemPrice, Double itemDiscountPercent, Long basketId) {
        this.id = id;
        this.aztecId = aztecId;
        this.name = name;
        this.itemPrice = itemPrice;
        this.itemDiscountPercent = itemDiscountPercent;
        this.basketId = basketId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRewardItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAztecId() {
        return aztecId;
    }

    public void setAztecId(String aztecId) {
        this.aztecId = aztecId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(Double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public Double getItemDiscountPercent() {
        return itemDiscountPercent;
    }

    public void setItemDiscountPercent(Double itemDiscountPercent) {
        this.itemDiscountPercent = itemDiscountPercent;
    }

    public Long getBasketId() {
        return basketId;
    }

    public void setBasketId(Long basketId) {
        this.basketId = basketId;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * Leaves basketId null, for a reward that is not yet tied to a basket.
     */
    public RewardItem(Long id, String aztecId, String name, Double itemPrice, Double itemDiscountPercent) {
        this(id, aztecId, name, itemPrice, itemDiscountPercent, null);
    }

    public String getRewardName() {
        return name;
    }

    /**
     * A discount takes precedence over a price: 25.0 gives "25% off" even if a price is set; a
     * price of 4.5 on its own is formatted as currency for the current venue's locale; with
     * neither set, the result is an empty string.
     */
    public String getValueText() {
        if (itemDiscountPercent != null) {
            return String.format(Locale.UK, "%.0f%% off", itemDiscountPercent);
        }
        if (itemPrice != null) {
            return NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale()).format(itemPrice);
        }
        return "";
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void onVisited(IBasketableVisitor visitor) {
        visitor.onVisit(this);
    }

    @Override
    public long getBasketGroupId() {
        // Returns the same value for every reward, so all rewards fall into one basket group.
        return -2;
    }

    @Override
    public String getBasketGroupName() {
        return "Rewards to apply";
    }

    @Override
    public int getQuantity() {
        // A reward always counts as one unit, which convertToJSON sends as the quantity.
        return 1;
    }

    @Override
    public BasketItem getBasketItem() {
        return null;
    }

    @Override
    public JSONObject convertToJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // org.json removes a key when put receives null, so an item with no id is sent without a
        // reward id.
        json.put(CheckBasketRequest.KEY_LOYALTY_REWARD_ID, id);
        json.put(CheckBasketRequest.KEY_QUANTITY, getQuantity());
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order, using writeValue for the nullable boxed ones,
        // so any reader must read them back in exactly this order.
        dest.writeValue(id);
        dest.writeString(aztecId);
        dest.writeString(name);
        dest.writeValue(itemPrice);
        dest.writeValue(itemDiscountPercent);
        dest.writeValue(basketId);
    }
}

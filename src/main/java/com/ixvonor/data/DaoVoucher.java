/*
 * Represents a voucher attached to a basket, acting both as a greenDAO entity with a lazily
 * resolved to-one Basket and as a Basketable that can be parceled and converted to JSON. Visitors
 * reach it through onVisited, which calls back onVisit with this object. The stored fields travel
 * through a Parcel in one fixed order. The session, DAO and cached Basket are not written, so a
 * voucher rebuilt from a Parcel is detached until __setDaoSession is called. getBasket, delete,
 * refresh and update all need that session and throw DaoException without it.
 */
package com.ixvonor.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.request.CheckVoucherRequest;

import org.greenrobot.greendao.DaoException;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoVoucher implements IBasketableVisitor.Basketable {


    @Override
    public void onVisited(IBasketableVisitor visitor){
        // Passing this with its concrete type lets the visitor pick its DaoVoucher handling
        // without casting.
        visitor.onVisit(this);
    }

    public static final Parcelable.Creator<DaoVoucher> CREATOR = new Parcelable.Creator<DaoVoucher>() {
        @Override
        public DaoVoucher createFromParcel(Parcel in) {
            return new DaoVoucher(in);
        }

        @Override
        public DaoVoucher[] newArray(int size) {
            return new DaoVoucher[size];
        }
    };

    protected DaoVoucher(Parcel in){
        // The id is written as a string, empty when absent
        String label = in.readString();
        // Reads must follow writeToParcel's order exactly; the id is parsed only when
        // iOrderClient.isValidEntity accepts the string, and otherwise stays null.
        id = iOrderClient.isValidEntity(label) ? Long.parseLong(label): null;
        voucherCode = in.readString();
        basketId = in.readLong();
        type = in.readString();
        name = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        voucherQuantity = in.readInt();
        itemQuantity = in.readInt();
        // readValue pairs with writeValue so a null amount survives the round trip, which a plain
        // readDouble could not carry.
        amount = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Converts the Long id to text, with an empty string for null, which the Parcel
        // constructor turns back into a Long or null.
        dest.writeString(id != null ? Long.toString(id): "");
        dest.writeString(voucherCode);
        dest.writeLong(basketId);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeInt(voucherQuantity);
        dest.writeInt(itemQuantity);
        dest.writeValue(amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every voucher reports group id -1 and the same fixed group name, so all vouchers fall into
     * one basket group.
     */
    @Override
    public long getBasketGroupId() {
        return -1;
    }

    @Override
    public String getBasketGroupName() {
        return "Vouchers to apply";
    }

    @Override
    public int getQuantity() {
        return getVoucherQuantity();
    }

    @Override
    public BasketItem getBasketItem() {
       // Returns null for every voucher; no BasketItem backs it.
       return null;
    }

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient DaoVoucherDao myDao;

    private Long id;
    private String voucherCode;
    private long basketId;
    private String type;
    private String name;
    private String description;
    private String imageUrl;
    private int voucherQuantity;
    private int itemQuantity;
    private Double amount;

    /** Used to resolve relations */
    private transient Long basket__resolvedKey;

    /** Cached to-one basket relation. */
    private transient Basket basket;

    @Override
    public JSONObject convertToJSON() throws JSONException {
        return CheckVoucherRequest.convertToJSON(this);
    }

    public DaoVoucher() {
    }

    public DaoVoucher(Long id, String voucherCode, long basketId, String type, String name, String description, String imageUrl, int voucherQuantity, int itemQuantity, Double amount) {
        this.id = id;
        this.voucherCode = voucherCode;
        this.basketId = basketId;
        this.type = type;
        this.name = name;
        this.description = description;
        this.imageUrl = imageUrl;
        this.voucherQuantity = voucherQuantity;
        this.itemQuantity = itemQuantity;
        this.amount = amount;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao is derived from the session, so passing null detaches the entity and makes delete,
        // refresh and update throw.
        myDao = daoSession != null ? daoSession.getDaoVoucherDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getVoucherQuantity() {
        return voucherQuantity;
    }

    public void setVoucherQuantity(int voucherQuantity) {
        this.voucherQuantity = voucherQuantity;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(int itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public long getBasketId() {
        return basketId;
    }

    public void setBasketId(long basketId) {
        this.basketId = basketId;
    }

    /** To-one relationship, resolved on first access. */
    public Basket getBasket() {
        long __key = this.basketId;
        // The cached Basket is reused only while basketId equals the key it was loaded for. After
        // setBasketId changes the id, the next call reloads. The first call always loads because
        // the resolved key starts null.
        if (basket__resolvedKey == null || !basket__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Basket basketNew = daoSession.getBasketDao().load(__key);
            // The load runs outside the lock; only the pair of cache fields is updated together
            // under it.
            synchronized (this) {
                basket = basketNew;
            	basket__resolvedKey = __key;
            }
        }
        return basket;
    }

    public void setBasket(Basket basket) {
        // basketId is a primitive long, so there is no null key to store for a missing basket.
        if (basket == null) {
            throw new DaoException("To-one property 'basketId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.basket = basket;
            // Sets the id and the resolved key together so the next getBasket returns this object
            // without reloading.
            basketId = basket.getId();
            basket__resolvedKey = basketId;
        }
    }

    /**
     * Convenient call for {@link DaoVoucherDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity built with a constructor or from a
        // Parcel fails here until it is attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link DaoVoucherDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link DaoVoucherDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}

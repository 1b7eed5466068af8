/*
 * Models one persisted basket line as a tree node: each item points to its parent through
 * parentId, and getChildren loads the items that point back to it. Foreign keys are stored as
 * plain fields, and the related course, choice group, portion choice group displays and display
 * record are loaded on first access through the DaoSession given by __setDaoSession. That session
 * must be set before any relation getter, delete, refresh, update or deleteDeep, or they throw
 * DaoException. getItemCost prices an item either by grouping its children per choice group
 * through ChoiceUtil or by summing tariff and portion prices recursively. Parcelable support
 * copies the item and its children downward, without the session or relation caches.
 */
package com.ixvonor.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.request.CheckBasketRequest;
import com.obtavo.model.Accessor;
import com.alnomex.choices.util.ChoiceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.DaoException;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketItem implements IBasketableVisitor.Basketable, Parcelable {

    /**
     * Equals zero, the lineId value for which isQuantityImplicit returns false.
     */
    public static final int LINE_ITEM_UNININITIALIZED = 0;

    /**
     * Nullable primary key; it stays null on a new entity until the DAO insert assigns it, which
     * getSafeId relies on.
     */
    private Long id;

    private Date dateAdded;

    private int courseSortOrder;

    /**
     * Public and not in the persisted-column constructor; writeToParcel does not write it, so it
     * comes back as zero after a parcel round trip.
     */
    public long loyaltyRewardId;

    /**
     * Price used by getItemCostFromBasketApiResponse for ingredient items and for items with no
     * display record.
     */
    public double tariffPrice;

    public long promotionId;

    public String promotionName;

    /**
     * A positive value makes isQuantityImplicit true.
     */
    public long lineId;


    /**
     * Loads every PortionChoiceGroupDisplay row and scans linearly for a matching id, so each call
     * costs a full table load. It uses the Accessor's current session rather than this entity's,
     * so it also works for detached items. It returns null when isValidEntity rejects the id or no
     * row matches.
     */
    public static final PortionChoiceGroupDisplay getSafePortionChoiceGroupDisplay(String portionChoiceGroupId) {
        PortionChoiceGroupDisplay portionChoiceGroupDisplay = null;

        if (iOrderClient.isValidEntity(portionChoiceGroupId)) {

            final List<PortionChoiceGroupDisplay> portionChoiceGroupDisplays = Accessor.getCurrent().getDaoSession().getPortionChoiceGroupDisplayDao().loadAll();

            for (final PortionChoiceGroupDisplay record : portionChoiceGroupDisplays) {
                if (portionChoiceGroupId.equals(record.getId())) {
                    portionChoiceGroupDisplay = record;
                    break;
                }
            }
        }

        return portionChoiceGroupDisplay;
    }

    /**
     * Unlike getPortionChoiceGroup, this needs no attached session and never throws DaoException
     * for a detached item.
     */
    public final PortionChoiceGroupDisplay getSafePortionChoiceGroupDisplay() {
        return getSafePortionChoiceGroupDisplay(getPortionChoiceGroupDisplayId());
    }

    public final PortionChoiceGroupDisplay getSafeSubPortionChoiceGroupDisplay() {
        return getSafePortionChoiceGroupDisplay(getPortionSubChoiceGroupDisplayId());
    }

    // Reserves an id by inserting a temporary item and deleting it again in one transaction
    public static final Long getSafeId() {
        // A one-element array lets the anonymous Runnable hand the id back out; -1 stays only if
        // the body never assigns it.
        long[] basketItemIn = new long[] { -1 };

        Accessor.getCurrent().getDaoSession().runInTx(new Runnable() {

            @Override
            public final void run() {
                final BasketItem basketItem = new BasketItem();
                basketItem.setDateAdded(new Date());
                // The insert fills in basketItem's id, which is read on the next line before the
                // row is removed.
                Accessor.getCurrent().getDaoSession().getBasketItemDao().insert(basketItem);
                basketItemIn[0] = basketItem.getId();

                // Deletes the row by query without detaching entities, so the row is gone but any
                // cached entity object is left in place.
                Accessor.getCurrent().getDaoSession().getBasketItemDao().queryBuilder().where(BasketItemDao.Properties.Id.eq(basketItemIn[0])).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });

        // The returned id no longer has a row behind it; the Long is auto-unboxed into the array
        // and boxed again here.
        return basketItemIn[0];
    }

    private Course course;

    /**
     * Null means not loaded: getChildren queries the database only while this is null, and
     * addChild creates a local list instead.
     */
    private List<BasketItem> children;

    private int quantity;

    private Long menuId;

    private long basketId;

    private int portionTypeId;

    /**
     * Nullable, unlike portionTypeId; it is parcelled as a serializable so null survives the round
     * trip.
     */
    private Integer choiceIndex;

    private Integer subChoiceIndex;

    private Long choiceGroupId;

    private AztecChoiceGroup aztecChoiceGroup;

    private String portionChoiceGroupDisplayId;

    private PortionChoiceGroupDisplay portionChoiceGroup;

    private String portionSubChoiceGroupDisplayId;

    private PortionChoiceGroupDisplay subPortionChoiceContainer;

    /**
     * May be null; getCourseId maps null to -1.
     */
    private Long courseId;

    private String displayRecordUId;

    private DisplayRecord displayRecord;

    private Long parentId;

    private boolean isDefault;

    /**
     * Cached parent for parentId; the Parcel constructor always leaves it null because
     * writeToParcel writes a null placeholder.
     */
    private BasketItem parent;

    public long ingredientId;

    public String itemName;

    public BasketItem() {
    }

    /**
     * Fills only the persisted columns. The public fields such as tariffPrice, lineId and
     * ingredientId, the relation caches and the DAO session are left at their defaults.
     */
    public BasketItem(Long id, Date dateAdded, int courseSortOrder, int quantity, int portionTypeId, Integer choiceIndex, Integer subChoiceIndex, Long menuId, long basketId, String portionChoiceGroupDisplayId,
            String portionSubChoiceGroupDisplayId, Long courseId, String displayRecordUId, Long parentId, boolean isDefault, Long choiceGroupId) {
        this.id = id;
        this.dateAdded = dateAdded;
        this.courseSortOrder = courseSortOrder;
        this.quantity = quantity;
        this.portionTypeId = portionTypeId;
        this.choiceIndex = choiceIndex;
        this.subChoiceIndex = subChoiceIndex;
        this.menuId = menuId;
        this.basketId = basketId;
        this.portionChoiceGroupDisplayId = portionChoiceGroupDisplayId;
        this.portionSubChoiceGroupDisplayId = portionSubChoiceGroupDisplayId;
        this.courseId = courseId;
        this.displayRecordUId = displayRecordUId;
        this.parentId = parentId;
        this.isDefault = isDefault;
        this.choiceGroupId = choiceGroupId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * shifts every later read. Children are rebuilt recursively through CREATOR. No DAO session is
     * restored, so relation getters throw until __setDaoSession is called.
     */
    protected BasketItem(Parcel in) {
        id = (Long) in.readSerializable();
        quantity = in.readInt();
        tariffPrice = in.readDouble();
        promotionId = in.readLong();
        promotionName = in.readString();
        lineId = in.readLong();
        ingredientId = in.readLong();
        itemName = in.readString();
        basketId = in.readLong();
        portionTypeId = in.readInt();
        courseId = (Long) in.readSerializable();
        courseSortOrder = in.readInt();
        choiceIndex = (Integer) in.readSerializable();
        subChoiceIndex = (Integer) in.readSerializable();
        choiceGroupId = (Long) in.readSerializable();
        portionChoiceGroupDisplayId = in.readString();
        portionSubChoiceGroupDisplayId = in.readString();
        displayRecordUId = in.readString();
        parent = in.readParcelable(BasketItem.class.getClassLoader());
        children = in.createTypedArrayList(BasketItem.CREATOR);
        isDefault = in.readInt() == 1;
        menuId = in.readLong();
        parentId = (Long) in.readSerializable();
        dateAdded = (Date) in.readSerializable();
    }

    /**
     * Required by Parcelable; it is also the creator used for the typed child list in the Parcel
     * constructor.
     */
    public static final Creator<BasketItem> CREATOR = new Creator<BasketItem>() {
        @Override
        public BasketItem createFromParcel(Parcel in) {
            return new BasketItem(in);
        }

        @Override
        public BasketItem[] newArray(int size) {
            return new BasketItem[size];
        }
    };

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDateAdded() {
        return this.dateAdded;
    }

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getCourseSortOrder() {
        return this.courseSortOrder;
    }

    public void setCourseSortOrder(int courseSortOrder) {
        this.courseSortOrder = courseSortOrder;
    }

    /**
     * Goes through getCourse, so it throws DaoException on a detached item; an item with no course
     * yields an empty string.
     */
    @Override
    public String getBasketGroupName() {
        return getCourse() != null ? getCourse().getDisplayName() : "";
    }

    /**
     * Auto-unboxes getCourseId, which returns -1 when no course is set, so this never unboxes
     * null.
     */
    @Override
    public long getBasketGroupId() {
        return getCourseId();
    }

    @Override
    public int getQuantity() {
        return this.quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getPortionTypeId() {
        return this.portionTypeId;
    }

    public void setPortionTypeId(int portionTypeId) {
        this.portionTypeId = portionTypeId;
    }

    public Integer getChoiceIndex() {
        return this.choiceIndex;
    }

    public void setChoiceIndex(Integer choiceIndex) {
        this.choiceIndex = choiceIndex;
    }

    public Integer getSubChoiceIndex() {
        return this.subChoiceIndex;
    }

    public void setSubChoiceIndex(Integer subChoiceIndex) {
        this.subChoiceIndex = subChoiceIndex;
    }

    public Long getMenuId() {
        return this.menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public long getBasketId() {
        return this.basketId;
    }

    public void setBasketId(long basketId) {
        this.basketId = basketId;
    }

    public String getPortionSubChoiceGroupDisplayId() {
        return this.portionSubChoiceGroupDisplayId;
    }

    public void setPortionSubChoiceGroupDisplayId(String portionSubChoiceGroupDisplayId) {
        this.portionSubChoiceGroupDisplayId = portionSubChoiceGroupDisplayId;
    }

    public Long getCourseId() {
        // Example: a null courseId returns -1, while a stored 4 returns 4.
        return this.courseId != null ? this.courseId : -1;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public String getDisplayRecordUId() {
        return this.displayRecordUId;
    }

    public Long getParentId() {
        return this.parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /** To-one relationship, resolved on first access. */
    public PortionChoiceGroupDisplay getSubPortionChoiceContainer() {
        // Reloads when no key has been resolved yet or the cached key differs from the current
        // foreign key, so a null foreign key triggers a load on every call. Loading needs the
        // attached session and throws DaoException otherwise.
        String __key = this.portionSubChoiceGroupDisplayId;
        if (subPortionChoiceContainer__resolvedKey == null
                || subPortionChoiceContainer__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            PortionChoiceGroupDisplayDao targetDao = daoSession
                    .getPortionChoiceGroupDisplayDao();
            PortionChoiceGroupDisplay subPortionChoiceContainerNew = targetDao
                    .load(__key);
            // Sets the cached object and its key together, so other synchronized accesses see a
            // matching pair.
            synchronized (this) {
                subPortionChoiceContainer = subPortionChoiceContainerNew;
                subPortionChoiceContainer__resolvedKey = __key;
            }
        }
        return subPortionChoiceContainer;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setSubPortionChoiceContainer(
            PortionChoiceGroupDisplay subPortionChoiceContainer) {
        // Keeps the foreign key, cached object and resolved key in step, so the next get returns
        // this object without a database load.
        synchronized (this) {
            this.subPortionChoiceContainer = subPortionChoiceContainer;
            portionSubChoiceGroupDisplayId = subPortionChoiceContainer == null
                    ? null
                    : subPortionChoiceContainer.getId();
            subPortionChoiceContainer__resolvedKey = portionSubChoiceGroupDisplayId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Course getCourse() {
        // Same lazy pattern as the other to-one getters, keyed on courseId; getBasketGroupName
        // depends on it.
        Long __key = this.courseId;
        if (course__resolvedKey == null
                || !course__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            CourseDao targetDao = daoSession.getCourseDao();
            Course courseNew = targetDao.load(__key);
            synchronized (this) {
                course = courseNew;
                course__resolvedKey = __key;
            }
        }
        return course;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setCourse(Course course) {
        synchronized (this) {
            this.course = course;
            courseId = course == null ? null : course.getId();
            course__resolvedKey = courseId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public BasketItem getParent() {
        // Loads the parent row by parentId with the same resolve-on-key-change rule;
        // getParentAztecPortion depends on it.
        Long __key = this.parentId;
        if (parent__resolvedKey == null
                || !parent__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            BasketItemDao targetDao = daoSession
                    .getBasketItemDao();
            BasketItem parentNew = targetDao.load(__key);
            synchronized (this) {
                parent = parentNew;
                parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setParent(BasketItem parent) {
        synchronized (this) {
            this.parent = parent;
            parentId = parent == null ? null : parent.getId();
            parent__resolvedKey = parentId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<BasketItem> getChildren() {
        // The first load queries children by this item's id. The second null check inside the lock
        // keeps whichever list was stored first if two threads load at once.
        if (children == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            BasketItemDao targetDao = daoSession.getBasketItemDao();
            List<BasketItem> childrenNew = targetDao
                    ._queryBasketItem_Children(id);
            synchronized (this) {
                if (children == null) {
                    children = childrenNew;
                }
            }
        }
        return children;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChildren() {
        // Only clears the cached list; a list built by addChild is discarded too, and the next
        // getChildren queries the database.
        children = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Deletes only this row; deleteDeep removes the whole subtree first.
        if (myDao == null) {
            throw new DaoException(
                    "Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException(
                    "Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException(
                    "Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public final boolean isQuantityImplicit() {
        // Example: the default lineId of 0 gives false, while a lineId of 12 gives true.
        return (lineId > 0);
    }

    @Override
    public JSONObject convertToJSON() throws JSONException {
        return CheckBasketRequest.convertToJSON(this);
    }

    /**
     * Groups children by choice group and prices each group with ChoiceUtil, then adds this item's
     * portion price. If no child has a choice group, it falls back to
     * getItemCostFromBasketApiResponse. Any exception is logged and the cost becomes 0.
     */
    public float getItemCost(){
        try {
            // Re-applying the current session also rebuilds myDao from it before any child work.
            __setDaoSession(this.daoSession);
            float cost = 0;

            List<BasketItem> items = new ArrayList<>();

            Map<Long,List<BasketItem>> map = new HashMap<>();
            // Ingredient items use only children already in memory, with no database query; other
            // items go through getChildren, which loads them when needed.
            if(ingredientId > 0) {
                if(children != null) {
                    items = children;
                }
            } else {
                items = getChildren();
            }

            for (BasketItem item : items) {
                // Each child gets this item's session so its lazy getAztecChoiceGroup can load.
                item.__setDaoSession(this.daoSession);
                AztecChoiceGroup aztecChoiceGroup = item.getAztecChoiceGroup();
                if (aztecChoiceGroup != null) {
                    // Example: children A and B in choice group 7 and C in group 9 give the map
                    // {7:[A,B], 9:[C]}, which leads to two ChoiceUtil calls.
                    List<BasketItem> basketItems = map.get(aztecChoiceGroup.getId());
                    if (basketItems == null) {
                        basketItems = new ArrayList<>();
                    }
                    basketItems.add(item);

                    map.put(aztecChoiceGroup.getId(), basketItems);
                }
            }

            if (map.size() > 0) {
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();

                    if (pair.getValue() != null && ((List) pair.getValue()).size() > 0) {
                        // The inclusive value comes from the first item in the list; every item in
                        // that list was keyed by the same group id.
                        cost += ChoiceUtil.getBasketChoiceCost(((BasketItem) ((List) pair.getValue()).get(0)).getAztecChoiceGroup().getInclusive(), 0, ((List<BasketItem>) pair.getValue()), null);
                    }
                }
                // The item's own portion price is added only in this grouped branch; the fallback
                // branch prices the item itself separately.
                if (getAztecPortion() != null) {
                    cost += getAztecPortion().getPrice();
                }
            } else {
                cost = getItemCostFromBasketApiResponse();

            }
            return cost;
        } catch (Exception e) {
            // Logs the exception message under the "TXD/API" tag before returning 0.
            Log.e("TXD/API", e.getMessage());
            return 0;
        }


    }

    /**
     * Sums the tariff or portion price of this item and the costs of its children with a positive quantity.
     */
    public float getItemCostFromBasketApiResponse() {
        // Example: a non-ingredient item with a display record whose portion costs 5.0, an
        // ingredient child with tariff 1.5 and quantity 1, and a child with quantity 0 gives 6.5.
        // A child's cost is added once, not multiplied by its quantity.
        float totalCost = 0;

        // Thanks to short-circuit evaluation, ingredient items never touch getDisplayRecord here.
        // Only a non-ingredient item with a display record uses the portion price instead of
        // tariffPrice.
        if(ingredientId <= 0 && getDisplayRecord() == null) {
            totalCost += tariffPrice;
        } else if (ingredientId > 0) {
            totalCost += tariffPrice;
        } else {
            AztecPortion aztecPortion = getAztecPortion();
            if (aztecPortion != null) {
                totalCost += aztecPortion.getPrice();
            }
        }

        List<BasketItem> items = new ArrayList<>();
        if(ingredientId > 0) {
            if(children != null) {
                items = children;
            }
        } else {
            // Non-ingredient items, including children reached by recursion, need an attached
            // session here and in getDisplayRecord.
            items = getChildren();
        }

        for (BasketItem item : items) {
            int quantity = item.getQuantity();
            // Children with a quantity of zero or less, and their subtrees, add nothing.
            if (quantity > 0) totalCost += item.getItemCostFromBasketApiResponse();
        }

        return totalCost;
    }

    public void addChild(BasketItem basketItem) {
        // Creating the list here means a later getChildren returns it instead of querying the
        // database; the change is in memory only.
        if(this.children == null)this.children = new ArrayList<>();
        // Default children go to the front, so defaults lead the list in the order they were added
        // last-first.
        if(basketItem.getIsDefault()) {
            this.children.add(0, basketItem);
        } else {
            this.children.add(basketItem);
        }

    }
    /**
     * Deletes depth-first, children before their parent, passing this item's session down so each
     * child can load its own children and delete itself.
     */
    public void deleteDeep(){
        for(BasketItem child : getChildren()){
            child.__setDaoSession(this.daoSession);
            child.deleteDeep();
        }
        // Clears the cached list so it no longer holds the deleted children; the row delete
        // follows.
        getChildren().clear();
        delete();
    }

    public AztecPortion getAztecPortion(){
        // Returns null when there is no display record or no product; otherwise picks the product
        // portion matching portionTypeId.
        if(getDisplayRecord() == null || getDisplayRecord().getAztecProduct() == null)return null;
        return getDisplayRecord().getAztecProduct().getPortionById(getPortionTypeId());
    }
    public AztecPortion getParentAztecPortion(){
        // Expects a resolvable parent that has a display record and product, since no nulls are
        // checked along this chain.
        return getParent().getDisplayRecord().getAztecProduct().getPortionById(getParent().getPortionTypeId());
    }

    public boolean getIsDefault() {
        return this.isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Long getChoiceGroupId() {
        return this.choiceGroupId;
    }

    public void setChoiceGroupId(Long choiceGroupId) {
        this.choiceGroupId = choiceGroupId;
    }

    /** To-one relationship, resolved on first access. */
    public AztecChoiceGroup getAztecChoiceGroup() {
        Long __key = this.choiceGroupId;
        if (aztecChoiceGroup__resolvedKey == null
                || !aztecChoiceGroup__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            AztecChoiceGroupDao targetDao = daoSession.getAztecChoiceGroupDao();
            AztecChoiceGroup aztecChoiceGroupNew = targetDao.load(__key);
            synchronized (this) {
                aztecChoiceGroup = aztecChoiceGroupNew;
                aztecChoiceGroup__resolvedKey = __key;
            }
        }
        return aztecChoiceGroup;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setAztecChoiceGroup(AztecChoiceGroup aztecChoiceGroup) {
        synchronized (this) {
            this.aztecChoiceGroup = aztecChoiceGroup;
            choiceGroupId = aztecChoiceGroup == null ? null : aztecChoiceGroup.getId();
            aztecChoiceGroup__resolvedKey = choiceGroupId;
        }
    }

    public String getPortionChoiceGroupDisplayId() {
        return this.portionChoiceGroupDisplayId;
    }

    public void setPortionChoiceGroupDisplayId(String portionChoiceGroupDisplayId) {
        this.portionChoiceGroupDisplayId = portionChoiceGroupDisplayId;
    }

    /** To-one relationship, resolved on first access. */
    public PortionChoiceGroupDisplay getPortionChoiceGroup() {
        String __key = this.portionChoiceGroupDisplayId;
        if (portionChoiceGroup__resolvedKey == null
                || portionChoiceGroup__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            PortionChoiceGroupDisplayDao targetDao = daoSession
                    .getPortionChoiceGroupDisplayDao();
            PortionChoiceGroupDisplay portionChoiceGroupNew = targetDao.load(__key);
            synchronized (this) {
                portionChoiceGroup = portionChoiceGroupNew;
                portionChoiceGroup__resolvedKey = __key;
            }
        }
        return portionChoiceGroup;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setPortionChoiceGroup(
            PortionChoiceGroupDisplay portionChoiceGroup) {
        synchronized (this) {
            this.portionChoiceGroup = portionChoiceGroup;
            portionChoiceGroupDisplayId = portionChoiceGroup == null ? null
                    : portionChoiceGroup.getId();
            portionChoiceGroup__resolvedKey = portionChoiceGroupDisplayId;
        }
    }

    public void setDisplayRecordUId(String displayRecordUId) {
        this.displayRecordUId = displayRecordUId;
    }

    /** To-one relationship, resolved on first access. */
    public DisplayRecord getDisplayRecord() {
        String __key = this.displayRecordUId;
        if (displayRecord__resolvedKey == null
                || displayRecord__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            DisplayRecordDao targetDao = daoSession.getDisplayRecordDao();
            DisplayRecord displayRecordNew = targetDao.load(__key);
            synchronized (this) {
                displayRecord = displayRecordNew;
                displayRecord__resolvedKey = __key;
            }
        }
        return displayRecord;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDisplayRecord(DisplayRecord displayRecord) {
        synchronized (this) {
            this.displayRecord = displayRecord;
            displayRecordUId = displayRecord == null ? null
                    : displayRecord.getUid();
            displayRecord__resolvedKey = displayRecordUId;
        }
    }

    @Override
    public void onVisited(IBasketableVisitor visitor) {
        // Double dispatch: the visitor's onVisit overload for BasketItem is selected from here.
        visitor.onVisit(this);
    }

    @Override
    public BasketItem getBasketItem() {
        return this;
    }

    /** Used for active entity operations. */
    private transient BasketItemDao myDao;

    /**
     * Null until __setDaoSession; every relation getter checks it and throws DaoException while it
     * is null.
     */
    private transient DaoSession daoSession;

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the item: both the session and myDao become null.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBasketItemDao() : null;
    }

    /**
     * Each resolved key records the foreign key that the cached related object was loaded for; a
     * null value forces the next getter to load.
     */
    private transient Long course__resolvedKey;

    private transient Long parent__resolvedKey;

    private transient String subPortionChoiceContainer__resolvedKey;

    private transient String portionChoiceGroup__resolvedKey;

    private transient String displayRecord__resolvedKey;

    private transient Long aztecChoiceGroup__resolvedKey;

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(id);
        dest.writeInt(quantity);
        dest.writeDouble(tariffPrice);
        dest.writeLong(promotionId);
        dest.writeString(promotionName);
        dest.writeLong(lineId);
        dest.writeLong(ingredientId);
        dest.writeString(itemName);
        dest.writeLong(basketId);
        dest.writeInt(portionTypeId);
        dest.writeSerializable(courseId);
        dest.writeInt(courseSortOrder);
        dest.writeSerializable(choiceIndex);
        dest.writeSerializable(subChoiceIndex);
        dest.writeSerializable(choiceGroupId);
        dest.writeString(portionChoiceGroupDisplayId);
        dest.writeString(portionSubChoiceGroupDisplayId);
        dest.writeString(displayRecordUId);
        // The parent is not written, as it would write this item again through its children
        dest.writeParcelable(null, flags);
        dest.writeTypedList(children);
        dest.writeInt(isDefault ? 1 : 0);
        // A null menuId is written as 0, so it reads back as 0 rather than null.
        dest.writeLong(menuId != null ? menuId : 0);
        dest.writeSerializable(parentId);
        // Written as a serializable, so a null dateAdded survives the round trip.
        dest.writeSerializable(dateAdded);
    }
}

package com.obtavo.model;

import com.ixvonor.data.AztecPortion;
import com.ixvonor.data.AztecProduct;
import com.ixvonor.data.DisplayRecordDao;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use this class to facilitate searching of the Product model table.
 */
@Deprecated
public class ProductFinder extends com.obtavo.model.generated.ProductFinder {

    /**
     * Creates a new finder for executing data access.
     * @param accessor The Accessor for the database in question.
     */
    public ProductFinder(Accessor accessor) {
        super(accessor);
    }

    /**
     * Creates a new Product from the supplied JSON object and stores its display records and portions
     * in the database; display records of the Product not present in the JSON are deleted.
     * @param json The JSON data to marshal from.
     * @param venueId The ID of the Venue this Product is a part of.
     * @param categoryId The category the Product appears under.
     * @return The Product created.
     * @throws JSONException
     */

    public AztecProduct createFromJSON(JSONObject json, long venueId, long categoryId)
            throws JSONException {
        Long productId = json.getLong("id");
        // The uid combines the venue and product ids, so venue 12 and product 345 give "12/345",
        // and the same product in two venues gets two uids.
        String uid = String.format("%s/%s", venueId, productId);
        AztecProduct model = new AztecProduct();
        model.setId(uid);
        model.setProductId(productId);
        model.setEposName(json.getString("eposName"));
        if (json.has("divisionId")) {
            model.setDivision(json.getLong("divisionId"));
        } else {
            // A missing divisionId is stored as 0.
            model.setDivision(0L);
        }
        model.setDefaultCourseId(json.getLong("defaultCourseId"));
        model.setShowCourseDialog(Util.getBool(json, "showCourseDialog"));
        model.setIsOutOfStock(Util.getBool(json, "isOutOfStock"));
        // -1 means no minimum customer age was supplied.
        model.setMinAge(json.has("minimumCustomerAge") ? json.getInt("minimumCustomerAge") : -1);
        // Collects the uids written from this JSON so the delete below can spare them.
        List<String> keptUids = new ArrayList<String>();
        for (JSONObject dJson : Util.arrayJSONToList(json.getJSONArray("displayRecords"))) {
            com.ixvonor.data.DisplayRecord record = getAccessor().getDisplayRecords().createProductDisplayRecord(dJson, uid, productId);
            keptUids.add(record.getUid());
            getAccessor().getDaoSession().getDisplayRecordDao().insertOrReplace(record);
        }
        QueryBuilder<com.ixvonor.data.DisplayRecord> deleter  = getAccessor().getDaoSession().getDisplayRecordDao().queryBuilder();
        // This runs after the inserts and removes only this product's display records whose uid is
        // absent from the current JSON.
        deleter.where(DisplayRecordDao.Properties.Uid.notIn(keptUids), DisplayRecordDao.Properties.ProductUId.eq(uid));
        // Deletes the rows without detaching entity instances already held in the session.
        deleter.buildDelete().executeDeleteWithoutDetachingEntities();
        List<AztecPortion> portions = new ArrayList<AztecPortion>();
        for (JSONObject pJson : Util.arrayJSONToList(json.getJSONArray("portions"))) {
            AztecPortion portion = getAccessor().getPortions().createFromJSON(pJson, productId, uid);
            portions.add(portion);
            getAccessor().getDaoSession().getAztecPortionDao().insertOrReplace(portion);
        }
        return model;
    }

}

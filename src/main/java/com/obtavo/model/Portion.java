/*
 * Legacy portion model that looks up its choice groups through the accessor and can write itself
 * to tblPortions with raw SQL. hasChoices builds on getPortionChoiceGroups, and insertPortion
 * returns a freshly queried Portion rather than updating this object.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.sql.SqlHelper;

import java.util.List;

@Deprecated
public class Portion extends com.obtavo.model.generated.Portion {

    @Deprecated
    public Portion(Accessor a) {
        super(a);
    }

    @Deprecated
    public boolean hasChoices() {
        // Runs the full choice group query on each call just to count the result.
        return (getPortionChoiceGroups().size() > 0);
    }

    @Deprecated
    public List<PortionChoiceGroup> getPortionChoiceGroups() {

        // Matches groups by this portion's product id and portion type id; getProduct must not
        // return null.
        ExpressionCollection<Filter> expressions = new ExpressionCollection<>();
        expressions.add(new Filter("product_id", 1, this.getProduct().getId()));
        expressions.add(new Filter("portionType_id", 1, this.getPortionTypeId()));

        return this.getAccessor().getPortionChoiceGroups().filters(expressions).getAll(expressions);

    }

    @Deprecated
    public Portion insertPortion(SQLiteDatabase oDatabase) {

        String sql = " INSERT INTO tblPortions (name, supplementPrice, price, product_id, removed, createdTime, modifiedTime, displayRecord_id, portionType_id) VALUES ("
                + SqlHelper.toSql(this.getName()) + ", " + SqlHelper.toSql(this.getSupplementPrice()) + ", "
                + SqlHelper.toSql(this.getPrice()) + ", " + SqlHelper.toSql(this.getProductId()) + ", "
                + SqlHelper.toSql(this.getRemoved()) + ", " + SqlHelper.toSql(this.getCreatedTime()) + ", "
                + SqlHelper.toSql(this.getModifiedTime()) + ", " + SqlHelper.toSql(this.getDisplayRecordId()) + ", "
                + SqlHelper.toSql(this.getPortionTypeId()) + ") ";

        oDatabase.execSQL(sql);

        // Returns the first portion ordered by portion_id descending, not this object; the id
        // assigned by the insert is not read back.
        return Accessor.getCurrent().getPortions().getFirst(new Order("portion_id", OrderDirection.Descending));

    }

}

/*
 * Static helpers for greenDAO: one collects the ids of a list of entities, the other deletes every
 * row that matches a list of conditions. HelperCondition holds a Property and a list of ids and
 * turns them into a WhereCondition, with In producing an IN clause and NotIn a NOT IN clause.
 * deleteDaoEntities applies the conditions it is given and runs one bulk delete.
 */
package com.ixvonor.utilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obtavo.util.IIdentifiable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class DaoHelper {

    //region Constructor

    private DaoHelper() {
        // Prevent instantiation
    }

    //endregion

    //region Public Methods

    @NonNull
    public static <U, T extends IIdentifiable<U>> List<U> getDaoEntityIds(@NonNull final AbstractDao<T, U> pAbstractDao, @NonNull final List<T> pEntities) {

        // Ids are collected in input order with duplicates kept, so an empty input gives an empty
        // list.
        final List<U> lEntityIds = new ArrayList<>();

        for (T lEntity : pEntities) {
            lEntityIds.add(lEntity.getId());
        }

        // The returned list is read-only; callers must copy it before changing it.
        return Collections.unmodifiableList(lEntityIds);
    }

    //endregion

    //region Public Static Methods

    public static final <U, T extends IIdentifiable<U>> void deleteDaoEntities(@NonNull final AbstractDao<T, U> pEntityDao, @NonNull final List<HelperCondition<U>> pHelperConditions) {

        final QueryBuilder<T> lQueryBuilder = pEntityDao.queryBuilder();

        // Each condition goes through a separate where call, and greenDAO joins them with AND. For
        // example, In(id, [1,2]) plus NotIn(id, [2]) deletes only id 1.
        for (HelperCondition<U> lHelperCondition : pHelperConditions) {
            lQueryBuilder.where(lHelperCondition.getWhereCondition());
        }

        // With an empty condition list no WHERE clause is added, so every row of the table is
        // deleted. The delete runs in the database and leaves already loaded entities in the DAO's
        // identity scope.
        lQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    //endregion

    //region Classes

    public static abstract class HelperCondition<U> {

        //region Member Variables

        private final Property mProperty;
        /**
         * These are the values passed to the property's in or notIn call.
         */
        private final List<U> mIds;

        //endregion

        //region Constructor

        @SuppressWarnings("unchecked")
        public HelperCondition(Property pProperty, List<U> pIds) {
            // The list is kept as given and is read when getWhereCondition runs, so later changes
            // to it affect the condition.
            mProperty = pProperty;
            mIds = pIds;
        }

        @SuppressWarnings("unchecked")
        public HelperCondition(Property pProperty, U pId) {
            mProperty = pProperty;
            mIds = null;
        }

        //endregion

        //region Protected Methods

        @NonNull
        protected final Property getProperty() {
            return mProperty;
        }

        //endregion

        //region Public Methods

        @Nullable
        public final List<U> getIds() {
            return mIds;
        }

        //endregion

        //region Abstract Methods

        @NonNull
        public abstract WhereCondition getWhereCondition();

        //endregion

        //region Classes - Implementations

        public static final class In<U> extends HelperCondition<U> {

            //region Constructor

            public In(Property pProperty, List<U> pIds) {
                super(pProperty, pIds);
            }

            //endregion

            //region Overrides

            @Override
            @NonNull
            public WhereCondition getWhereCondition() {
                // Matches rows whose property value is one of the stored ids.
                return getProperty().in(getIds());
            }

            //endregion
        }

        public static final class NotIn<U> extends HelperCondition<U> {

            //region Constructor

            public NotIn(Property pProperty, List<U> pIds) {
                super(pProperty, pIds);
            }

            //endregion

            //region Overrides

            @Override
            @NonNull
            public WhereCondition getWhereCondition() {
                // Matches rows whose property value is none of the stored ids.
                return getProperty().notIn(getIds());
            }

            //endregion
        }

        //endregion
    }

    //endregion
}

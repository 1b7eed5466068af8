/*
 * Builds greenDAO venue queries that honour the user's saved venue filters, and draws a venue's
 * service icons into a table. getSortedVenuesWithoutCountry creates the query and lets
 * applyFilters narrow it by the selected service modes. It then adds ordering and name constraints
 * before listing the results. FilterSettings.FILTERING_MODE decides whether the selected modes
 * combine as a union (OR) or an intersection (AND). addServicesIcon lays icons out in rows of
 * fixed width when FilterSettings.SUPPORT_FILTERING_ICONS is set.
 */
package com.alnomex.filtering;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvonor.data.DaoFilterGroupItem;
import com.ixvonor.data.DaoFilterSetting;
import com.ixvonor.data.DaoFilterSettingDao;
import com.ixvonor.data.DaoSession;
import com.ixvonor.data.ServiceMode;
import com.ixvonor.data.Venue;
import com.ixvonor.data.VenueDao;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.fragments.venue.BottomSheetVenueFilterFragment;
import com.obtavo.util.EGroupBy;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;

public class FilterHelper {

    /**
     * Sort keys apply in order: the coming-soon flag, then county or city depending on groupBy,
     * then name. Venues with a null or empty name are excluded.
     */
    public static List<Venue> getSortedVenuesWithoutCountry(final boolean isVenuesSortedByDistance, final List<ServiceMode> serviceModes, final Map<Long, List<Long>> venuesIdsWithFilters, final EGroupBy groupBy) {
        DaoSession daoSession = Accessor.getCurrent().getDaoSession();
        // Fails fast with a DaoException when no session is open, rather than dereferencing null
        // below.
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }

        QueryBuilder queryBuilder = daoSession.getVenueDao().queryBuilder();

        // filters
        applyFilters(queryBuilder, serviceModes, venuesIdsWithFilters);

        // Distance sorting puts coming-soon venues first (descending flag); otherwise they go
        // last.
        if (isVenuesSortedByDistance) {
            queryBuilder.orderDesc(VenueDao.Properties.IsComingSoon);
        } else {
            queryBuilder.orderAsc(VenueDao.Properties.IsComingSoon);
        }

        if (groupBy == EGroupBy.COUNTY) {
            queryBuilder.orderAsc(VenueDao.Properties.County);
        } else queryBuilder.orderAsc(VenueDao.Properties.City);

        queryBuilder.orderAsc(VenueDao.Properties.Name);

        // last constrains
        queryBuilder.where(VenueDao.Properties.Name.isNotNull()).where(VenueDao.Properties.Name.notEq(""));

        return queryBuilder.list();
    }

    /**
     * Each saved setting in venue-filtering mode is deserialized. Only settings whose filter item
     * has layout type 0 and whose value is Boolean true count as a selected service mode.
     * venuesIdsWithFilters maps a service-mode id to the ids of the venues that offer it.
     */
    public static void applyFilters(QueryBuilder<VenueDao> queryBuilder, List<ServiceMode> serviceModes, Map<Long, List<Long>> venuesIdsWithFilters) {

        // service mode filters
        final List<Long> listIds = new ArrayList<>();
        List<DaoFilterSetting> settings = Accessor.getCurrent().getDaoSession().getDaoFilterSettingDao().queryBuilder().where(DaoFilterSettingDao.Properties.FilterMode.eq(BottomSheetVenueFilterFragment.VENUES_FILTERING)).list();
        for (DaoFilterSetting setting : settings) {
            DaoFilterGroupItem dbItem = setting.getFilter();
            // Settings with no linked filter item or no readable value are skipped.
            if (dbItem == null) {
                continue;
            }
            Object obj = Util.deserialize(setting.getValue());
            if (obj == null) {
                continue;
            }
            if (dbItem.getLayoutType().intValue() == 0) {
                if (((Boolean) obj).equals(Boolean.TRUE)) {
                    if (serviceModes != null) {
                        for (ServiceMode serviceMode : serviceModes) {
                            // A filter item matches a service mode when its id equals that mode's
                            // id plus 3; for example, mode 2 matches item 5.
                            if (dbItem.getId().equals(serviceMode.getId() + 3)) {
                                Long serviceModeId = serviceMode.getId();

                                // In OR mode, ids from every selected mode are gathered for a
                                // single IN clause below. In AND mode, each selected mode adds its
                                // own IN clause, and greenDAO joins where clauses with AND, so
                                // only venues found in every set remain.
                                if (FilterSettings.FILTERING_MODE == FilterSettings.EFilterMode.OR) {
                                    for (Long id : venuesIdsWithFilters.get(serviceModeId)) {
                                        listIds.add(id);
                                    }
                                } else if (FilterSettings.FILTERING_MODE == FilterSettings.EFilterMode.AND) {
                                    queryBuilder.where(VenueDao.Properties.Id.in((venuesIdsWithFilters.get(serviceModeId))));
                                    // Stops scanning the remaining service modes for this setting
                                    // once its match has been constrained.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // last push for OR filtering
        if (FilterSettings.FILTERING_MODE == FilterSettings.EFilterMode.OR) {
            // With nothing selected, no constraint is added, so all venues stay in the result
            // rather than none.
            if (listIds.size() > 0) {
                queryBuilder.where(VenueDao.Properties.Id.in(listIds));
            }
        }
    }

    /**
     * Clears the table and rebuilds it, placing up to itemInRow icons per row. A failed image load
     * hides its view and a completed one shows it.
     */
    public static void addServicesIcon(TableLayout tableLayout, final int itemInRow, Activity activity, Venue venue) {
        if (FilterSettings.SUPPORT_FILTERING_ICONS) {
            tableLayout.removeAllViews();
            List<String> listIcons = new ArrayList<>();
            for (ServiceMode serviceMode : venue.getServiceModes()) {
            }
            // One more than the quotient: 5 icons at 3 per row give 5/3 = 1.67 + 1 = 2.67,
            // truncated to 2 rows holding 3 and 2 icons.
            int numbersOfRows = (int) (((float) listIcons.size() / itemInRow) + 1);
            int itemCountLeft = listIcons.size();
            for (int i = 0; i < numbersOfRows; ++i) {
                TableRow tableRow = new TableRow(activity);
                // The last row draws only the icons left over; itemCountLeft can go negative after
                // it, and a negative count draws none.
                int itemToDraw = itemCountLeft > itemInRow ? itemInRow : itemCountLeft;
                for (int j = 0; j < itemToDraw; ++j) {
                    ImageView imageView = new ImageView(activity);
                    int position = i * itemInRow + j;
                    if (position < listIcons.size() && listIcons.get(position) != null && listIcons.get(position).length() > 0) {
                        ImageLoader.getInstance().displayImage(listIcons.get(position), imageView, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                if (view != null) {
                                    view.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if (view != null) {
                                    view.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        });
                        tableRow.addView(imageView);
                        // The params are read after addView because adding the view to the row
                        // assigns it TableRow.LayoutParams; the 48 by 48 size and the margins are
                        // raw pixels.
                        TableRow.LayoutParams params = (TableRow.LayoutParams) imageView.getLayoutParams();
                        params.setMargins(0, 8, 16, 8);
                        params.width = 48;
                        params.height = 48;

                        imageView.setLayoutParams(params);
                    }
                }
                itemCountLeft -= itemInRow;

                TableLayout.LayoutParams align = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
                tableLayout.addView(tableRow, align);
            }
        }
    }

}

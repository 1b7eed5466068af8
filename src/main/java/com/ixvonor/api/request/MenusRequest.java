package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.MenusResponse;
import com.ixvonor.data.Course;
import com.ixvonor.data.Menu;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** constructed request, takes the venue id and sales area id as the constructor args
 * and builds the request body from them.
 * <br><b>this gives a response of {@link MenusResponse} </b>
 */
public class MenusRequest extends ApiRequest.Obj<MenusResponse, iOrderClient<?>> {

    /**
     * @param pVenueId
     * @param pSalesAreaId
     * @param pTimeslot only sent when valid
     */
    public MenusRequest (final long pVenueId, final long pSalesAreaId, final String pTimeslot) {
        // The venue id is sent as both venueId and siteId. The timeslot key is added only when
        // iOrderClient.isValidEntity accepts it; otherwise it is omitted.
        super(new HashMap<String, Object> () {{
            put("venueId", pVenueId);
            put("siteId", pVenueId);
            put("salesAreaId", pSalesAreaId);
            if (iOrderClient.isValidEntity(pTimeslot)) {
                put("timeslot",pTimeslot);
            }
        }});

    }

    /** construct request by providing sales area and ordering mode <code>parameter</code>
     * @param pVenueId
     * @param pSalesAreaId
     * @param pTimeslot only sent when valid
     * @param pOrderingMode */
    public MenusRequest(final long pVenueId, final long pSalesAreaId, final String pTimeslot, final int pOrderingMode) {

        super(new HashMap<String, Object>() {{
            put("venueId", pVenueId);
            put("siteId", pVenueId);
            put("salesAreaId", pSalesAreaId);
            if (iOrderClient.isValidEntity(pTimeslot)) {
                put("timeslot",pTimeslot);
            }
            // serviceId carries the ordering mode; the three-argument constructor leaves it out.
            put("serviceId", pOrderingMode);
        }});

    }

    @Override
    public final MenusResponse interpret(final iOrderClient<?> pClient, final JSONObject pJSONObject) throws JSONException {

        /** courses listed in the response. */
        List<Course> courses = new ArrayList<> ();

        // canPlaceOrder defaults to 0 when the key is absent; a present but non-numeric value
        // throws.
        int canPlaceOrder = pJSONObject.has("canPlaceOrder") ? pJSONObject.getInt("canPlaceOrder") : 0;

        JSONArray coursesJSONArray = pJSONObject.getJSONArray("courses");

        for (int i = 0; i < coursesJSONArray.length (); ++i) {
            // Courses take the sales area id from the request data, not the response, so getData
            // must hold a parsable "salesAreaId".
            courses.add(onCreateCourse(coursesJSONArray.getJSONObject(i),getSalesAreaId()));
        }

        // Defaults to 20 when "waitTime" is missing or not numeric.
        final int waitTime = getWaitTime(pJSONObject);

        List<Menu> menus = new ArrayList<> ();

        /** menus listed in the response. */
        final JSONArray aJSONArray = pJSONObject.getJSONArray("menus");
        if (aJSONArray != null) {
            for (int i = 0; i < aJSONArray.length(); ++i) {
                final JSONObject menuObj = aJSONArray.getJSONObject(i);

                final long id = menuObj.getLong("id");

                final Menu menu = new Menu ();
                // The id is scoped by sales area, e.g. sales area 12 with menu 7 gives "12/7", so
                // equal menu ids in different sales areas do not collide.
                menu.setId (getMenuId (getSalesAreaId (), id));
                menu.setCreated (Util.getDate(menuObj, "created"));
                menu.setUpdated (Util.getDate(menuObj, "updated"));
                menu.setMenuId  (id);
                menu.setSalesAreaId (getSalesAreaId ());
                // A missing canOrder means false; only the value 1 means orderable.
                menu.setCanOrder    (isCanOrder (menuObj));
                menu.setImage       (menuObj.getString ("image"));
                menu.setName        (menuObj.getString ("name"));
                menu.setDescription (menuObj.getString ("description"));
                menu.setSortOrder   (getSortOrder (menuObj));

                menus.add (menu);
            }
        }


        return (new MenusResponse (canPlaceOrder, courses, getSalesAreaId(), waitTime, menus));
    }


    /** @return true if the menu is orderable <code>API Agnostic<code/>. */
    public final static boolean isCanOrder (final JSONObject pJSONObject) throws JSONException { return (pJSONObject.has("canOrder") ? (pJSONObject.getLong("canOrder") == 1) : (false)); }

    /**
     * optInt yields 20 when the key is absent or not a number.
     */
    public final static int getWaitTime (final JSONObject pJSONObject) {  return pJSONObject.optInt("waitTime", 20); }

    /** @param pJSONObject api object from iOrder containing the typical fields <code>id, sortOrder, displayName</code>
     * @param pSalesAreaId
     * @return <b>a course container of menu items</b> */
    public Course onCreateCourse(final JSONObject pJSONObject, final long pSalesAreaId) throws JSONException {

        // id and displayName are required and throw when missing; sortOrder falls back to 0.
        final long id = pJSONObject.getLong("id");
        Course course = new Course ();
        course.setId(id);
        course.setSalesAreaId(pSalesAreaId);
        course.setSortOrder (getSortOrder (pJSONObject));
        course.setDisplayName (pJSONObject.getString("displayName"));
        /** never return null! */
        return (course);
    }

    /** get the menu id which identifies a menu within a sales area, catering for multiple sales
     * areas.
     * @param pSalesAreaId
     * @return formatted key-pattern salesAreaId/menuId. **/
    public final static String getMenuId (final long pSalesAreaId, final long pMenuId) {
        // e.g. (12, 7) gives "12/7"; getMenuId builds menu ids in this form, so keep it unchanged.
        return (String.format("%s/%s", pSalesAreaId, pMenuId));
    }

    /** @param pJSONObject
     * @return zero or a correctly parsed integer. */
    public final static int getSortOrder (final JSONObject pJSONObject) throws JSONException { return pJSONObject.optInt("sortOrder", 0);}

    public final long getVenueId() {
        // The constructors store a long, so toString followed by parseLong accepts either a Long
        // or numeric text.
        return Long.parseLong(getData().get("venueId").toString());
    }
    /** interpret the sales area id from the query parts of the request */
    public final long getSalesAreaId() {
        return Long.parseLong(getData().get("salesAreaId").toString());
    }

    @Override
    public final String getMethod() {
        return "getMenus";
    }
}

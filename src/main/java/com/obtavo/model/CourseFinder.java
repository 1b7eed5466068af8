/*
 * Builds a com.ixvonor.data.Course from a JSON course object for a given sales area, without
 * storing it.
 */
package com.obtavo.model;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class CourseFinder extends com.obtavo.model.generated.CourseFinder {

    @Deprecated
    public CourseFinder(Accessor accessor) {
        super(accessor);
    }

    /**
     * Populates a course entity from json
     */

    @Deprecated
    public com.ixvonor.data.Course createFromJSON(JSONObject jo, long salesAreaId) throws JSONException {
        // "id" and "displayName" are required and throw JSONException when missing. "sortOrder"
        // defaults to 0, so {"id":3,"displayName":"Mains"} gives a course sorted at 0.
        long courseId = jo.getLong("id");

        com.ixvonor.data.Course course = new com.ixvonor.data.Course();
        course.setId(courseId);
        course.setSalesAreaId(salesAreaId);
        course.setSortOrder(jo.optInt("sortOrder", 0));
        course.setDisplayName(jo.getString("displayName"));
        return course;
    }

}

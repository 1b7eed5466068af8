/*
 * Describes tblCourses to the generic Finder: its primary key course_id, its seven columns in the
 * order Course reads and writes them, and a factory that builds Course instances sharing this
 * finder's accessor.
 */
package com.obtavo.model.generated;

/**
 * CourseFinder
 */

@Deprecated
public abstract class CourseFinder extends com.obtavo.model.Finder<com.obtavo.model.Course> {
    @Deprecated
    public CourseFinder(com.obtavo.model.Accessor accessor) {
        super(accessor);
    }

    @Deprecated
    public String[] getColumnNames() {
        return new String[]{"course_id", "displayName", "priority", "salesArea_id", "removed", "createdTime", "modifiedTime"};
    }

    @Deprecated
    public com.obtavo.model.Course createInstance(){
        return new com.obtavo.model.Course(this.getAccessor());
    }

    @Deprecated
    public String getClassName() {
        return "Course";
    }

    @Deprecated
    public String getPrimaryKeyColumnName() {
        return "course_id";
    }

    @Deprecated
    public String getTableName() {
        return "tblCourses";
    }

}

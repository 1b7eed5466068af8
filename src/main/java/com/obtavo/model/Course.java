/*
 * Course model whose text form is its display name and whose equality compares ids only.
 */
package com.obtavo.model;

@Deprecated
public class Course extends com.obtavo.model.generated.Course {

    @Deprecated
    public Course(Accessor accessor) {
        super(accessor);
    }

    @Override
    @Deprecated
     public String toString()
    {
        return getDisplayName();
    }

    @Override
    @Deprecated
     public boolean equals(Object aOther)
    {
        // Any object that is not a Course, including null, is unequal, so the cast below cannot
        // fail.
        if (!(aOther instanceof Course)) {
            return false;
        }
        return this.getId().equals(((Course)aOther).getId());
    }

}

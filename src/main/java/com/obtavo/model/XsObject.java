/*
 * Deprecated abstract model base whose equals holds only between XsObject instances with equal
 * class names and equal ids.
 */
package com.obtavo.model;

@Deprecated
public abstract class XsObject extends com.obtavo.model.generated.XsObject {

    @Deprecated
    public XsObject(Accessor accessor) {
        super(accessor);
    }

    @Override
    @Deprecated
    public boolean equals(Object o) {

        if (!(o instanceof XsObject)) {
            return false;
        }
        XsObject otherObject = (XsObject) o;

        return getClassName().equals(otherObject.getClassName()) && getId().equals(otherObject.getId());
    }

}

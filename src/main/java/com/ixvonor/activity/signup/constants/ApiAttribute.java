/*
 * Holds one serializable API attribute made of a type, a key, a changeable value and a required
 * flag. A static helper finds an attribute by key in a list. clone builds a new attribute from the
 * same four values, so the value object itself is shared between the two.
 */
package com.ixvonor.activity.signup.constants;

import com.ixvonor.utilities.ICloneable;

import java.io.Serializable;
import java.util.List;

public class ApiAttribute implements Serializable, ICloneable<ApiAttribute, Void> {

	/**
	 * A constant with no type, key or value that is not required.
	 */
	public static final ApiAttribute ATTRIBUTE_API_PSEUDO = new ApiAttribute(null, null, null, false);

	/**
	 * Linear search that returns the first attribute whose non-null key equals pKey, or null when
	 * none matches; a null pKey never matches.
	 */
	public static final ApiAttribute get(List<ApiAttribute> pApiAttributes, String pKey) {
		for (ApiAttribute lAttribute : pApiAttributes) {
			if(lAttribute.getKey() != null && lAttribute.getKey().equals(pKey)) {
				return lAttribute;
			}
		}
		return null;
	}

	private final String mType;
	private final String mKey;
	/**
	 * This is the only field that can change after construction, through setValue.
	 */
	private       Object mValue;
	private final boolean mRequired;

	public ApiAttribute(String pType, String pKey, Object pValue, boolean pRequired) {
		mType = pType;
		mKey = pKey;
		mValue = pValue;
		mRequired = pRequired;
	}

	@Override
	public final ApiAttribute clone(Void pKey) {
		return new ApiAttribute(getType(), getKey(), getValue(), isRequired());
	}

	public final String getType() {
		return mType;
	}

	public final String getKey() {
		return mKey;
	}

	public final void setValue(Object pValue) {
		mValue = pValue;
	}

	public final Object getValue() {
		return mValue;
	}

	public final boolean isRequired() {
		return mRequired;
	}
}

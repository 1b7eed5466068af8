/*
 * Declares the finder operations a caller can use without knowing the model type: creating a blank
 * instance, naming the class, loading by id, and building objects from a JSON array.
 */
package com.obtavo.model.generated;

import com.obtavo.model.XsObject;

import java.text.ParseException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@Deprecated
public interface IFinder {

	@Deprecated
	public abstract XsObject createInstance();

	@Deprecated
	public abstract String getClassName();

	@Deprecated
	public abstract XsObject getById(long id);

	@Deprecated
	List<? extends XsObject> fromJsonArray(JSONArray jsonArray)
		throws JSONException, ParseException;
}

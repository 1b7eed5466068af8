package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data wrapper class for an API request.
 * 
 * @param <T> (Optional) data type intended for interpreting response content.
 * @param <U> (Optional) {@link iOrderClient} class.
 * @param <V> Expected data type of server response when interpreting.
 */
public abstract class ApiRequest<T, U extends iOrderClient<?>, V> {
	
	/**
	 * Shared empty map for every data-less request. It is unmodifiable, so one instance can serve
	 * all requests without any of them changing another's data.
	 */
	private static final Map<String, Object> MAP_NULL_DATA = Collections.unmodifiableMap(new HashMap<String, Object>(0));

	/**
	 * Map of the data fields that are required by the API to perform the specific action for this method.
	 */
	private final Map<String, Object> mData;
	
	/**
	 * Constructor passing a given data map for the request content.
	 * 
	 * @param pData {@link Map} instance deemed to be considered unchangeable.
	 */
	protected ApiRequest(final Map<String, Object> pData) {
		// This is a read-only view, not a copy, so later changes the caller makes to pData still
		// show through getData(). A null pData throws NullPointerException.
		mData = Collections.unmodifiableMap(pData);
	}
	
	/**
	 * No-arg constructor to instantiate the basic functionality for a data-less request.
	 */
	public ApiRequest() {
		mData = MAP_NULL_DATA;
	}
	
	/**
	 * Obtains the method that needs to be invoked on the server to perform this request.
	 * The string we send is actually the name of the function that needs to be executed on the server.
	 * @return {@link String} value.
	 */
	public abstract String getMethod();	
	
	/**
	 * Obtains the set of data that must be sent to the API with the request for the server to perform
	 * the correct action. The given map is considered unchangeable.
	 * @return {@link Map} instance of unknown size with <code>key-value</code> pairs of data.
	 */
	public Map<String, Object> getData() {
		return mData;
	}

	/**
	 * Turns the parsed server response into the data entities for this request.
	 * 
	 * @param pClient <code>U</code>
	 * @param pResponse parsed response content.
	 * @return <code>T</code> instance.
	 * @throws JSONException
	 */
	public abstract T interpret(final U pClient, final V pResponse) throws JSONException;

	/**
	 * Applies a common interpret function so the class may focus on just the specific behaviour.<br>
	 * Converts the raw response string into the expected JSON type.
	 *
	 * @return <code>V</code> instance.
	 * @throws JSONException
	 */
	public abstract V interpret(final String pResponse) throws JSONException;

	/**
	 * Indicates whether the network request requires the customer account email address.
	 * 
	 * @return {@link Boolean#booleanValue()}.
	 */
	public boolean isTransmitEmailAddress() {
		return false;
	}

	/**
	 * Flag identifying method type requires users token (if logged in).
	 * 
	 * @return {@link Boolean#booleanValue()}.
	 */
	public boolean isTransmitUserToken() {
		// Unlike the email address, the user token is sent by default. Subclasses override this to
		// leave it out.
		return true;
	}

	/**
	 * Defaults to true. Subclasses override this to change it.
	 */
	public boolean isDefinePlatform() {
		return true;
	}

	/**
	 * By default no response is treated as an error. Subclasses that recognise an error payload
	 * override this.
	 */
	public ApiError getError(final JSONObject pResponse) throws JSONException {
		return null;
	}
	
	/**
	 * Specialised API request to perform a network operation and interpret data as a single JSON object instance.
	 * @param <T> the expected type of data returned by an API event.
	 * @param <U> the corresponding client instance used by the API request.
	 */
	public abstract static class Obj<T, U extends iOrderClient<?>> extends ApiRequest<T, U, JSONObject> {
		
		public Obj() {
			super();
		}
		
		protected Obj(final Map<String, Object> pData) {
			super(pData);
		}
		
		/* (non-Javadoc)
		 * @see com.ixvonor.api.request.ApiRequest#interpret(java.lang.String)
		 */
		@Override
		public final JSONObject interpret(final String pResponse) throws JSONException {
			// Final, so every object-based request parses the same way. A body that is not a JSON
			// object, such as an array, throws JSONException.
			return new JSONObject(pResponse);
		}
	}
	
	/**
	 * Specialised API request to perform a network operation and interpret data as an array instance.
	 * @param <T> the expected type of data returned by an API event.
	 * @param <U> the corresponding client instance used by the API request.
	 */
	public abstract static class Arr<T, U extends iOrderClient<?>> extends ApiRequest<T, U, JSONArray> {
		
		public Arr() {
			super();
		}
		
		protected Arr(final Map<String, Object> pData) {
			super(pData);
		}
		
		/* (non-Javadoc)
		 * @see com.ixvonor.api.request.ApiRequest#interpret(java.lang.String)
		 */
		@Override
		public final JSONArray interpret(final String pResponse) throws JSONException {
			// Final, so every array-based request parses the same way. A body that is not a JSON
			// array throws JSONException.
			return new JSONArray(pResponse);
		}
	}

}

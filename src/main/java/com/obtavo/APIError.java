/*
 * Holds an error code, an optional title and a message. It offers factories for fixed errors: bad
 * JSON, offline, timeout and unknown. It can be passed through a Parcel, and it can be built from
 * a JSON response whose "response" field is "error".
 */
package com.obtavo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class for an API error.
 **/
@Deprecated
public class APIError implements Parcelable {
	@Deprecated
	protected Integer code;
	@Deprecated
	protected String title;
	@Deprecated
	protected String message;

    @Deprecated
    public static APIError jsonEncodingError() {
        return new APIError(3840, "Unfortunately, the response received wasn't what we expected. Please try again. (T3840)");
    }

    @Deprecated
    public static APIError noInternetConnectionError() {
        return new APIError(1009, "You are not connected to the Internet", "Your internet connection appears to be offline.\n\nPlease check you cellular network or connect to a nearby WiFi network and try again.\n\n(C1009)");
    }

    @Deprecated
    public static APIError connectionTimedOutError() {
        // The message keeps a %s placeholder that this class never fills in.
        return new APIError(1001, "The request has timed out", "%s cannot be displayed because the request timed out.\n\nPlease check you cellular network or connect to a nearby WiFi network and try again.\n\n(C1001)");
    }

    @Deprecated
    public static APIError unknownError() {
        return new APIError(500, "An unknown error has occurred. Please try again. (U500)");
    }

	@Deprecated
	public APIError() {

	}

	public APIError(Integer code, String title, String message) {
		this.code = code;
		this.title = title;
		this.message = message;
	}

	/**
	 * The title stays null with this constructor.
	 */
	public APIError(Integer code, String message) {
		this.code = code;
		this.message = message;
	}

	@Deprecated
	public void setCode(Integer code) {
		this.code = code;
	}

	@Deprecated
	public Integer getCode() {
		return this.code;
	}

	@Deprecated
	public void setMessage(String message) {
		this.message = message;
	}

	@Deprecated
	public String getTitle() {
		return this.title;
	}

	@Deprecated
	public String getMessage() {
		return this.message;
	}

    @Override
    @Deprecated
    public int describeContents() {
        return 0;
    }

    @Override
    @Deprecated
    public void writeToParcel(Parcel dest, int flags) {
        // A flag byte of 0 or 1 comes before the int, since writeInt cannot carry null.
        if (code == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(code);
        }
        dest.writeString(title);
        dest.writeString(message);
    }

    @Deprecated
    protected APIError(Parcel in) {
        // The fields must be read in the same order writeToParcel wrote them: flag, code if the
        // flag is set, title, then message.
        code = in.readByte() == 0x00 ? null : in.readInt();
        title = in.readString();
        message = in.readString();
    }

    @Deprecated
    public static final Creator<APIError> CREATOR = new Creator<APIError>() {
        @Override
        public APIError createFromParcel(Parcel in) {
            return new APIError(in);
        }

        @Override
        public APIError[] newArray(int size) {
            return new APIError[size];
        }
    };

	@Deprecated
	public static APIError getAPIErrorFromJSONObject(JSONObject obj) {
		APIError apiError = null;
		try {
			// The method returns null when "response" is missing, is not a string, or is any value
			// other than "error" (case ignored).
			if (obj.has("response") && obj.get("response") instanceof String && obj.getString("response").equalsIgnoreCase("error")) {
				// "detail" is preferred, and "message" is only read when there is no "detail".
				String message = obj.has("detail") ? obj.getString("detail") : null;

				// The code defaults to 0 when the key is absent. For example,
				// {"response":"Error","code":42,"message":"x"} gives code 42 and message "x".
				int code = 0;
				if (obj.has("code")) {
					code = obj.getInt("code");
				}

				if (message == null) {
					// This throws when neither "detail" nor "message" exists, and the catch then
					// turns it into the JSON encoding error.
					message = obj.getString("message");
				}

				apiError = new APIError(code, message);
			}
		} catch (JSONException e) {
            e.printStackTrace();
			// Any JSON read failure here, including a non-integer "code", replaces the parsed
			// result with error 3840.
			apiError = APIError.jsonEncodingError();
		}

		return apiError;
	}
}

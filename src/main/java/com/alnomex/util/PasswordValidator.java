/*
 * Checks a password field against JSON rules: min (default 5), max (default 255), an optional
 * label, and the enforce_complexity flag. Returns a pair of the pass flag and a message. The
 * message is empty only when complexity is not enforced and the length fits.
 */
package com.alnomex.util;

import android.widget.EditText;

import androidx.core.util.Pair;

import com.obtavo.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PasswordValidator {

    public static Pair<Boolean, String> isPasswordValidate(EditText password, JSONObject jsonObject) {
        boolean complexity = Util.getBool(jsonObject, "enforce_complexity");
        int min_length = jsonObject.optInt("min", 5);
        int max_length = jsonObject.optInt("max", 255);
        String str = jsonObject.optString("label", "");
        // A trailing space is added only to a non-empty label, so "Password" gives "Password has a
        // minimum…" and an empty label gives "has a minimum…".
        String label = str + (str.length() > 0 ? " " : "");
        // Length is measured with spaces removed: "ab c d" counts as 4 and fails the default
        // minimum of 5. The complexity patterns below read the raw text, spaces included.
        String pass = password.getText().toString().replaceAll(" ","");
        if(pass.length() < min_length) {
            return new Pair<>(false, label + "has a minimum length of " + min_length + " characters.");
        } else if(pass.length() > max_length) {
            return new Pair<>(false, label + "has a maximum length of " + max_length + " characters.");
        }  else {
            if(complexity) {
                int categories = 0;
                Pattern pattern = Pattern.compile(".*[A-Z]+.*");
                Matcher matcher = pattern.matcher(password.getText().toString());
                categories += matcher.matches() ? 1 : 0;
                pattern = Pattern.compile(".*[a-z]+.*");
                matcher = pattern.matcher(password.getText().toString());
                categories += matcher.matches() ? 1 : 0;
                pattern = Pattern.compile(".*\\d+.*");
                matcher = pattern.matcher(password.getText().toString());
                categories += matcher.matches() ? 1 : 0;
                // [\W_] matches any non-word character or an underscore, so a space in the raw
                // text counts as a special character.
                pattern = Pattern.compile(".*[\\W_]+.*");
                matcher = pattern.matcher(password.getText().toString());
                categories += matcher.matches() ? 1 : 0;
                // At least three of the four categories are required. For example, "Abcdef1" has
                // uppercase, lowercase and a digit, which makes 3 and passes. The guidance message
                // is returned even on success, so callers must check the flag first.
                boolean res = categories >= 3;
                return new Pair<>(res, String.format("%smust contain three of the following character types; uppercase, " +
                        "lowercase, numbers or special characters.", label));
            }
        }
        return new Pair<>(true, "");
    }
}

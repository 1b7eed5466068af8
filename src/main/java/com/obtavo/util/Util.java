/*
 * Static helpers for colour strings, JSON reading, dates, Java object serialization, debug file
 * logging and lookup of enum constants by their API string. findColor builds an "#AARRGGBB" string
 * for Color.parseColor, using validateColor to force six colour digits and convertFloatIntoHex to
 * produce the alpha prefix. The two date formatters are created on first use and shared by every
 * caller.
 */
package com.obtavo.util;

import android.graphics.Color;
import android.os.Environment;
import android.util.Log;

import com.ixvonor.types.IApiEquivalent;
import com.obtavo.model.Accessor;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

    public static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm";
    private final static String TRANSPARENT_COLOR = "00000000";
    private final static int VALID_COLOR_SIZE = 6;
    /**
     * getBool lowercases the value before checking it against this set, so "YES" and "True" also
     * match.
     */
    private final static Set<String> SET_AFFIRMATIVE = Collections.unmodifiableSet(new HashSet<String>() {{
        add("true");
        add("yes");
    }});

    private static SimpleDateFormat _dateFormat = null;
    private static SimpleDateFormat _serverDateFormat = null;

    public static SimpleDateFormat getDateFormat()
    {
        if(null == _dateFormat)
        {
            _dateFormat = new SimpleDateFormat(DATE_FORMAT);
        }
        return _dateFormat;
    }

    public static SimpleDateFormat getServerDateFormat()
    {
        if(null == _serverDateFormat)
        {
            _serverDateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT);
        }
        return _serverDateFormat;
    }

    /**
     * True when the value is a positive int, a boolean true, or the string "true" or "yes" in any
     * case; 1, true and "Yes" give true, while 0, "no" and a missing key give false, because the
     * default string "false" is not in the set.
     */
    public static boolean getBool(JSONObject jsonObject, String keyName)
    {
        return jsonObject.optInt(keyName, 0) > 0 ||
                jsonObject.optBoolean(keyName, false) ||
                SET_AFFIRMATIVE.contains(jsonObject.optString(keyName, Boolean.FALSE.toString()).toLowerCase());
    }

    /**
     * Returns the current time when the key is missing or its value does not parse as "yyyy-MM-dd
     * HH:mm". Every exception is caught and printed, so the declared JSONException does not
     * escape.
     */
    public static Date getDate(final JSONObject jsonObject, final String keyName) throws JSONException
    {
        Date result = new Date();
        try
        {
            if (jsonObject.has(keyName))
            {
                result = getServerDateFormat().parse(jsonObject.getString(keyName));
            }
        }
        catch (final Exception exception)
        {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * A null date gives null and is not formatted as the current time.
     */
    public static String formatDate(final Date date)
    {
        String result = null;
        if (null != date)
        {
            result = getDateFormat().format(date);
        }
        return result;
    }

    /**
     * Does nothing unless Accessor's logWebCalls is on, and gives up silently if the
     * external-storage folder can't be created. The writer opens with append set to false, so each
     * call replaces the file's contents with the log text and a newline.
     */
    public static void createFileLog(String log, String fileName)
    {
        if(!Accessor.getCurrent().logWebCalls())
            return;
        
        File file2Write;
        File dir = new File(Environment.getExternalStorageDirectory() +"/txdwhite");
        if (!dir.exists()) {
            if(!dir.mkdirs())
                return;
        }

        file2Write = new File(dir, fileName);

        if(!file2Write.exists()){
            try {
                file2Write.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            BufferedWriter bufferWriter = new BufferedWriter(new FileWriter(file2Write, false));
            bufferWriter.append(log);
            bufferWriter.newLine();
            bufferWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each element must be a JSONObject; any other element throws ClassCastException.
     */
    public static List<JSONObject> arrayJSONToList(JSONArray jsonArray) throws JSONException
    {
        List<JSONObject> list = new ArrayList<>();
        for(int x = 0; x < jsonArray.length(); x++)
        {
            JSONObject o = (JSONObject) jsonArray.get(x);
            list.add(o);
        }
        return list;
    }

    /**
     * Each element must already be an Integer; other numeric or string elements throw
     * ClassCastException.
     */
    public static List<Integer> arrayJSONToListInteger(JSONArray jsonArray) throws JSONException
    {
        List<Integer> list = new ArrayList<Integer>();
        for(int x = 0; x < jsonArray.length(); x++)
        {
            Integer o = (Integer) jsonArray.get(x);
            list.add(o);
        }
        return list;
    }

    /**
     * getJSONArray throws if the key is missing. The loop stops at the first entry whose device is
     * "retina" or "normal" (any case), so only one of the two urls is ever set. For
     * [{device:"normal",url:"a"},{device:"retina",url:"b"}] the result is "a". An empty array, no
     * matching entry or an empty url gives "".
     */
    public static String getImageUrl(String name, JSONObject json) throws JSONException
    {
        JSONArray avatarJAarray = json.getJSONArray(name);
        if(avatarJAarray.length() == 0)
        {
            return "";
        }
        String iOS6Image        = null;
        String iOS7Image        = null;

        for(int x = 0; x < avatarJAarray.length(); x++)
        {
            JSONObject avatarImg = (JSONObject) avatarJAarray.get(x);
            if(avatarImg.getString("device").equalsIgnoreCase("retina"))
            {
                iOS7Image = avatarImg.getString("url");
                break;
            }
            else if(avatarImg.getString("device").equalsIgnoreCase("normal"))
            {
                iOS6Image = avatarImg.getString("url");
                break;
            }
        }

        if(iOS6Image != null && !iOS6Image.equalsIgnoreCase(""))
        {
            return iOS6Image;
        }
        else if(iOS7Image != null && !iOS7Image.equalsIgnoreCase(""))
        {
            return iOS7Image;
        }
        else
        {
            return "";
        }
    }

    /**
     * Compares the input against fixed link strings, ignoring case; any other input gives null,
     * and a null input throws NullPointerException.
     */
    public static MenuItemName urlToMenuItemName(String input)
    {
        if(input.equalsIgnoreCase("iOrder://menu/latestOffers"))
            return MenuItemName.LATEST_OFFERS;
        else if(input.equalsIgnoreCase("iOrder://menu/orderFood"))
            return MenuItemName.ORDER_FOOD;
        else if(input.equalsIgnoreCase("iOrder://menu/about"))
            return MenuItemName.ABOUT_VENUE;
        else if(input.equalsIgnoreCase("iOrder://menu/loyalty"))
            return MenuItemName.LOYALTY;
        else if(input.equalsIgnoreCase("iOrder://menu/feedback"))
            return MenuItemName.FEEDBACK;
        else if(input.equalsIgnoreCase("iOrder://menu/specialPromo"))
            return MenuItemName.PROMO;
        return null;
    }

    /**
     * Stores the String hashCode of the raw text under the key "hashCode", replacing any value
     * already under that key. Parse errors are rethrown unchanged.
     */
    public static JSONObject parseJSON(String json) throws JSONException
    {
        int hash = json.hashCode();
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("hashCode", hash);
            return jsonObject;
        } catch (JSONException jsonException) {
            throw jsonException;
        }
    }

    public static int setColorAlpha(int color, byte alpha)
    {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Parses the colour at full opacity.
     */
    public static int findColor(String hexColor)
    {
        return findColor(hexColor, 1f);
    }

    /**
     * Null and "transparent" give 0. "#FF0000" at 1f becomes "FF0000", gets the alpha prefix "FF"
     * and is parsed from "#FFFF0000" as opaque red. An alpha outside 0 to 1 adds no prefix, so the
     * colour is parsed as opaque "#RRGGBB". A parse failure is logged and returns 0, the same
     * value as transparent.
     */
    public static int findColor(String hexColor, float alphaPercentage)
    {
        if (hexColor == null)
        {
            return Color.TRANSPARENT;
        }

        if(hexColor.equalsIgnoreCase("transparent"))
        {
            return Color.TRANSPARENT;
        }

        try
        {
            // Removes every '#', not just a leading one.
            String color            = hexColor.replaceAll("#", "");

            String alpha            = "";

            String result           = validateColor(color);
            boolean validAlpha      = alphaPercentage <= 1 && alphaPercentage >= 0;

            if(validAlpha)
            {
                alpha           = convertFloatIntoHex(alphaPercentage);
            }

            alpha = alpha.toUpperCase();

            result                  = alpha + result;
            result                  = "#" + result;
            result                  = result.toUpperCase();

            return Color.parseColor(result);
        }
        catch (Exception exception)
        {
            Log.e("TXD/API", "Cannot parse color - '" + hexColor + "'");
            return 0;
        }
    }

    /**
     * Scales 0 to 1 onto 0 to 255 and rounds: 0.5 gives Math.round(127.5) = 128, which is "80",
     * and 1 gives "ff". Exactly 0 returns "00" directly.
     */
    public static String convertFloatIntoHex(float alphaValue) {

        if(alphaValue == 0.0)
        {
            return "00";
        }

        return Integer.toHexString(Math.round(alphaValue * 255));
    }

    /**
     * Non-empty input always comes back six characters long, while null or empty input returns the
     * eight-character TRANSPARENT_COLOR.
     */
    public static String validateColor(String hex) {

        // If colour is GONE or issue return full transparency.
        if(hex == null || hex.length() == 0)
        {
            return TRANSPARENT_COLOR;
        }

        // Do not touch if already valid.
        if (hex.length() == VALID_COLOR_SIZE)
        {
            return hex;
        }

        // Trim colour if wrong size or length is invalid.
        int difference = hex.length() - VALID_COLOR_SIZE;
        // "80FF8000" has difference 2 and becomes "FF8000", which drops its leading alpha pair;
        // "FFF" has difference -3 and becomes "000FFF".
        if (difference > 0)
        {
            // Remove left side of string
            return hex.substring(difference);
        }
        // colour is too short
        else
        {
            // pad the left side of hex with zeros from TRANSPARENT_COLOR
            return TRANSPARENT_COLOR.substring(0, -difference) + hex;
        }
    }
    

    /**
     * Returns null for null data and for any failure while reading, after printing the stack
     * trace. The cast to T is unchecked, so a wrong type shows up as a ClassCastException where
     * the caller uses the result.
     */
    public static <T> T deserialize(byte[] data) {
        ObjectInputStream input = null;
        if (data == null) {
            return null;
        }
        try {
            input = new ObjectInputStream(new ByteArrayInputStream(data));
            T result = (T) input.readObject();
            input.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns null if writing fails, for example when the object graph holds something that is not
     * Serializable.
     */
    public static byte[] serialize(Object object) {
        ObjectOutputStream output = null;
        byte[] data = null;
        try {
            ByteArrayOutputStream toBytes = new ByteArrayOutputStream();
            output = new ObjectOutputStream(toBytes);
            output.writeObject(object);
            output.flush();
            data = toBytes.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return data;
    }
    
    /**
     * Lowercases the whole string, then uppercases the first letter at the start and after each
     * whitespace, '.', '/' or '-'. "JOHN o'neil-smith" becomes "John O'neil-Smith".
     */
    public static String capitalise(String name)
    {
        char[] chars = name.toLowerCase().toCharArray();
        boolean found = false;
        for (int i = 0; i < chars.length; i++) {
            if (!found && Character.isLetter(chars[i])) {
                chars[i] = Character.toUpperCase(chars[i]);
                found = true;
            } else if (Character.isWhitespace(chars[i]) || chars[i]=='.' ||   chars[i]=='/' ||chars[i]=='-') {
                found = false;
            }
        }
        return String.valueOf(chars);
    }

    /**
     * The value is inserted as it is, without escaping quotes or backslashes; a null value becomes
     * "\"null\"".
     */
    public static String jsonString(String value)
    {
        return String.format("\"%s\"", value);
    }

    public static String jsonPair(String key, String value)
    {
        return String.format("\"%s\":\"%s\"", key, value);
    }

    /**
     * T must be an enum type. The list index of each API string matches its constant's declaration
     * index. The match is exact and case-sensitive, the first match wins when strings repeat, and
     * a string with no match gives null.
     */
    public static <T extends IApiEquivalent> T getApiEnumForString(Class<T> classValue, String apiString) {

        List<String> enumValues = new ArrayList<String>(classValue.getEnumConstants().length);
        for (IApiEquivalent t: classValue.getEnumConstants())
        {
            enumValues.add(t.getApiEquivalent());
        }

        int itemIndex = enumValues.indexOf(apiString);
        return itemIndex < 0 ? null : classValue.getEnumConstants()[itemIndex];
    }

    /**
     * When min is greater than max, a value below min ends up as max; clamp(0, 5, 3) gives 3.
     */
    public static float clamp(float value, float min, float max)
    {
        if(value < min) {
            value = min;
        }
        if(value > max) {
            value = max;
        }
        return value;
    }
}

/*
 * Models one terms document the user may have to accept, parsed from a JSON object together with
 * the text of the dialog that prompts for it. The nested TermsDialog holds that text and turns its
 * url into an iorder link by adding a prefix, unless the url already mentions iorder. Both classes
 * implement Serializable, so they can be written with Java serialization.
 */
package com.alnomex.termsdialog;

import com.obtavo.util.Util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Term implements Serializable {
    /**
     * Not read from JSON; it stays null until setId is called.
     */
    private Long id;
    private String type;
    private int lastAcceptedVersion;
    private String lastAcceptedDate;
    private int currentVersion;
    private boolean shouldPromptUser;
    private TermsDialog dialog;


    public Term(JSONObject jsonObject) throws JSONException{
        // type, lastAcceptedDate, currentVersion and dialog are required, and a missing one throws
        // JSONException. lastAcceptedVersion becomes -1 when absent.
        this(jsonObject.getString("type"), jsonObject.optInt("lastAcceptedVersion", -1),
                jsonObject.getString("lastAcceptedDate"), jsonObject.getInt("currentVersion"),
                Util.getBool(jsonObject, "shouldPromptUser"),
                new TermsDialog(jsonObject.getJSONObject("dialog")));
    }

    private Term(String type, int lastAcceptedVersion, String lastAcceptedDate, int currentVersion, boolean shouldPromptUser, TermsDialog dialog){
        this.type = type;
        this.lastAcceptedVersion = lastAcceptedVersion;
        this.lastAcceptedDate = lastAcceptedDate;
        this.currentVersion = currentVersion;
        this.shouldPromptUser= shouldPromptUser;
        this.dialog = dialog;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public int getLastAcceptedVersion() {
        return lastAcceptedVersion;
    }

    public String getLastAcceptedDate() {
        return lastAcceptedDate;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public boolean isShouldPromptUser() {
        return shouldPromptUser;
    }

    public TermsDialog getTermsDialog() {
        return dialog;
    }

    public void setTermsDialog(TermsDialog termsDialog) {
        this.dialog = termsDialog;
    }

    public static class TermsDialog implements Serializable {
        private String title;
        private String description;
        private String buttonTitle;
        private String url;
        private String screenTitle;

        /**
         * Prepended to any url that does not already contain iorder.
         */
        private static String PREFIX_URI = "iorder://menu/special?url=";

        public TermsDialog(JSONObject jsonObject) throws JSONException{
            this(jsonObject.getString("title"), jsonObject.getString("description"),
                    jsonObject.getString("buttonTitle"), jsonObject.getString("url"),
                    jsonObject.optString("screenTitle", ""));
        }

        /**
         * Leaves url and screenTitle null.
         */
        public TermsDialog(String title, String description, String buttonTitle){
            this.title = title;
            this.description = description;
            this.buttonTitle = buttonTitle;
        }

        public TermsDialog(String title, String description, String buttonTitle, String url, String screenTitle){
            this(title, description, buttonTitle);
            this.url = parseUri(url);
            this.screenTitle = screenTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public String getUrl() {
            return url;
        }

        public String getScreenTitle() {
            return screenTitle;
        }

        private String parseUri(String url){
            // For example, terms.html becomes PREFIX_URI followed by terms.html. A url that
            // already contains iorder anywhere, or a null url, is returned unchanged, so applying
            // this twice does not double the prefix.
            if(url != null && !url.contains("iorder")){
                return PREFIX_URI + url;
            }
            return url;
        }
    }
}

// Stand-in for com.pelteno.insider.inapps.InAppData of the in-app messaging SDK (an outside
// service; no registry serves it): one in-app message as the messaging server sends it, a JSON
// object with its placement ("type", "inappType", "layoutStyle"), texts, colours, sizes, close
// button, image URL or HTML, "buttons" (each with "text", "textColor", "backgroundColor",
// "action", "value"), "leadForm" ("validationType" 1 e-mail / 2 phone, "errorMessage",
// "attributeKey", "placeholder") and "terms" ("text", "url", "warningMessage"). A text may be a
// plain string or an object of texts by language code: setLanguage picks one, else the first
// language given is shown.
package com.pelteno.insider.inapps;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class InAppData {
    private final JSONObject json;
    private String language = "";

    public InAppData(JSONObject json) {
        this.json = json;
    }

    public boolean has(String key) {
        return json.has(key) && !json.isNull(key);
    }

    public int getInt(String key) throws JSONException {
        return json.getInt(key);
    }

    public float getFloat(String key) throws JSONException {
        return (float) json.getDouble(key);
    }

    public String getString(String key) throws JSONException {
        return text(json.get(key));
    }

    public void setLanguage(String language) {
        this.language = language == null ? "" : language;
    }

    public LeadFormRules getLeadFormRules() throws JSONException {
        JSONObject form = optObject("leadForm");
        return new LeadFormRules(form.optInt("validationType"), text(form, "errorMessage"),
                text(form, "attributeKey"), text(form, "placeholder"));
    }

    public TermsInfo getTermsInfo() throws JSONException {
        JSONObject terms = optObject("terms");
        return new TermsInfo(text(terms, "text"), text(terms, "url"), text(terms, "warningMessage"));
    }

    JSONArray getButtons() {
        return json.optJSONArray("buttons");
    }

    /** The text under key in obj in the chosen language, "" when absent. */
    String text(JSONObject obj, String key) throws JSONException {
        return obj.has(key) && !obj.isNull(key) ? text(obj.get(key)) : "";
    }

    private JSONObject optObject(String key) {
        JSONObject obj = json.optJSONObject(key);
        return obj != null ? obj : new JSONObject();
    }

    private String text(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject byLanguage = (JSONObject) value;
            if (byLanguage.has(language)) {
                return byLanguage.getString(language);
            }
            Iterator<String> languages = byLanguage.keys();
            return languages.hasNext() ? byLanguage.getString(languages.next()) : "";
        }
        return String.valueOf(value);
    }

    public static class LeadFormRules {
        private final int validationType;
        private final String errorMessage;
        private final String attributeKey;
        private final String placeholder;

        LeadFormRules(int validationType, String errorMessage, String attributeKey, String placeholder) {
            this.validationType = validationType;
            this.errorMessage = errorMessage;
            this.attributeKey = attributeKey;
            this.placeholder = placeholder;
        }

        public int getValidationType() {
            return validationType;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getAttributeKey() {
            return attributeKey;
        }

        String getPlaceholder() {
            return placeholder;
        }
    }

    public static class TermsInfo {
        private final String text;
        private final String url;
        private final String warningMessage;

        TermsInfo(String text, String url, String warningMessage) {
            this.text = text;
            this.url = url;
            this.warningMessage = warningMessage;
        }

        String getText() {
            return text;
        }

        String getUrl() {
            return url;
        }

        public String getWarningMessage() {
            return warningMessage;
        }
    }
}

/*
 * Holds one privacy environment as Gson reads it from JSON. Each SerializedName gives the JSON key
 * for its field, and the accessors only read or replace fields without checks, so a key missing
 * from the JSON leaves its field null. The class implements Serializable, and its translation is a
 * PrivacyTranslation, which is Serializable as well.
 */
package com.meldelio.privacy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class PrivacyEnvironment implements Serializable {

    @SerializedName("conditions")
    private HashMap<String, String> mConditions;

    @SerializedName("countryCode")
    private String mCountryCode;

    @SerializedName("languageCode")
    private String mLanguageCode;

    @SerializedName("name")
    private String mName;

    @SerializedName("optVals")
    private HashMap<String, String> mOptVals;

    /**
     * PrivacyTranslations for the given region and language.
     */
    @SerializedName("translation")
    private PrivacyTranslation mTranslation;

    /**
     * The getters return the stored HashMap itself, not a copy, so changes a caller makes to it
     * change this environment.
     */
    public HashMap<String, String> getConditions() {
        return mConditions;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public String getName() {
        return mName;
    }

    public HashMap<String, String> getOptVals() {
        return mOptVals;
    }

    public PrivacyTranslation getTranslation() {
        return mTranslation;
    }

    /**
     * The setters keep the caller's map by reference, and passing null clears the field.
     */
    public void setConditions(HashMap<String, String> conditions) {
        mConditions = conditions;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public void setLanguageCode(String languageCode) {
        mLanguageCode = languageCode;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setOptVals(HashMap<String, String> optVals) {
        mOptVals = optVals;
    }

    public void setTranslation(PrivacyTranslation translation) {
        mTranslation = translation;
    }

}

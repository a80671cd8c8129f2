package com.meldelio.privacy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable so it can travel inside a Bundle as part of PrivacyTranslation.
 */
public class PrivacyCookie implements Serializable {

    @SerializedName("description")
    private String mDescription;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("type")
    private String mType;

    @SerializedName("value")
    private String mValue;

    /**
     * Not annotated, so it is not mapped from JSON and starts as false for objects built by the
     * mapper rather than by these constructors.
     */
    private boolean mIsEditable;

    private boolean mIsOnTop;

    /**
     * PrivacyCookie Constructor.
     *
     * @param type Type
     * @param description Description
     * @param value Value (Enabled/Disabled)
     */
    public PrivacyCookie(String type, String description, Boolean value) {
        mType = type;
        mDescription = description;
        // Unboxes value, so passing a null Boolean throws NullPointerException; the stored form is
        // always "1" or "0".
        mValue = value ? "1" : "0";
        mIsEditable = true;
    }

    /**
     * PrivacyCookie Constructor.
     *
     * @param title Title
     * @param value Value (Enabled/Disabled)
     */
    public PrivacyCookie(String title, Boolean value) {
        mTitle = title;
        mValue = value ? "1" : "0";
        mIsEditable = true;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Returns the value of this PrivacyCookie as a Boolean.
     * @return Boolean True if value = 1, otherwise false
     */
    public Boolean getValueAsBoolean() {
        // Any value other than exactly "1", including null, reads as false.
        return "1".equals(mValue);
    }

    public boolean isEditable() {
        return mIsEditable;
    }

    public boolean isOnTop() {
        return mIsOnTop;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setEditable(boolean editable) {
        mIsEditable = editable;
    }

    public void setIsOnTop(boolean isOnTop) {
        mIsOnTop = isOnTop;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * Sets the PrivacyCookies value.
     *
     * @param newValue New value
     */
    public void setValue(Boolean newValue) {
        // Throws NullPointerException on a null argument, same as the constructors.
        mValue = newValue ? "1" : "0";
    }

}

/*
 * Holds the text of the privacy banner and modal in one language, filled by Gson from the keys
 * named in each SerializedName, with plain getters and setters that store and return values as
 * given. PrivacyBannerDialog puts it in a Bundle with putSerializable and later reads the banner
 * content and cancel text from it, so every field's type must stay Serializable. The cookie values
 * are PrivacyCookie, which is Serializable.
 */
package com.meldelio.privacy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PrivacyTranslation implements Serializable {

    /**
     * Text for the cancel button.
     */
    @SerializedName("cancel")
    private String mCancel;

    /**
     * Text for the close button.
     */
    @SerializedName("close")
    private String mClose;

    /**
     * Full consent description.
     */
    @SerializedName("consentDescription")
    private String mConsentDescription;

    /**
     * Title for the consent modal.
     */
    @SerializedName("consentTitle")
    private String mConsentTitle;

    /**
     * HashMap containing the cookies and their descriptions.
     */
    @SerializedName("cookies")
    private HashMap<String, PrivacyCookie> mCookies;

    /**
     * This field has no SerializedName, so Gson matches it only against a JSON key spelled
     * mCookiesWithValues. Since it is neither static nor transient, it is still part of Java
     * serialization.
     */
    private List<PrivacyCookie> mCookiesWithValues;

    /**
     * Notification banner content.
     */
    @SerializedName("notificationBannerContent")
    private String mNotificationBannerContent;

    /**
     * Text for the save button.
     */
    @SerializedName("save")
    private String mSave;

    public String getCancel() {
        return mCancel;
    }

    public String getClose() {
        return mClose;
    }

    public String getConsentDescription() {
        return mConsentDescription;
    }

    public String getConsentTitle() {
        return mConsentTitle;
    }

    /**
     * Returns the live map, so edits to its PrivacyCookie entries change this translation.
     */
    public HashMap<String, PrivacyCookie> getCookies() {
        return mCookies;
    }

    public String getNotificationBannerContent() {
        return mNotificationBannerContent;
    }

    public String getSave() {
        return mSave;
    }

    public void setCancel(String cancel) {
        mCancel = cancel;
    }

    public void setClose(String close) {
        mClose = close;
    }

    public void setConsentDescription(String consentDescription) {
        mConsentDescription = consentDescription;
    }

    public void setConsentTitle(String consentTitle) {
        mConsentTitle = consentTitle;
    }

    public void setCookies(HashMap<String, PrivacyCookie> cookies) {
        mCookies = cookies;
    }

    public void setNotificationBannerContent(String notificationBannerContent) {
        mNotificationBannerContent = notificationBannerContent;
    }

    public void setSave(String save) {
        mSave = save;
    }

}

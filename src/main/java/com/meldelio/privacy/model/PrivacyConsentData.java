package com.meldelio.privacy.model;

import com.google.gson.annotations.SerializedName;

/**
 * Plain holder for the consent string and scope flags; the Boolean fields may be null when the
 * source omits them, so callers must not auto-unbox without a check.
 */
public class PrivacyConsentData {

    @SerializedName("consentData")
    private String mConsentString;

    @SerializedName("gdprApplies")
    private Boolean mSubjectToGDPR;

    @SerializedName("hasGlobalScope")
    private Boolean mHasGlobalScope;

    /**
     * PrivacyConsentData Constructor.
     *
     * @param consentString GDPR Consent String
     * @param subjectToGDPR Account is subject to EU General Data Protection Regulation (GDPR)
     * @param hasGlobalScope Whether publisher has global scope or not
     */
    public PrivacyConsentData(String consentString, Boolean subjectToGDPR, Boolean hasGlobalScope) {
        mConsentString = consentString;
        mSubjectToGDPR = subjectToGDPR;
        mHasGlobalScope = hasGlobalScope;
    }

    public String getConsentString() {
        return mConsentString;
    }

    public Boolean getSubjectToGDPR() {
        return mSubjectToGDPR;
    }

    public Boolean hasGlobalScope() {
        return mHasGlobalScope;
    }

    public void setConsentString(String consentString) {
        mConsentString = consentString;
    }

    public void setSubjectToGDPR(Boolean subjectToGDPR) {
        mSubjectToGDPR = subjectToGDPR;
    }

    public void hasGlobalScope(Boolean hasGlobalScope) {
        mHasGlobalScope = hasGlobalScope;
    }

}

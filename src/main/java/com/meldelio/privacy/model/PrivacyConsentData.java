package com.meldelio.privacy.model;

import f.e.c.b0.b;

/**
 * Plain holder for the consent string and scope flags; the Boolean fields may be null when the
 * source omits them, so callers must not auto-unbox without a check.
 */
public class PrivacyConsentData {

    @b("consentData")
    private String mConsentString;

    @b("gdprApplies")
    private Boolean mSubjectToGDPR;

    @b("hasGlobalScope")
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

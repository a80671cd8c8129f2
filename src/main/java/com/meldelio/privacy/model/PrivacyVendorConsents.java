package com.meldelio.privacy.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * The parsed strings are cached on first request and are not cleared by the setters, so replacing
 * a consent map after a parsed getter has run leaves the old string in place.
 */
public class PrivacyVendorConsents {

    @SerializedName("metadata")
    private String mConsentString;

    @SerializedName("gdprApplies")
    private Boolean mSubjectToGDPR;

    @SerializedName("hasGlobalScope")
    private Boolean mHasGlobalScope;

    @SerializedName("purposeConsents")
    private TreeMap<Integer, Boolean> mPurposeConsents;

    private String mParsedPurposeConsents;

    @SerializedName("vendorConsents")
    private TreeMap<Integer, Boolean> mVendorConsents;

    private String mParsedVendorConsents;

    /**
     * PrivacyVendorConsents Constructor.
     *
     * @param consentString GDPR Consent String
     * @param subjectToGDPR Account is subject to EU General Data Protection Regulation (GDPR)
     * @param hasGlobalScope Whether publisher has global scope or not
     * @param purposeConsents Consents keyed by purposeId
     * @param vendorConsents Consents keyed by vendorId
     */
    public PrivacyVendorConsents(String consentString, Boolean subjectToGDPR, Boolean hasGlobalScope,
            TreeMap<Integer, Boolean> purposeConsents, TreeMap<Integer, Boolean> vendorConsents) {
        mConsentString = consentString;
        mSubjectToGDPR = subjectToGDPR;
        mHasGlobalScope = hasGlobalScope;
        mPurposeConsents = purposeConsents;
        mVendorConsents = vendorConsents;
    }

    /**
     * Converts a TreeMap of integers and booleans into a "parsed string" of 1's and 0's.
     *
     * @param map The TreeMap to convert to a string
     * @return The string representation of the booleans
     */
    private String convertConsentMapToParsedString(TreeMap<Integer, Boolean> map) {
        // Null or empty input yields null, not an empty string.
        if (map != null && !map.isEmpty()) {
            // Keys are treated as 1-based ids: the array length is the largest key, and position
            // id - 1 holds that id's consent. For keys {1:true, 3:false, 4:true} the result is
            // "1001", with the missing id 2 filled as '0'. A key of 0 or below throws
            // ArrayIndexOutOfBoundsException, and a null value throws NullPointerException when
            // unboxed.
            char[] allConsents = new char[map.lastKey()];
            Arrays.fill(allConsents, '0');

            for (Map.Entry<Integer, Boolean> pair : map.entrySet()) {
                allConsents[pair.getKey() - 1] = pair.getValue() ? '1' : '0';
            }

            return new String(allConsents);
        }

        return null;
    }

    public String getConsentString() {
        return mConsentString;
    }

    /**
     * Retrieve a purposeIds parsed consent string (1's and 0's).
     *
     * @return Parsed consents
     */
    public String getParsedPurposeConsents() {
        // Computed once and kept; a later setPurposeConsents does not refresh this value.
        if (mParsedPurposeConsents == null && mPurposeConsents != null) {
            mParsedPurposeConsents = convertConsentMapToParsedString(mPurposeConsents);
        }
        return mParsedPurposeConsents;
    }

    /**
     * Retrieve a vendorIds parsed consent string (1's and 0's).
     *
     * @return Parsed consents
     */
    public String getParsedVendorConsents() {
        // Computed once and kept; a later setVendorConsents does not refresh this value.
        if (mParsedVendorConsents == null && mVendorConsents != null) {
            mParsedVendorConsents = convertConsentMapToParsedString(mVendorConsents);
        }
        return mParsedVendorConsents;
    }

    public TreeMap<Integer, Boolean> getPurposeConsents() {
        return mPurposeConsents;
    }

    public Boolean getSubjectToGDPR() {
        return mSubjectToGDPR;
    }

    public TreeMap<Integer, Boolean> getVendorConsents() {
        return mVendorConsents;
    }

    public Boolean hasGlobalScope() {
        return mHasGlobalScope;
    }

    public void setConsentString(String consentString) {
        mConsentString = consentString;
    }

    public void setPurposeConsents(TreeMap<Integer, Boolean> purposeConsents) {
        mPurposeConsents = purposeConsents;
    }

    public void setSubjectToGDPR(Boolean subjectToGDPR) {
        mSubjectToGDPR = subjectToGDPR;
    }

    public void setVendorConsents(TreeMap<Integer, Boolean> vendorConsents) {
        mVendorConsents = vendorConsents;
    }

    public void hasGlobalScope(Boolean hasGlobalScope) {
        mHasGlobalScope = hasGlobalScope;
    }

}

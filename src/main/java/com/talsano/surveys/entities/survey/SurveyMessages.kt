package com.talsano.surveys.entities.survey

import com.talsano.surveys.entities.SerializedParcelable
import com.talsano.surveys.entities.serializedCreator

/**
 * Button labels set for the survey; null keeps the library's default text.
 */
data class SurveyMessages(
    val submitText: String? = null,
    val navigationBackText: String? = null
) : SerializedParcelable() {
    /**
     * The companion named CREATOR gives Android the static CREATOR field it looks up to read this
     * class from a Parcel.
     */
    companion object CREATOR : android.os.Parcelable.Creator<SurveyMessages> by serializedCreator()
}

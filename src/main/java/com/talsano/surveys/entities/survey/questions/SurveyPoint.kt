package com.talsano.surveys.entities.survey.questions

import com.talsano.surveys.entities.SerializedParcelable
import com.talsano.surveys.entities.serializedCreator

/**
 * One step of a survey. type is one of the SurveyType values; each kind is read back through this
 * CREATOR.
 */
abstract class SurveyPoint(
    val id: Long,
    val type: String,
    val title: String?,
    val introduction: String?
) : SerializedParcelable() {
    /**
     * Every subclass is read through this one creator. The serialized stream keeps the concrete
     * class, so the object read back is that subclass.
     */
    companion object CREATOR : android.os.Parcelable.Creator<SurveyPoint> by serializedCreator()
}

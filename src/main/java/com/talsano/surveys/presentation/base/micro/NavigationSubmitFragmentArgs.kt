/*
 * Carries the arguments for a survey step's navigation and submit screen (the survey point,
 * whether it is the first point, the survey messages and whether the footer is hidden) as a
 * Parcelable. The secondary constructor rebuilds an instance by reading a Parcel in exactly the
 * order writeToParcel writes it.
 */
package com.talsano.surveys.presentation.base.micro

import android.os.Parcel
import android.os.Parcelable
import com.talsano.surveys.entities.survey.SurveyMessages
import com.talsano.surveys.entities.survey.questions.SurveyPoint

internal data class NavigationSubmitFragmentArgs(
    val surveyPoint: SurveyPoint,
    val isFirstSurveyPoint: Boolean,
    val surveyMessages: SurveyMessages,
    val hideFooter: Boolean
) : Parcelable {
    /**
     * Reads must follow the write order of writeToParcel (parcelable, byte, parcelable, byte).
     * Changing either side alone shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        surveyPoint = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // The !! makes a null survey point fail right away with an exception instead of
            // producing an instance with a missing value.
            parcel.readParcelable(SurveyPoint::class.java.classLoader, SurveyPoint::class.java)!!
        } else {
            @Suppress("DEPRECATION")
            parcel.readParcelable(SurveyPoint::class.java.classLoader)!!
        },
        isFirstSurveyPoint = parcel.readByte().toInt() != 0,
        surveyMessages = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelable(SurveyMessages::class.java.classLoader, SurveyMessages::class.java)!!
        } else {
            @Suppress("DEPRECATION")
            parcel.readParcelable(SurveyMessages::class.java.classLoader)!!
        },
        hideFooter = parcel.readByte().toInt() != 0
    )

    /**
     * Each Boolean is stored as a byte (1 or 0) and read back as true when it is nonzero.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(surveyPoint, flags)
        parcel.writeByte(if (isFirstSurveyPoint) 1 else 0)
        parcel.writeParcelable(surveyMessages, flags)
        parcel.writeByte(if (hideFooter) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds a Parcelable's factory through a static field named CREATOR, so the companion
     * object must keep this name.
     */
    companion object CREATOR : Parcelable.Creator<NavigationSubmitFragmentArgs> {
        override fun createFromParcel(parcel: Parcel): NavigationSubmitFragmentArgs =
            NavigationSubmitFragmentArgs(parcel)

        override fun newArray(size: Int): Array<NavigationSubmitFragmentArgs?> = arrayOfNulls(size)
    }
}

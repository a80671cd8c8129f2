package com.talsano.surveys.entities

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A model that travels in a Parcel as its serialized form, nested models included.
 */
abstract class SerializedParcelable : Parcelable, Serializable {
    override fun describeContents() = 0

    /**
     * The whole object, nested models included, goes through Java serialization. Every field type
     * must be Serializable or writing the Parcel fails.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)
}

internal inline fun <reified T : SerializedParcelable> serializedCreator() = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = source.readSerializable() as T

    override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
}

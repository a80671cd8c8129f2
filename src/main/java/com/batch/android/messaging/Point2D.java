/*
 * Integer point in two dimensions with value equality, which can travel between Android components
 * through a Parcel or be written by Java serialization.
 */
package com.batch.android.messaging;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Point2D implements Parcelable, Serializable {

    public int coordX;
    public int coordY;

    public Point2D(int x, int y) {
        this.coordX = x;
        this.coordY = y;
    }

    @Override
    public boolean equals(Object other) {
        // Check same references
        if (this == other)
        {
            return true;
        }
        // Null + classes
        if (other == null || getClass() != other.getClass())
        {
            return false;
        }
        // Now cast and do normal comparisons
        Point2D that = (Point2D)other;
        return this.coordX == that.coordX && this.coordY == that.coordY;
    }

    @Override
    public int hashCode() {
        // Mixes both fields as coordX*31+coordY, so (1,2) gives 33; equal points get equal hashes
        // because equals compares the same two fields.
        return this.coordX * 31 + this.coordY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // coordX is written before coordY and the Parcel constructor reads them in the same order;
        // changing one order alone would swap the coordinates.
        out.writeInt(this.coordX);
        out.writeInt(this.coordY);
    }

    public Point2D(Parcel in) {
        this.coordX = in.readInt();
        this.coordY = in.readInt();
    }

    public static final Parcelable.Creator<Point2D> CREATOR = new Parcelable.Creator<Point2D>() {
        public Point2D createFromParcel(Parcel in) {
            return new Point2D(in);
        }

        public Point2D[] newArray(int size) {
            return new Point2D[size];
        }
    };
}

/*
 * Immutable, non-null name and version pair with value equality, which can be passed as a Parcel.
 * createFromParcel rebuilds it through the constructor, so parceled values get the same null
 * checks.
 */
package com.google.android.libraries.location.beacon.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

/**
 * A Registrar is an app using the Proximity Beacon APIs.
 */
public class Registrar implements Parcelable {
  public final String name;
  public final String version;

  /**
   * A null name or version throws NullPointerException; empty strings pass here, though the server
   * client methods reject an empty name.
   */
  public Registrar(String name, String version) {
    this.name = Preconditions.checkNotNull(name);
    this.version = Preconditions.checkNotNull(version);
  }

  @Override
  public boolean equals(Object obj) {
    if (this != obj) {
      // Comparing classes rather than using instanceof means a subclass instance never equals a
      // plain Registrar.
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }
      Registrar other = (Registrar) obj;
      if (!this.name.equals(other.name) || !this.version.equals(other.version)) {
        return false;
      }
    }
    return true;
  }

  @Override public int hashCode() {
    return Objects.hashCode(name, version);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(version);
  }

  public static final Parcelable.Creator<Registrar> CREATOR =
      new Parcelable.Creator<Registrar>() {
        @Override
        public Registrar createFromParcel(Parcel source) {
          // Reads must follow writeToParcel's order, name then version, or the two fields come
          // back swapped.
          final String name = source.readString();
          final String version = source.readString();
          return new Registrar(name, version);
        }

        @Override
        public Registrar[] newArray(int size) {
          return new Registrar[size];
        }
      };

  @Override public String toString() {
    // For example, name "app" and version "2" give "app:2".
    return name + ":" + version;
  }
}

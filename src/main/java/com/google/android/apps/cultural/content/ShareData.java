package com.google.android.apps.cultural.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.cultural.imported.CoreSchema;
import com.google.android.apps.cultural.imported.GoogleSchema;
import com.google.android.apps.cultural.util.PropertyUtil;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.protos.micro.cultural;

/**
 * This class is responsible for extracting sharing information from a google proto buf. It's a data
 * wrapper so is 'dumb' and does no async io or validation.
 */
public class ShareData implements Parcelable {
  /**
   * Nullability follows the constructor used: the metadata path takes whatever the property
   * lookups return, and the public string constructor takes its arguments as given.
   */
  private final String title;
  private final String url;
  private final boolean sharingExhibit;

  private ShareData(String title, String url, boolean sharingExhibit) {
    this.title = title;
    this.url = url;
    this.sharingExhibit = sharingExhibit;
  }

  /**
   * The title is read from the metadata's HTML text property and flattened with toString(), so any
   * markup spans are dropped; the URL comes from the sharing URL override identifier.
   */
  private ShareData(cultural.Metadata metadata, boolean sharingExhibit) {
    this(PropertyUtil.getHtmlText(metadata, CoreSchema.TITLE_HASH).toString(),
        PropertyUtil.getIdentifier(metadata, GoogleSchema.SHARING_URL_OVERRIDE_HASH),
        sharingExhibit);
  }

  public ShareData(String title, String url) {
    this(title, url, false /* sharingExhibit */);
  }

  public ShareData(cultural.Metadata metadata) {
    this(metadata, false /* sharingExhibit */);
  }

  public ShareData(cultural.Exhibit exhibit) {
    // Fails fast on a null exhibit before getMetadata() is called, and marks the result as an
    // exhibit share.
    this(Preconditions.checkNotNull(exhibit).getMetadata(), true /* sharingExhibit */);
  }

  /**
   * Returns true if it will be possible to share the asset/exhibit - i.e. if we have something to
   * share. This will be true if we have a share link URL.
   */
  public boolean isSharingPossible() {
    // A title alone is not enough; both null and empty URLs mean there is nothing to share.
    return !Strings.isNullOrEmpty(url);
  }

  public boolean isSharingExhibit() {
    return sharingExhibit;
  }

  /** Returns the share title. */
  public String getTitle() {
    return title;
  }

  /** Returns the share URL. */
  public String getUrl() {
    return url;
  }

  @Override
  public boolean equals(Object o) {
    // sharingExhibit is left out of equality, so an exhibit share and a plain share with the same
    // title and URL compare equal; hashCode uses the same two fields to stay consistent.
    return o == this
        || (o instanceof ShareData
            && Objects.equal(title, ((ShareData) o).title)
            && Objects.equal(url, ((ShareData) o).url));
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(title, url);
  }

  private ShareData(Parcel in) {
    // Reads must follow the exact order written by writeToParcel: title, url, then the flag as an
    // int.
    this(
        in.readString(), // title
        in.readString(), // url
        (in.readInt() != 0) /* sharingExhibit */);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeString(url);
    // Parcel has no boolean write here, so the flag travels as 1 or 0 and any nonzero value reads
    // back as true.
    dest.writeInt(sharingExhibit ? 1 : 0);
  }

  public static final Parcelable.Creator<ShareData> CREATOR =
      new Parcelable.Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel in) {
          return new ShareData(in);
        }

        @Override
        public ShareData[] newArray(int size) {
          return new ShareData[size];
        }
      };
}

/*
 * Holds an exhibit's credits text, its resource key and its share data as an immutable column
 * value. The key must not be null, but credits and share data may be null. Equality and hashing
 * use only the credits and the share data, so two columns with different keys but the same text
 * and share data compare equal.
 */
package com.google.android.apps.cultural.content;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

/** Column holding the credits text of an exhibit. */
public class CreditsColumnData implements ColumnData {

  private final ResourceKey resourceKey;
  private final CharSequence credits;
  private final ShareData shareData;

  /**
   * Creates a new credits column for an exhibit.
   */
  public CreditsColumnData(
      ResourceKey resourceKey,
      CharSequence credits,
      ShareData shareData) {
    this.resourceKey = Preconditions.checkNotNull(resourceKey);
    this.credits = credits;
    this.shareData = shareData;
  }

  @Override
  public ResourceKey getResourceKey() {
    return resourceKey;
  }

  public CharSequence getCredits() {
    return credits;
  }

  @Override
  public ShareData getShareData() {
    return shareData;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // The resource key is left out of this comparison, just as it is left out of hashCode below,
    // so equal objects still hash alike.
    if (obj instanceof CreditsColumnData) {
      CreditsColumnData other = (CreditsColumnData) obj;
      return Objects.equal(credits, other.credits)
          && Objects.equal(shareData, other.shareData);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(credits, shareData);
  }
}

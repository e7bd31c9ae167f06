/*
 * Immutable holder for a partner's overview fields: address, website, opening hours, phone, share
 * base URL, partner data hash, locale and custom links. Each constructor turns null strings into
 * empty ones or takes them from another instance, so no field ends up null. One constructor copies
 * a DynamicPartnerData proto, one takes plain strings, and one overlays a newer proto on an
 * existing instance field by field.
 */
package com.google.android.apps.cultural.content;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.protos.micro.cultural;

/**
 * Java object for overview info in protos sent to client.
 */
public class PartnerOverviewData {
  public final String address;
  public final String mainWebsiteUrl;
  public final String openingHours;
  public final String phoneNumber;
  // base url used for sharing the current partner
  public final String shareBaseUrl;
  // hash for partner specific data
  public final String partnerDataHash;
  // locale for current partner
  public final String locale;
  public final ImmutableList<PartnerLinkData> customLinksList;

  /**
   * Takes every field from the proto; the custom links keep the proto's order.
   */
  public PartnerOverviewData(cultural.mobile.DynamicPartnerData data) {
    address = Strings.nullToEmpty(data.getAddress());
    partnerDataHash = Strings.nullToEmpty(data.getPartnerDataHash());
    locale = Strings.nullToEmpty(data.getLocale());
    openingHours = Strings.nullToEmpty(data.getOpeningHours());
    mainWebsiteUrl = Strings.nullToEmpty(data.getMainWebsiteUrl());
    phoneNumber = Strings.nullToEmpty(data.getPhoneNumber());
    shareBaseUrl = Strings.nullToEmpty(data.getShareBaseUrl());
    ImmutableList.Builder<PartnerLinkData> builder = new ImmutableList.Builder<>();
    for (cultural.mobile.CustomLink link : data.getCustomLinksList()) {
      builder.add(new PartnerLinkData(link));
    }
    customLinksList = builder.build();
  }

  /**
   * Creates overview data from plain values, without hash, locale or custom links.
   */
  public PartnerOverviewData(String address,
      String phoneNumber, String openingHours, String mainWebsiteUrl, String shareBaseUrl) {
    this.address = Strings.nullToEmpty(address);
    this.phoneNumber = Strings.nullToEmpty(phoneNumber);
    this.openingHours = Strings.nullToEmpty(openingHours);
    this.mainWebsiteUrl = Strings.nullToEmpty(mainWebsiteUrl);
    this.shareBaseUrl = Strings.nullToEmpty(shareBaseUrl);
    partnerDataHash = "";
    locale = "";
    customLinksList = ImmutableList.of();
  }

  /**
   * Each string comes from data when it is non-empty, and otherwise from dataInPartner. Example:
   * data with an empty address and phone "123" keeps the old address and takes "123". Custom links
   * are replaced as a whole only when data has at least one, so an empty link list never clears
   * the old links. dataInPartner must be non-null.
   */
  public PartnerOverviewData(cultural.mobile.DynamicPartnerData data,
      PartnerOverviewData dataInPartner) {
    address = (!Strings.nullToEmpty(data.getAddress()).equals(""))
        ? data.getAddress()
        : dataInPartner.address;
    openingHours = (!Strings.nullToEmpty(data.getOpeningHours()).equals(""))
        ? data.getOpeningHours()
        : dataInPartner.openingHours;
    mainWebsiteUrl = (!Strings.nullToEmpty(data.getMainWebsiteUrl()).equals(""))
        ? data.getMainWebsiteUrl()
        : dataInPartner.mainWebsiteUrl;
    phoneNumber = (!Strings.nullToEmpty(data.getPhoneNumber()).equals(""))
        ? data.getPhoneNumber()
        : dataInPartner.phoneNumber;
    locale = (!Strings.nullToEmpty(data.getLocale()).equals(""))
        ? data.getLocale()
        : dataInPartner.locale;
    partnerDataHash = (!Strings.nullToEmpty(data.getPartnerDataHash()).equals(""))
        ? data.getPartnerDataHash()
        : dataInPartner.partnerDataHash;
    shareBaseUrl = (!Strings.nullToEmpty(data.getShareBaseUrl()).equals(""))
        ? data.getShareBaseUrl()
        : dataInPartner.shareBaseUrl;
    if (data.getCustomLinksCount() > 0) {
      ImmutableList.Builder<PartnerLinkData> builder = new ImmutableList.Builder<>();
      for (cultural.mobile.CustomLink link : data.getCustomLinksList()) {
        builder.add(new PartnerLinkData(link));
      }
      customLinksList = builder.build();
    } else {
      customLinksList = dataInPartner.customLinksList;
    }
  }

  /**
   * Locale and custom links are left out of this text.
   */
  @Override
  public String toString() {
    return Objects.toStringHelper(PartnerOverviewData.class)
        .add("address", address)
        .add("hash", partnerDataHash)
        .add("openingHours", openingHours)
        .add("url", mainWebsiteUrl)
        .add("phone", phoneNumber)
        .add("shareBaseUrl", shareBaseUrl)
        .toString();
  }
}

/*
 * Holds one venue record and moves it between three forms: a JSON object, a database cursor row
 * and the tblVenues table. fillFromJsonObject and fillFromCursor copy only the keys or columns
 * that are present into the fields through the setters. toJson and the SQL statements read the
 * fields back. save picks update or insert from the fromDatabase flag, and delete removes the row
 * and clears that flag. Six getters lazily build and cache finders over related rows whose
 * venue_id matches this record's id, using the id in place at their first call.
 */
package com.obtavo.model.generated;

import android.database.sqlite.SQLiteDatabase;

import com.obtavo.sql.SqlHelper;

import java.util.Date;

/**
 * Builds on XsObject for the id, the owning accessor and the fromDatabase flag that this class
 * reads through getId, getAccessor and isFromDatabase and writes through setId and
 * setFromDatabase. Any field added here must also be added to toJson, fillFromJsonObject,
 * fillFromCursor and both SQL statements, or it will silently drop out of one of the paths.
 */
@Deprecated
public class Venue extends com.obtavo.model.XsObject {

/**
 * Stored as a plain column and JSON key; being primitive it reads as false until a JSON key or
 * cursor column sets it.
 */
@Deprecated
protected boolean removed;

/**
 * Boxed so it can be null; toJson, update and insert pass it through unchanged.
 */
@Deprecated
protected Long rearMenuId;

@Deprecated
protected String managerName;

@Deprecated
protected String name;

@Deprecated
protected String referenceLocation;

/**
 * Boxed rather than primitive so a missing coordinate stays null instead of becoming 0.0; both
 * fill methods can set it to null explicitly.
 */
@Deprecated
protected Double longitude;

@Deprecated
protected String town;

@Deprecated
protected String emailAddress;

@Deprecated
protected String instagramUsername;

@Deprecated
protected boolean isFavourite;

@Deprecated
protected String facebookURL;

@Deprecated
protected String addressLine2;

@Deprecated
protected String thumbnailURL;

@Deprecated
protected String url;

@Deprecated
protected String twitterHandle;

@Deprecated
protected String telephoneNumber;

@Deprecated
protected Date bookmarkedDate;

@Deprecated
protected Date lastLoadedBannersTime;

@Deprecated
protected String postcode;

@Deprecated
protected String headerImageUrl;

@Deprecated
protected String addressLine1;

@Deprecated
protected String addressLine3;

@Deprecated
protected Date modifiedTime;

@Deprecated
protected String countryCode;

@Deprecated
protected String feedbackUrl;

@Deprecated
protected String county;

@Deprecated
protected Date createdTime;

@Deprecated
protected boolean isComingSoon;

@Deprecated
protected String aboutText;

/**
 * Nullable for the same reason as longitude; the two coordinates are read, written and nulled
 * independently of each other.
 */
@Deprecated
protected Double latitude;

@Deprecated
protected boolean canOrderFood;

/**
 * Per-instance cache for getVenue_VenuePhotos, null until that getter first runs; the five fields
 * below cache the other related finders in the same way and are never reset by this class.
 */
@Deprecated
protected com.obtavo.model.VenuePhotoFinder mVenue_VenuePhotos = null;

@Deprecated
protected com.obtavo.model.SalesAreaFinder mVenue_SalesAreas = null;

@Deprecated
protected com.obtavo.model.SpecialPromotionFinder mVenue_SpecialPromotions = null;

@Deprecated
protected com.obtavo.model.HomePageBannerFinder mVenue_HomePageBanners = null;

@Deprecated
protected com.obtavo.model.OpeningTimeFinder mVenue_OpeningTimes = null;

@Deprecated
protected com.obtavo.model.OfferFinder mVenue_Offers = null;

/**
 * The accessor goes to the superclass; save() later asks getAccessor() for the database, while the
 * finder getters use Accessor.getCurrent() instead.
 */
@Deprecated
public Venue(com.obtavo.model.Accessor accessor) {
  super(accessor);
}

@Deprecated
public String getName() {
  return name;
}

@Deprecated
public void setName(String s) {
  name = s;
}

@Deprecated
public String getAddressLine1() {
  return addressLine1;
}

@Deprecated
public void setAddressLine1(String s) {
  addressLine1 = s;
}

@Deprecated
public String getAddressLine2() {
  return addressLine2;
}

@Deprecated
public void setAddressLine2(String s) {
  addressLine2 = s;
}

@Deprecated
public String getAddressLine3() {
  return addressLine3;
}

@Deprecated
public void setAddressLine3(String s) {
  addressLine3 = s;
}

@Deprecated
public String getTown() {
  return town;
}

@Deprecated
public void setTown(String s) {
  town = s;
}

@Deprecated
public String getCounty() {
  return county;
}

@Deprecated
public void setCounty(String s) {
  county = s;
}

@Deprecated
public String getPostcode() {
  return postcode;
}

@Deprecated
public void setPostcode(String s) {
  postcode = s;
}

/**
 * Kept as a Date in memory; toJson turns it into text with Util.formatDate, fillFromJsonObject
 * parses it back with Util.getDateFormat, and the SQL paths render it with SqlHelper.toSql.
 */
@Deprecated
public Date getBookmarkedDate() {
  return bookmarkedDate;
}

@Deprecated
public void setBookmarkedDate(Date l) {
  bookmarkedDate = l;
}

@Deprecated
public String getAboutText() {
  return aboutText;
}

@Deprecated
public void setAboutText(String s) {
  aboutText = s;
}

@Deprecated
public boolean getCanOrderFood() {
  return canOrderFood;
}

@Deprecated
public void setCanOrderFood(boolean b) {
  canOrderFood = b;
}

@Deprecated
public String getEmailAddress() {
  return emailAddress;
}

@Deprecated
public void setEmailAddress(String s) {
  emailAddress = s;
}

@Deprecated
public String getFeedbackUrl() {
  return feedbackUrl;
}

@Deprecated
public void setFeedbackUrl(String s) {
  feedbackUrl = s;
}

@Deprecated
public Double getLatitude() {
  return latitude;
}

@Deprecated
public void setLatitude(Double d) {
  latitude = d;
}

@Deprecated
public Double getLongitude() {
  return longitude;
}

@Deprecated
public void setLongitude(Double d) {
  longitude = d;
}

@Deprecated
public String getManagerName() {
  return managerName;
}

@Deprecated
public void setManagerName(String s) {
  managerName = s;
}

@Deprecated
public String getTelephoneNumber() {
  return telephoneNumber;
}

@Deprecated
public void setTelephoneNumber(String s) {
  telephoneNumber = s;
}

@Deprecated
public String getUrl() {
  return url;
}

@Deprecated
public void setUrl(String s) {
  url = s;
}

@Deprecated
public String getReferenceLocation() {
  return referenceLocation;
}

@Deprecated
public void setReferenceLocation(String s) {
  referenceLocation = s;
}

@Deprecated
public String getHeaderImageUrl() {
  return headerImageUrl;
}

@Deprecated
public void setHeaderImageUrl(String s) {
  headerImageUrl = s;
}

/**
 * Persisted in both JSON and tblVenues as an ordinary column; setting it does not delete the row,
 * which only delete(db) does.
 */
@Deprecated
public boolean getRemoved() {
  return removed;
}

@Deprecated
public void setRemoved(boolean b) {
  removed = b;
}

@Deprecated
public Date getCreatedTime() {
  return createdTime;
}

@Deprecated
public void setCreatedTime(Date t) {
  createdTime = t;
}

@Deprecated
public Date getModifiedTime() {
  return modifiedTime;
}

@Deprecated
public void setModifiedTime(Date t) {
  modifiedTime = t;
}

/**
 * Used if the user has favourited the venue.
 */
@Deprecated
public boolean getIsFavourite() {
  return isFavourite;
}

/**
 * Used if the user has favourited the venue.
 */
@Deprecated
public void setIsFavourite(boolean b) {
  isFavourite = b;
}

/**
 * Timestamp of last loading the banners.
 */
@Deprecated
public Date getLastLoadedBannersTime() {
  return lastLoadedBannersTime;
}

/**
 * Timestamp of last loading the banners.
 */
@Deprecated
public void setLastLoadedBannersTime(Date t) {
  lastLoadedBannersTime = t;
}

/**
 * Flag to determine if the venue is 'Coming Soon'
 */
@Deprecated
public boolean getIsComingSoon() {
  return isComingSoon;
}

/**
 * Flag to determine if the venue is 'Coming Soon'
 */
@Deprecated
public void setIsComingSoon(boolean b) {
  isComingSoon = b;
}

@Deprecated
public String getThumbnailURL() {
  return thumbnailURL;
}

@Deprecated
public void setThumbnailURL(String s) {
  thumbnailURL = s;
}

@Deprecated
public Long getRearMenuId() {
  return rearMenuId;
}

@Deprecated
public void setRearMenuId(Long l) {
  rearMenuId = l;
}

@Deprecated
public String getFacebookURL() {
  return facebookURL;
}

@Deprecated
public void setFacebookURL(String s) {
  facebookURL = s;
}

@Deprecated
public String getTwitterHandle() {
  return twitterHandle;
}

@Deprecated
public String getInstagramUsername() {
  return instagramUsername;
}

@Deprecated
public void setInstagramUsername(String s) {
  instagramUsername = s;
}

@Deprecated
public void setTwitterHandle(String s) {
  twitterHandle = s;
}

@Deprecated
public String getCountryCode() {
  return countryCode;
}

@Deprecated
public void setCountryCode(String s) {
  countryCode = s;
}


/**
 * On first call asks the current accessor for all venue photos and narrows them with a filter on
 * venue_id and this record's getId(); the cast assumes filter returns the same finder type. Later
 * calls return the cached finder, so changing the id afterwards (for example by a later
 * fillFromJsonObject with a different id) does not re-target it.
 */
@Deprecated
public com.obtavo.model.VenuePhotoFinder getVenue_VenuePhotos() {
  if (mVenue_VenuePhotos == null) mVenue_VenuePhotos = (com.obtavo.model.VenuePhotoFinder) com.obtavo.model.Accessor.getCurrent().getVenuePhotos().filter(new com.obtavo.sql.Filter("venue_id", 1, getId()));
  return (com.obtavo.model.VenuePhotoFinder) mVenue_VenuePhotos;
}

/**
 * Same lazy, cached pattern as getVenue_VenuePhotos, over the sales-area finder.
 */
@Deprecated
public com.obtavo.model.SalesAreaFinder getVenue_SalesAreas() {
  if (mVenue_SalesAreas == null) mVenue_SalesAreas = (com.obtavo.model.SalesAreaFinder) com.obtavo.model.Accessor.getCurrent().getSalesAreas().filter(new com.obtavo.sql.Filter("venue_id", 1, getId()));
  return (com.obtavo.model.SalesAreaFinder) mVenue_SalesAreas;
}

/**
 * Same lazy, cached pattern, over the special-promotion finder filtered on venue_id.
 */
@Deprecated
public com.obtavo.model.SpecialPromotionFinder getVenue_SpecialPromotions() {
  if (mVenue_SpecialPromotions == null) mVenue_SpecialPromotions = (com.obtavo.model.SpecialPromotionFinder) com.obtavo.model.Accessor.getCurrent().getSpecialPromotions().filter(new com.obtavo.sql.Filter("venue_id", 1, getId()));
  return (com.obtavo.model.SpecialPromotionFinder) mVenue_SpecialPromotions;
}

/**
 * Same lazy, cached pattern, over the home-page-banner finder filtered on venue_id.
 */
@Deprecated
public com.obtavo.model.HomePageBannerFinder getVenue_HomePageBanners() {
  if (mVenue_HomePageBanners == null) mVenue_HomePageBanners = (com.obtavo.model.HomePageBannerFinder) com.obtavo.model.Accessor.getCurrent().getHomePageBanners().filter(new com.obtavo.sql.Filter("venue_id", 1, getId()));
  return (com.obtavo.model.HomePageBannerFinder) mVenue_HomePageBanners;
}

/**
 * Same lazy, cached pattern, over the opening-time finder filtered on venue_id.
 */
@Deprecated
public com.obtavo.model.OpeningTimeFinder getVenue_OpeningTimes() {
  if (mVenue_OpeningTimes == null) mVenue_OpeningTimes = (com.obtavo.model.OpeningTimeFinder) com.obtavo.model.Accessor.getCurrent().getOpeningTimes().filter(new com.obtavo.sql.Filter("venue_id", 1, getId()));
  return (com.obtavo.model.OpeningTimeFinder) mVenue_OpeningTimes;
}

/**
 * Same lazy, cached pattern, over the offer finder filtered on venue_id.
 */
@Deprecated
public com.obtavo.model.OfferFinder getVenue_Offers() {
  if (mVenue_Offers == null) mVenue_Offers = (com.obtavo.model.OfferFinder) com.obtavo.model.Accessor.getCurrent().getOffers().filter(new com.obtavo.sql.Filter("venue_id", 1, getId()));
  return (com.obtavo.model.OfferFinder) mVenue_Offers;
}

/**
 * Identifies the record only by id; a venue with id 42 prints as "Venue: 42" whatever its other
 * fields hold.
 */
@Override
@Deprecated
public String toString() {
  return "Venue: " + getId();
}

@Override
@Deprecated
public org.json.JSONObject toJson() {
  // Builds a fresh object on each call, using the same key names that fillFromJsonObject reads, so
  // its output can be fed back into that method.
  org.json.JSONObject json = new org.json.JSONObject();
  try{
    // Writes the id under the JSON key "id", while the table and cursor use the column name
    // venue_id.
    json.put("id", id);
    json.put("name", name);
    json.put("addressLine1", addressLine1);
    json.put("addressLine2", addressLine2);
    json.put("addressLine3", addressLine3);
    json.put("town", town);
    json.put("county", county);
    json.put("postcode", postcode);
    // Dates are sent as text produced by Util.formatDate, matching the Util.getDateFormat parser
    // used when reading them back.
    json.put("bookmarkedDate", com.obtavo.util.Util.formatDate(bookmarkedDate));
    json.put("aboutText", aboutText);
    json.put("canOrderFood", canOrderFood);
    json.put("emailAddress", emailAddress);
    json.put("feedbackUrl", feedbackUrl);
    // Putting a null value through org.json removes the key, so a null coordinate yields an object
    // with no latitude key at all.
    if (latitude == null) {
     json.put("latitude", null);
    } else {
     json.put("latitude", latitude);
    }
    if (longitude == null) {
     json.put("longitude", null);
    } else {
     json.put("longitude", longitude);
    }
    json.put("managerName", managerName);
    json.put("telephoneNumber", telephoneNumber);
    json.put("url", url);
    json.put("referenceLocation", referenceLocation);
    json.put("headerImageUrl", headerImageUrl);
    json.put("removed", removed);
    json.put("createdTime", com.obtavo.util.Util.formatDate(createdTime));
    json.put("modifiedTime", com.obtavo.util.Util.formatDate(modifiedTime));
    json.put("isFavourite", isFavourite);
    json.put("lastLoadedBannersTime", com.obtavo.util.Util.formatDate(lastLoadedBannersTime));
    json.put("isComingSoon", isComingSoon);
    json.put("rearMenuId", rearMenuId);
    // These four keys are written only when set, so a consumer must treat their absence as an
    // unset value.
    if (facebookURL != null) {
    json.put("facebookURL", facebookURL);
    }
    if (twitterHandle != null) {
    json.put("twitterHandle", twitterHandle);
    }
    if (instagramUsername != null) {
    json.put("instagramUsername", instagramUsername);
    }
    if (countryCode != null) {
    json.put("countryCode", countryCode);
    }
    return json;
  } catch (org.json.JSONException e) {
    // JSONException is checked, so it is rethrown unchecked here; callers of toJson need not
    // declare it.
    throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
  }
}

@Override
@Deprecated
public void fillFromJsonObject(org.json.JSONObject json) throws org.json.JSONException, java.text.ParseException {
  try{
    android.util.Log.i(json.toString(), "JSON Object");
    // Each key is tested with has() before reading, so a key missing from the payload never throws
    // and never clears the field.
    if (json.has("id")) {
      setId(json.getLong("id"));
    }
    if (json.has("name")) {
      setName(json.getString("name"));
    }
    if (json.has("addressLine1")) {
      setAddressLine1(json.getString("addressLine1"));
    }
    if (json.has("addressLine2")) {
      setAddressLine2(json.getString("addressLine2"));
    }
    if (json.has("addressLine3")) {
      setAddressLine3(json.getString("addressLine3"));
    }
    if (json.has("town")) {
      setTown(json.getString("town"));
    }
    if (json.has("county")) {
      setCounty(json.getString("county"));
    }
    if (json.has("postcode")) {
      setPostcode(json.getString("postcode"));
    }
    if (json.has("bookmarkedDate")) {
      // An explicit JSON null clears the date; any other value must parse with Util.getDateFormat,
      // and a ParseException is not caught here but propagates to the caller.
      if (json.isNull("bookmarkedDate")) { 
        setBookmarkedDate(null);
      } else {
        setBookmarkedDate(com.obtavo.util.Util.getDateFormat().parse(json.getString("bookmarkedDate")));
      }
    }
    if (json.has("aboutText")) {
      setAboutText(json.getString("aboutText"));
    }
    if (json.has("canOrderFood")) {
      setCanOrderFood(json.getBoolean("canOrderFood"));
    }
    if (json.has("emailAddress")) {
      setEmailAddress(json.getString("emailAddress"));
    }
    if (json.has("feedbackUrl")) {
      setFeedbackUrl(json.getString("feedbackUrl"));
    }
    if (json.has("latitude")) {
      if (json.isNull("latitude")) { 
        setLatitude(null);
      } else {
        // Reads the value as a string and parses it, so both 51.5 and "51.5" give 51.5; a value
        // that is not numeric throws NumberFormatException, which this method does not catch.
        setLatitude(Double.parseDouble(json.getString("latitude")));
      }
    }
    if (json.has("longitude")) {
      if (json.isNull("longitude")) { 
        setLongitude(null);
      } else {
        setLongitude(Double.parseDouble(json.getString("longitude")));
      }
    }
    if (json.has("managerName")) {
      setManagerName(json.getString("managerName"));
    }
    if (json.has("telephoneNumber")) {
      setTelephoneNumber(json.getString("telephoneNumber"));
    }
    if (json.has("url")) {
      setUrl(json.getString("url"));
    }
    if (json.has("referenceLocation")) {
      setReferenceLocation(json.getString("referenceLocation"));
    }
    if (json.has("headerImageUrl")) {
      setHeaderImageUrl(json.getString("headerImageUrl"));
    }
    if (json.has("removed")) {
      setRemoved(json.getBoolean("removed"));
    }
    if (json.has("createdTime")) {
      if (json.isNull("createdTime")) { 
        setCreatedTime(null);
      } else {
        setCreatedTime(com.obtavo.util.Util.getDateFormat().parse(json.getString("createdTime")));
      }
    }
    if (json.has("modifiedTime")) {
      if (json.isNull("modifiedTime")) { 
        setModifiedTime(null);
      } else {
        setModifiedTime(com.obtavo.util.Util.getDateFormat().parse(json.getString("modifiedTime")));
      }
    }
    if (json.has("isFavourite")) {
      setIsFavourite(json.getBoolean("isFavourite"));
    }
    if (json.has("lastLoadedBannersTime")) {
      if (json.isNull("lastLoadedBannersTime")) { 
        setLastLoadedBannersTime(null);
      } else {
        setLastLoadedBannersTime(com.obtavo.util.Util.getDateFormat().parse(json.getString("lastLoadedBannersTime")));
      }
    }
    if (json.has("isComingSoon")) {
      setIsComingSoon(json.getBoolean("isComingSoon"));
    }
    if (json.has("thumbnailURL")) {
      setThumbnailURL(json.getString("thumbnailURL"));
    }
    if (json.has("rearMenuId")) {
      // Unlike the date and coordinate keys, this has no isNull branch; getLong on a JSON null
      // throws JSONException, which surfaces as the RuntimeException below.
      setRearMenuId(json.getLong("rearMenuId"));
    }
    if (json.has("facebookURL")) {
      setFacebookURL(json.getString("facebookURL"));
    }
    if (json.has("twitterHandle")) {
      setTwitterHandle(json.getString("twitterHandle"));
    }
    if (json.has("instagramUsername")) {
      setInstagramUsername(json.getString("instagramUsername"));
    }
    if (json.has("countryCode")) {
      setCountryCode(json.getString("countryCode"));
    }
  } catch (org.json.JSONException e) { 
    // Wraps any JSONException from the getters with its message; ParseException and
    // NumberFormatException pass through unwrapped.
    throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
  }
}

@Override
@Deprecated
public void fillFromCursor(android.database.Cursor cursor) {
  
  // The id is read from the venue_id column, matching the key used by update, insert and delete.
  int venue_idIdx = cursor.getColumnIndex("venue_id");
  // getColumnIndex returns -1 for a column not in the query, so a cursor with only some columns
  // fills only those fields and leaves the rest unchanged.
  if (venue_idIdx > -1) {
    setId(com.obtavo.sql.SqlHelper.toLong(cursor, venue_idIdx));
  }
  
  int nameIdx = cursor.getColumnIndex("name");
  if (nameIdx > -1) {
    setName(com.obtavo.sql.SqlHelper.toString(cursor, nameIdx));
  }
  
  int addressLine1Idx = cursor.getColumnIndex("addressLine1");
  if (addressLine1Idx > -1) {
    setAddressLine1(com.obtavo.sql.SqlHelper.toString(cursor, addressLine1Idx));
  }
  
  int addressLine2Idx = cursor.getColumnIndex("addressLine2");
  if (addressLine2Idx > -1) {
    setAddressLine2(com.obtavo.sql.SqlHelper.toString(cursor, addressLine2Idx));
  }
  
  int addressLine3Idx = cursor.getColumnIndex("addressLine3");
  if (addressLine3Idx > -1) {
    setAddressLine3(com.obtavo.sql.SqlHelper.toString(cursor, addressLine3Idx));
  }
  
  int townIdx = cursor.getColumnIndex("town");
  if (townIdx > -1) {
    setTown(com.obtavo.sql.SqlHelper.toString(cursor, townIdx));
  }
  
  int countyIdx = cursor.getColumnIndex("county");
  if (countyIdx > -1) {
    setCounty(com.obtavo.sql.SqlHelper.toString(cursor, countyIdx));
  }
  
  int postcodeIdx = cursor.getColumnIndex("postcode");
  if (postcodeIdx > -1) {
    setPostcode(com.obtavo.sql.SqlHelper.toString(cursor, postcodeIdx));
  }
  
  int bookmarkedDateIdx = cursor.getColumnIndex("bookmarkedDate");
  if (bookmarkedDateIdx > -1) {
    setBookmarkedDate(com.obtavo.sql.SqlHelper.toDate(cursor, bookmarkedDateIdx));
  }
  
  int aboutTextIdx = cursor.getColumnIndex("aboutText");
  if (aboutTextIdx > -1) {
    setAboutText(com.obtavo.sql.SqlHelper.toString(cursor, aboutTextIdx));
  }
  
  int canOrderFoodIdx = cursor.getColumnIndex("canOrderFood");
  if (canOrderFoodIdx > -1) {
    setCanOrderFood(com.obtavo.sql.SqlHelper.toBoolean(cursor, canOrderFoodIdx));
  }
  
  int emailAddressIdx = cursor.getColumnIndex("emailAddress");
  if (emailAddressIdx > -1) {
    setEmailAddress(com.obtavo.sql.SqlHelper.toString(cursor, emailAddressIdx));
  }
  
  int feedbackUrlIdx = cursor.getColumnIndex("feedbackUrl");
  if (feedbackUrlIdx > -1) {
    setFeedbackUrl(com.obtavo.sql.SqlHelper.toString(cursor, feedbackUrlIdx));
  }
  
  int latitudeIdx = cursor.getColumnIndex("latitude");
  if (latitudeIdx > -1) {
      // Read through toNullableDouble rather than a primitive conversion, so the value lands in
      // the boxed Double field.
      setLatitude(com.obtavo.sql.SqlHelper.toNullableDouble(cursor, latitudeIdx));
  }
  
  int longitudeIdx = cursor.getColumnIndex("longitude");
  if (longitudeIdx > -1) {
      setLongitude(com.obtavo.sql.SqlHelper.toNullableDouble(cursor, longitudeIdx));
  }
  
  int managerNameIdx = cursor.getColumnIndex("managerName");
  if (managerNameIdx > -1) {
    setManagerName(com.obtavo.sql.SqlHelper.toString(cursor, managerNameIdx));
  }
  
  int telephoneNumberIdx = cursor.getColumnIndex("telephoneNumber");
  if (telephoneNumberIdx > -1) {
    setTelephoneNumber(com.obtavo.sql.SqlHelper.toString(cursor, telephoneNumberIdx));
  }
  
  int urlIdx = cursor.getColumnIndex("url");
  if (urlIdx > -1) {
    setUrl(com.obtavo.sql.SqlHelper.toString(cursor, urlIdx));
  }
  
  int referenceLocationIdx = cursor.getColumnIndex("referenceLocation");
  if (referenceLocationIdx > -1) {
    setReferenceLocation(com.obtavo.sql.SqlHelper.toString(cursor, referenceLocationIdx));
  }
  
  int headerImageUrlIdx = cursor.getColumnIndex("headerImageUrl");
  if (headerImageUrlIdx > -1) {
    setHeaderImageUrl(com.obtavo.sql.SqlHelper.toString(cursor, headerImageUrlIdx));
  }
  
  int removedIdx = cursor.getColumnIndex("removed");
  if (removedIdx > -1) {
    setRemoved(com.obtavo.sql.SqlHelper.toBoolean(cursor, removedIdx));
  }
  
  int createdTimeIdx = cursor.getColumnIndex("createdTime");
  if (createdTimeIdx > -1) {
    setCreatedTime(com.obtavo.sql.SqlHelper.toDate(cursor, createdTimeIdx));
  }
  
  int modifiedTimeIdx = cursor.getColumnIndex("modifiedTime");
  if (modifiedTimeIdx > -1) {
    setModifiedTime(com.obtavo.sql.SqlHelper.toDate(cursor, modifiedTimeIdx));
  }
  
  int isFavouriteIdx = cursor.getColumnIndex("isFavourite");
  if (isFavouriteIdx > -1) {
    setIsFavourite(com.obtavo.sql.SqlHelper.toBoolean(cursor, isFavouriteIdx));
  }
  
  int lastLoadedBannersTimeIdx = cursor.getColumnIndex("lastLoadedBannersTime");
  if (lastLoadedBannersTimeIdx > -1) {
    setLastLoadedBannersTime(com.obtavo.sql.SqlHelper.toDate(cursor, lastLoadedBannersTimeIdx));
  }
  
  int isComingSoonIdx = cursor.getColumnIndex("isComingSoon");
  if (isComingSoonIdx > -1) {
    setIsComingSoon(com.obtavo.sql.SqlHelper.toBoolean(cursor, isComingSoonIdx));
  }
  
  int thumbnailURLIdx = cursor.getColumnIndex("thumbnailURL");
  if (thumbnailURLIdx > -1) {
    setThumbnailURL(com.obtavo.sql.SqlHelper.toString(cursor, thumbnailURLIdx));
  }
  
  int rearMenuIdIdx = cursor.getColumnIndex("rearMenuId");
  if (rearMenuIdIdx > -1) {
      setRearMenuId(com.obtavo.sql.SqlHelper.toLong(cursor, rearMenuIdIdx));
  }
  
  int facebookURLIdx = cursor.getColumnIndex("facebookURL");
  if (facebookURLIdx > -1) {
    setFacebookURL(com.obtavo.sql.SqlHelper.toString(cursor, facebookURLIdx));
  }
  
  int twitterHandleIdx = cursor.getColumnIndex("twitterHandle");
  if (twitterHandleIdx > -1) {
    setTwitterHandle(com.obtavo.sql.SqlHelper.toString(cursor, twitterHandleIdx));
  }
  
  int instagramUsernameIdx = cursor.getColumnIndex("instagramUsername");
  if (instagramUsernameIdx > -1) {
    setInstagramUsername(com.obtavo.sql.SqlHelper.toString(cursor, instagramUsernameIdx));
  }
  
  int countryCodeIdx = cursor.getColumnIndex("countryCode");
  if (countryCodeIdx > -1) {
    setCountryCode(com.obtavo.sql.SqlHelper.toString(cursor, countryCodeIdx));
  }
}

@Override
@Deprecated
public void save() {
  super.save();
  SQLiteDatabase db = getAccessor().getDatabase();
  save(db);
}

@Override
@Deprecated
public void save(SQLiteDatabase db) {
  // The fromDatabase flag decides the statement: true sends an UPDATE keyed on venue_id, false an
  // INSERT that includes venue_id.
  super.save(db);
  if (isFromDatabase()) {
    update(db);
  } else {
    insert(db);
  }
}

@Override
@Deprecated
public void update(SQLiteDatabase db) {
  super.update(db);
  // Rewrites every column except venue_id from the current fields, each rendered by the
  // SqlHelper.toSql overload for its type; if no row has this id the statement changes nothing and
  // raises no error.
  db.execSQL(" UPDATE tblVenues SET name = "+SqlHelper.toSql(getName())+", addressLine1 = "+SqlHelper.toSql(getAddressLine1())+", addressLine2 = "+SqlHelper.toSql(getAddressLine2())+", addressLine3 = "+SqlHelper.toSql(getAddressLine3())+", town = "+SqlHelper.toSql(getTown())+", county = "+SqlHelper.toSql(getCounty())+", postcode = "+SqlHelper.toSql(getPostcode())+", bookmarkedDate = "+SqlHelper.toSql(getBookmarkedDate())+", aboutText = "+SqlHelper.toSql(getAboutText())+", canOrderFood = "+SqlHelper.toSql(getCanOrderFood())+", emailAddress = "+SqlHelper.toSql(getEmailAddress())+", feedbackUrl = "+SqlHelper.toSql(getFeedbackUrl())+", latitude = "+SqlHelper.toSql(getLatitude())+", longitude = "+SqlHelper.toSql(getLongitude())+", managerName = "+SqlHelper.toSql(getManagerName())+", telephoneNumber = "+SqlHelper.toSql(getTelephoneNumber())+", url = "+SqlHelper.toSql(getUrl())+", referenceLocation = "+SqlHelper.toSql(getReferenceLocation())+", headerImageUrl = "+SqlHelper.toSql(getHeaderImageUrl())+", removed = "+SqlHelper.toSql(getRemoved())+", createdTime = "+SqlHelper.toSql(getCreatedTime())+", modifiedTime = "+SqlHelper.toSql(getModifiedTime())+", isFavourite = "+SqlHelper.toSql(getIsFavourite())+", lastLoadedBannersTime = "+SqlHelper.toSql(getLastLoadedBannersTime())+", isComingSoon = "+SqlHelper.toSql(getIsComingSoon())+", thumbnailURL = "+SqlHelper.toSql(getThumbnailURL())+", rearMenuId = "+SqlHelper.toSql(getRearMenuId())+", facebookURL = "+SqlHelper.toSql(getFacebookURL())+", twitterHandle = "+SqlHelper.toSql(getTwitterHandle())+", instagramUsername = "+SqlHelper.toSql(getInstagramUsername())+", countryCode = "+SqlHelper.toSql(getCountryCode())+" WHERE venue_id = "+SqlHelper.toSql(getId()));
}

@Override
@Deprecated
public void insert(SQLiteDatabase db) {
  super.insert(db);
  // The column list and the value list are in the same order, 32 entries each starting with
  // venue_id; adding or moving a column means changing both lists together.
  db.execSQL(" INSERT INTO tblVenues (venue_id, name, addressLine1, addressLine2, addressLine3, town, county, postcode, bookmarkedDate, aboutText, canOrderFood, emailAddress, feedbackUrl, latitude, longitude, managerName, telephoneNumber, url, referenceLocation, headerImageUrl, removed, createdTime, modifiedTime, isFavourite, lastLoadedBannersTime, isComingSoon, thumbnailURL, rearMenuId, facebookURL, twitterHandle, instagramUsername, countryCode) VALUES ("+SqlHelper.toSql(getId())+", "+SqlHelper.toSql(getName())+", "+SqlHelper.toSql(getAddressLine1())+", "+SqlHelper.toSql(getAddressLine2())+", "+SqlHelper.toSql(getAddressLine3())+", "+SqlHelper.toSql(getTown())+", "+SqlHelper.toSql(getCounty())+", "+SqlHelper.toSql(getPostcode())+", "+SqlHelper.toSql(getBookmarkedDate())+", "+SqlHelper.toSql(getAboutText())+", "+SqlHelper.toSql(getCanOrderFood())+", "+SqlHelper.toSql(getEmailAddress())+", "+SqlHelper.toSql(getFeedbackUrl())+", "+SqlHelper.toSql(getLatitude())+", "+SqlHelper.toSql(getLongitude())+", "+SqlHelper.toSql(getManagerName())+", "+SqlHelper.toSql(getTelephoneNumber())+", "+SqlHelper.toSql(getUrl())+", "+SqlHelper.toSql(getReferenceLocation())+", "+SqlHelper.toSql(getHeaderImageUrl())+", "+SqlHelper.toSql(getRemoved())+", "+SqlHelper.toSql(getCreatedTime())+", "+SqlHelper.toSql(getModifiedTime())+", "+SqlHelper.toSql(getIsFavourite())+", "+SqlHelper.toSql(getLastLoadedBannersTime())+", "+SqlHelper.toSql(getIsComingSoon())+", "+SqlHelper.toSql(getThumbnailURL())+", "+SqlHelper.toSql(getRearMenuId())+", "+SqlHelper.toSql(getFacebookURL())+", "+SqlHelper.toSql(getTwitterHandle())+", "+SqlHelper.toSql(getInstagramUsername())+", "+SqlHelper.toSql(getCountryCode())+") ");
}

@Override
@Deprecated
public void delete(SQLiteDatabase db) {
  // Removes only the row whose venue_id equals this record's id, leaving the in-memory fields as
  // they were.
  db.execSQL("DELETE FROM tblVenues WHERE venue_id = "+SqlHelper.toSql(getId()));
  // Clearing the flag makes a later save(db) insert the row again instead of issuing an UPDATE
  // against a row that no longer exists.
  setFromDatabase(false);
}

@Override
@Deprecated
public String getClassName() {
  // Returns a fixed name, independent of the runtime class.
  return "Venue";
}

}

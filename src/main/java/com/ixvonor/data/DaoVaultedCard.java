/*
 * Holds a card record (last four digits, default and expired flags, type, tokens and date added)
 * and passes it between Android components as a Parcelable. writeToParcel and CREATOR must write
 * and read the fields in exactly the same order and encoding. compareTo orders cards by date
 * added, oldest first.
 */
package com.ixvonor.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class DaoVaultedCard implements Comparable<DaoVaultedCard>, Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them; a change on one side must be
     * mirrored on the other, or later fields are read from the wrong bytes.
     */
    public static final Creator<DaoVaultedCard> CREATOR = new Creator<DaoVaultedCard>() {

        @Override
        public DaoVaultedCard createFromParcel(Parcel pParcel) {

            DaoVaultedCard lCard = new DaoVaultedCard();

            long lId = pParcel.readLong();
            // -1 stands for a missing id, so a real id of -1 comes back as null.
            lCard.setId(lId != -1L ? Long.valueOf(lId) : null);
            lCard.setLastFourDigits(pParcel.readString());
            // Flags are written as 1 or 0, and any value other than 1 reads as false.
            lCard.setIsDefault(pParcel.readInt() == 1);
            lCard.setIsExpired(pParcel.readInt() == 1);
            lCard.setCardType(pParcel.readString());
            lCard.setToken(pParcel.readString());
            lCard.setUserToken(pParcel.readString());
            // The long is boxed into dateAdded, so an unparceled card always has a non-null date.
            lCard.setDateAdded(pParcel.readLong());

            return lCard;
        }

        @Override
        public final DaoVaultedCard[] newArray(int pSize) {
            return new DaoVaultedCard[pSize];
        }
    };

    Long id;

    String lastFourDigits;

    boolean isDefault;

    boolean isExpired;

    String cardType;

    String token;

    String userToken;

    Long dateAdded;

    public DaoVaultedCard(Long id, String lastFourDigits, boolean isDefault, boolean isExpired, String cardType, String token, String userToken, Long dateAdded) {
        this.id = id;
        this.lastFourDigits = lastFourDigits;
        this.isDefault = isDefault;
        this.isExpired = isExpired;
        this.cardType = cardType;
        this.token = token;
        this.userToken = userToken;
        this.dateAdded = dateAdded;
    }

    public DaoVaultedCard() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLastFourDigits() {
        return this.lastFourDigits;
    }

    public void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public boolean getIsDefault() {
        return this.isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean getIsExpired() {
        return this.isExpired;
    }

    public void setIsExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    public String getCardType() {
        return this.cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserToken() {
        return this.userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public Long getDateAdded() {
        return this.dateAdded;
    }

    public void setDateAdded(Long dateAdded) {
        this.dateAdded = dateAdded;
    }

    @Override
    public final int compareTo(@NonNull DaoVaultedCard pCard) {
        // Unboxes both dates, so a null dateAdded on either card throws NullPointerException; e.g.
        // 100 against 200 gives a negative result, which puts the older card first in a sort.
        return Long.compare(this.getDateAdded(), pCard.getDateAdded());
    }

    @Override
    public final int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel pParcel, int pFlags) {
        // A missing id is written as -1
        pParcel.writeLong(this.id != null ? this.id : -1L);
        pParcel.writeString(this.lastFourDigits);
        pParcel.writeInt(this.isDefault ? 1 : 0);
        pParcel.writeInt(this.isExpired ? 1 : 0);
        pParcel.writeString(this.cardType);
        pParcel.writeString(this.token);
        pParcel.writeString(this.userToken);
        // Unboxing means dateAdded must be set before the card is parceled; a null value throws
        // NullPointerException.
        pParcel.writeLong(this.dateAdded);
    }
}

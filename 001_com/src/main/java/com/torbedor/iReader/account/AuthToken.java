/*
 * Parcelable result of a login passed through the account binder: user id, access token, lifetime
 * in seconds and an integer flag. It counts as valid only when both strings are non-empty;
 * expiresIn and flag do not affect validity.
 */
package com.torbedor.iReader.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AuthToken implements Parcelable {
	public static final int ERROR_CODE_100 = -100;
	public static final int ERROR_CODE_101 = -101;
	public static final int ERROR_CODE_102 = -102;
	public static final int ERROR_CODE_103 = -103;
	public static final int ERROR_CODE_104 = -104;
	public static final int ERROR_CODE_1 = -1;
	public static final int ERROR_CODE_10 = -10;
	public static final int ERROR_CODE_11 = -11;
	public static final int ERROR_CODE_12 = -12;
	public static final int ERROR_CODE_500 = -500;

	public static final Creator<AuthToken> CREATOR = new Creator<AuthToken>() {
		@Override
		public AuthToken createFromParcel(Parcel in) {
			return new AuthToken(in);
		}

		@Override
		public AuthToken[] newArray(int size) {
			return new AuthToken[size];
		}
	};

	public String userId;

	public String accessToken;

	/**
	 * Seconds of remaining lifetime: AccountService multiplies it by 1000 when saving and
	 * recomputes it from the stored expiry when loading.
	 */
	public long expiresIn;

	public int flag;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accessToken);
	}

	public String getUserId() {
		return userId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(userId);
		parcel.writeString(accessToken);
		parcel.writeLong(expiresIn);
		parcel.writeInt(flag);
	}

	public AuthToken(Parcel parcel) {
		readFromParcel(parcel);
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Public so an existing instance can be refilled; fields must be read in the same order
	 * writeToParcel writes them (userId, accessToken, expiresIn, flag) or the values shift.
	 */
	public void readFromParcel(Parcel parcel) {
		userId = parcel.readString();
		accessToken = parcel.readString();
		expiresIn = parcel.readLong();
		flag = parcel.readInt();
	}

	/**
	 * Leaves both strings null, so a new token is invalid until filled.
	 */
	public AuthToken() {
	}
}

/*
 * Holds one library channel and passes it between components as a Parcelable. Two channels are
 * equal when their ids match, and hashCode uses only the id, so both agree in hash-based
 * collections. writeToParcel and the Parcel constructor must keep the same field order.
 * mFragmentClient is not written, so it is null after unparcelling. clone is the shallow Object
 * copy, sharing the string and fragment-holder references.
 */
package com.torbedor.iReader.bookLibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torbedor.iReader.reject.VersionCode;

import fragment.ChannelFragmentHolder;

public class Channel implements Parcelable, Cloneable {
	public String id;
	public String name;
	public String url;
	public boolean isEditable;
	public boolean showNewIcon;
	public int sortIndex;
	public int preference;
	public boolean isNative;
	public ChannelFragmentHolder mFragmentClient;

	@VersionCode(7210900)
	public String ext;


	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String URL = "url";
	public static final String IS_EDIT = "isEdit";
	public static final String SHOW_NEW_ICON = "showNewIcon";
	public static final String SORT_INDEX = "sortIndex";
	public static final String PREFERENCE = "preferenceKey";
	public static final String ISNATIVE = "isNative";
	@VersionCode(7210900)
	public static final String EXT = "ext";

	public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {

		public Channel createFromParcel(Parcel source) {
			return new Channel(source);
		}

		public Channel[] newArray(int size) {
			return new Channel[size];
		}

	};

	public Channel() {
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends only on id; a null id equals only another null id.
		if (o instanceof Channel) {
			String otherId = ((Channel) o).id;
			return otherId == null ? this.id == null : otherId.equals(this.id);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which matches equals treating two null ids as equal.
		return id == null ? 0 : id.hashCode();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeByte((byte) (isEditable == true ? 1 : 0));
		dest.writeByte((byte) (showNewIcon == true ? 1 : 0));
		dest.writeInt(sortIndex);
		dest.writeInt(preference);
		// isNative is written as a full int while the other flags use single bytes; the
		// constructor reads it back with readInt, and any mismatch would shift every later value.
		dest.writeInt(isNative == true ? 1 : 0);
		dest.writeString(ext);
	}

	public Channel(Parcel source) {
		id = source.readString();
		name = source.readString();
		url = source.readString();
		isEditable = source.readByte() != 0;
		showNewIcon = source.readByte() != 0;
		sortIndex = source.readInt();
		preference = source.readInt();
		isNative = source.readInt() == 1;

		// ext is read last, matching its place at the end of writeToParcel.
		ext = source.readString();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}

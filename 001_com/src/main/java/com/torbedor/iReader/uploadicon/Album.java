/*
 * Parcelable description of a picked image or gallery album: its path and name parts, size and
 * EXIF rotation, source and target URIs, and list-cell state such as type, span and selection. The
 * edit activity builds one from a file path or reads it from an intent extra under EXTRA_KEY, then
 * fills in rotation and size and calls resolveSourceUri. Only some fields survive parceling, and
 * equality rests on albumId alone.
 */
package com.torbedor.iReader.uploadicon;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.torbedor.iReader.app.DeviceInfor;

/**
 * 图集相册
 */
public class Album implements Parcelable {
	
	public static final String EXTRA_KEY = "Album";
	/**
	 * Values for type; isGallerySource compares against 1 directly.
	 */
	public static final int SOURCE_NONE = 0;
	public static final int SOURCE_GALLERY = 1;
	public static final int SOURCE_CAMERA = 2;
	
    public Album() {
    }
    
    public Album(String title, int albumId, String label, String path, int type) {
        this.title = title;
        this.albumId = albumId;
        this.label = label;
        this.path = path;
        this.type = type;
    }

    /**
     * Builds an image from a file path; the edit activity passes the extension and the name
     * without extension, both split from that path.
     */
    public Album(String path, String extenstion, String displayName){
    	this.path = path;
    	this.extension = extenstion;
    	this.nameWithoutExt = displayName;
    }

    /**
     * The album argument is stored as nameWithoutExt.
     */
    public Album(String title, String path, String label, String album, int type){
        this.title = title;
        this.path = path;
        this.label = label;
        this.nameWithoutExt = album;
        this.type = type;
    }
    
    public Album(String title, String path,String label, String album, int type, int width, int height, String extension){
        this.title=title;
        this.path=path;
        this.label=label;
        this.nameWithoutExt=album;
        this.type=type;
        this.width =width;
        this.height=height;
        this.extension=extension;
    }
 
    public int describeContents() {
        return 0;
    }
    
    @Override
    public boolean equals(Object o) {
    	// Equality and hashCode use albumId only, so Albums built without an id all share id 0 and
    	// count as equal in sets and maps.
    	if (!(o instanceof Album)) return false;
		Album album = (Album) o;
		return this.albumId == album.albumId;
    }
    
    public boolean isGallerySource() {
    	return type == 1;
    }
    
    @Override
    public int hashCode() {
    	return this.albumId;
    }

    /**
     * Type 0 cells take a third of the display width, others 6/26 of it: on a 1080-pixel display,
     * 360 versus 249.
     */
    public int getItemWidth() {
        if (this.type == 0) {
            return DeviceInfor.DisplayWidth() / 3;
        } else {
            return DeviceInfor.DisplayWidth() * 6 / 26;
        }
    }
    
    public int getItemHeight() {
    	if (this.type == 0) {
    		// Type 0 cells are three quarters of sourceHeight, e.g. 400 gives 300.
    		return sourceHeight * 3 / 4;
    	} else {
    		return sourceHeight;
    	}
    }
    
    /**
     * Static setters that store and return the URI, used by CREATOR while unparceling.
     */
    public static Uri assignSourceUri(Album image, Uri sourceUri){
    	image.sourceUri = sourceUri;
    	return sourceUri;
    }

    public static Uri assignTargetUri(Album image, Uri targetUri){
    	image.targetUri = targetUri;
    	return targetUri;
    }

    /**
     * Writes title, label, nameWithoutExt, path, spanCount, type, isChecked and both URIs in the
     * order CREATOR reads them; albumId, size, extension, rotation and the remaining fields are
     * not written and come back at their defaults.
     */
    public void writeToParcel(Parcel out, int i) {
        out.writeString(this.title);
        out.writeString(this.label);
        out.writeString(this.nameWithoutExt);
        out.writeString(this.path);
        out.writeInt(this.spanCount);
        out.writeInt(this.type);
        out.writeValue(this.isChecked);
        out.writeValue(this.sourceUri);
        out.writeValue(this.targetUri);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        public Album createFromParcel(Parcel in) {
            Album img = new Album();
            img.title = in.readString();
            img.label = in.readString();
            img.nameWithoutExt = in.readString();
            img.path = in.readString();
            img.spanCount = in.readInt();
            img.type = in.readInt();
            img.isChecked = (Boolean )in.readValue(null);
            assignSourceUri(img, (Uri)in.readValue(null));
            assignTargetUri(img, (Uri)in.readValue(null));
            return img;
        }

        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    /**
     * Parses path itself as the URI and caches it in sourceUri, replacing any URI restored from a
     * parcel.
     */
    public Uri resolveSourceUri(){
    	sourceUri = Uri.parse(this.path);
    	return sourceUri;
    }
    
	public Uri getTargetUri() {
		return targetUri;
	}

	public void setTargetUri(Uri targetUri) {
		this.targetUri = targetUri;
	}
	
	public int albumId;
	public String title;
	public String label;
	public int spanCount =1;
    public String path;
    public String nameWithoutExt;
    public int width;
    public int height;
    public String extension;
    public Uri sourceUri; 
	public Uri targetUri;
	public int sourceWidth;
	public int sourceHeight;
	/**
	 * Set from EXIF by the edit activity before decoding.
	 */
	public int rotation = 0;
	public int type = 0;
	public boolean isChecked;
	public int status = 0;
	/** row of the album in the album list */
	public int mPosition;
	/** images in the album (the list keeps its newest one) */
	public int mNum = 1;
	/** the album's cell shows the system thumbnail, not a decoded image */
	public boolean hasThum;
	/** content uri of the image (Android Q and later read images through it) */
	public Uri thumbnailUri;

	public Uri getThumbnailUri() {
		return thumbnailUri;
	}

	public void setThumbnailUri(Uri thumbnailUri) {
		this.thumbnailUri = thumbnailUri;
	}

}

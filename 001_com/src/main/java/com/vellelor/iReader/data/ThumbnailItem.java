/*
 * Holds a file and a size limit and decodes a thumbnail bitmap for it on demand through
 * Utility.decodeImage.
 */
package com.vellelor.iReader.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vellelor.iReader.utility.Utility;

import java.io.File;

public final class ThumbnailItem {
	public FileItem mFileItem;
	public int mMaxWidth;
	public int mMaxHeight;
	public Bitmap mBitmap;
	
	public ThumbnailItem(FileItem fileItem, int maxWidth, int maxHeight){
		mFileItem = fileItem;
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
	}
	
	public ThumbnailItem(File file, int maxWidth, int maxHeight){
		mFileItem = new FileItem(file);

		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
	}
	
	public boolean loadThumbnail(){
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The limits reach decodeImage through the options' out fields.
		options.outHeight = mMaxHeight;
		options.outWidth = mMaxWidth;
		
    	try{
    		mBitmap = Utility.decodeImage(mFileItem.getFullPath(), options);
    	}
    	catch(OutOfMemoryError error){}
    	return null != mBitmap;
	}
}

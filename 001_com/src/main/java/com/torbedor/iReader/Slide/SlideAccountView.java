/*
 * Shows the signed-in account's avatar in a circular image view. invalidateHeadPic reads the
 * avatar string from the Account singleton. An empty value shows the bundled default picture at
 * once; otherwise VolleyLoader fetches the image, using PATH.getPicPath(avatar) as its local path,
 * and the listener applies the bitmap when it arrives.
 */
package com.torbedor.iReader.Slide;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.read.R;

import app.util2.BitmapUtil;

public class SlideAccountView extends CircleImageView{
	public int loadState;
	public SlideAccountView(Context context) {
		super(context);
	}

	public SlideAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideAccountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public void invalidateHeadPic(){
		String avatar=Account.getInstance().getUserAvatar();
		LOG.I("LOG", "avatar:"+avatar);
		// A null or empty avatar string takes the default drawable synchronously, with no load
		// request.
		if(TextUtils.isEmpty(avatar)){
			setImageResource(R.drawable.user_profile_default_avatar);
			invalidate();
		}else{
			VolleyLoader.getInstance().get(avatar, PATH.getPicPath(avatar), new ImageListener() {
				
				@Override
				public void onResponse(ImageContainer response, boolean isImmediate) {
					// Bitmaps that BitmapUtil reports invalid are ignored, and onErrorResponse
					// does nothing, so a failed load leaves the previously shown image in place.
					if(!BitmapUtil.isBitmapInvalid(response.bitmap)){
						SlideAccountView.this.setImageBitmap(response.bitmap);
						SlideAccountView.this.invalidate();
					}
				}
				
				@Override
				public void onErrorResponse(ErrorVolley error) {
				}
			});
		}
	
	}
	
}

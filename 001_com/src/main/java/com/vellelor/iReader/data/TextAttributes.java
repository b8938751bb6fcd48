/*
 * Groups the text view's appearance settings into nested types. Font, Color, Shadow and Layout
 * each hold public fields. All of them except Color load defaults from UserData and write
 * themselves to an output stream under keys starting with Text. Font also maps its stored style
 * code to an Android Typeface style. It resolves its path to a Typeface the same way
 * InformationBarSettings does: a leading '/' means a font file, anything else a family name, with
 * Typeface.DEFAULT as the fallback. Font and Shadow have set to copy from another instance, and
 * Shadow can compare two.
 */
package com.vellelor.iReader.data;

import android.graphics.Typeface;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class TextAttributes
{
	
	public static final class Font {
		public String mName;
		public String mPath;
		public int mSize;
		public int mStyle;
		
		/**
		 * Codes 0 to 4 are the values stored under TextFontStyle. getFontStyle maps them to
		 * Typeface constants.
		 */
		public static final int FONT_STYLE_LIGHTER = 0;
		public static final int FONT_STYLE_NORMAL = 1;
		public static final int FONT_STYLE_BOLD = 2;
		public static final int FONT_STYLE_ITALIC = 3;
		public static final int FONT_STYLE_BOLD_ITALIC = 4;
		
		public static final int FONT_NAME_DEFAULT = 0;
		public static final int FONT_NAME_MONOSPACE = 1;
		public static final int FONT_NAME_SANS_SERIF = 2;
		public static final int FONT_NAME_SERIF = 3;

		
		public void loadSettings(final UserData ud)
		{
		    mName = ud.getStrSetting("TextFontFamily", "Serif");
		    // With no stored path, the loaded family name becomes the path, e.g. "Serif", which
		    // getTypeface treats as a family name.
		    mPath = ud.getStrSetting("TextFontPath", mName);
		    mStyle = ud.getIntSetting("TextFontStyle", FONT_STYLE_LIGHTER);
		    // The default size is 25 on high-DPI screens and 15 otherwise. A stored size overrides
		    // both.
		    if (ud.isHighDPI())
		        mSize = ud.getIntSetting("TextFontSize", 25);
		    else
		        mSize = ud.getIntSetting("TextFontSize", 15);
		}
		
		public void saveSettings(final OutputStream os) throws IOException
		 {
		     UserData.saveSetting(os, "TextFontFamily", mName);
			 UserData.saveSetting(os, "TextFontPath", mPath);
		     UserData.saveSetting(os, "TextFontStyle", mStyle);
		     UserData.saveSetting(os, "TextFontSize", mSize);
		 }
		
		 public final void set(final TextAttributes.Font font)
		 {
		     this.mName = font.mName;
			 this.mPath = font.mPath;
		     this.mSize = font.mSize;
		     this.mStyle = font.mStyle;
		 }
		 
		 /**
		  * A path starting with '/' is loaded only from an existing non-directory file. Any other
		  * non-empty path is a family name with NORMAL style. Every other case ends at
		  * Typeface.DEFAULT, so the result is never null.
		  */
		 public Typeface getTypeface() {
				Typeface typeFace = null;
				if (mPath != null && mPath.length() > 0) {
					if (mPath.charAt(0) == '/') {
						File f = new File(mPath);
						if (f.exists() && !f.isDirectory())
							typeFace = Typeface.createFromFile(mPath);
					} else {
						typeFace = Typeface.create(mPath, Typeface.NORMAL);
					}
				}
				if (typeFace == null)
					typeFace = Typeface.DEFAULT;
				return typeFace;
		}

		/**
		 * LIGHTER and NORMAL both give Typeface.NORMAL, and so does any unknown code: a stored 7
		 * draws as normal, while 4 gives BOLD_ITALIC.
		 */
		public int getFontStyle() {
			switch (mStyle) {
			case FONT_STYLE_LIGHTER:
				return Typeface.NORMAL;
			case FONT_STYLE_NORMAL:
				return Typeface.NORMAL;
			case FONT_STYLE_BOLD:
				return Typeface.BOLD;
			case FONT_STYLE_ITALIC:
				return Typeface.ITALIC;
			case FONT_STYLE_BOLD_ITALIC:
				return Typeface.BOLD_ITALIC;
			default:
				return Typeface.NORMAL;
			}
		}

		
		 /**
		  * Uses the same mapping as the instance method, but for a code passed in, so the two
		  * switches must be changed together.
		  */
		 public static int getFontStyle(int type) {
				switch (type) {
				case FONT_STYLE_LIGHTER:
					return Typeface.NORMAL;
				case FONT_STYLE_NORMAL:
					return Typeface.NORMAL;
				case FONT_STYLE_BOLD:
					return Typeface.BOLD;
				case FONT_STYLE_ITALIC:
					return Typeface.ITALIC;
				case FONT_STYLE_BOLD_ITALIC:
					return Typeface.BOLD_ITALIC;
				default:
					return Typeface.NORMAL;
				}
			}

		
		 /**
		  * Only code 0 counts as lighter, even though it draws with the same Typeface style as
		  * code 1.
		  */
		 public final boolean isLighterStyle()
		  {
		      return (this.mStyle == FONT_STYLE_LIGHTER);
		  }
		   
		 /**
		  * True for codes 2 and 4, so bold-italic counts as both bold and italic.
		  */
		 public final boolean isBoldStyle()
		  {
			 return ((this.mStyle == FONT_STYLE_BOLD) || (this.mStyle == FONT_STYLE_BOLD_ITALIC));
		  }
		   
		 public final boolean isItalicStyle()
		  {
			 return ((this.mStyle == FONT_STYLE_ITALIC) || (this.mStyle == FONT_STYLE_BOLD_ITALIC));
		  }
		 
		 /**
		  * Updates the size in memory and in UserData in one call. saveSettings, by contrast,
		  * needs a stream.
		  */
		 public void saveSize(final UserData ud, int size)
		 {
		     this.mSize = size;
		     ud.setSetting("TextFontSize", size);
		 }
	}
	
	 /**
	  * Has no load, save or copy methods, so its four colors are read and set directly through the
	  * fields.
	  */
	 public static final class Color {
		public int mFontColor;
		public int mBgColor;
		public int mSearchTextFontColor;
		public int mSearchTextBgColor;
	}

	 public static final class Shadow {
		public int mColor;
		public int mR;
		public int mX;
		public int mY;

		public void loadSettings(final UserData ud)
		{
			// The color key is spelled TextFontShdowColor here and in saveSettings. Both places
			// must keep the same spelling for a saved color to load.
			mColor = ud.getColorSetting("TextFontShdowColor", 0xff000000);
			mX = ud.getIntSetting("TextFontShadowX", 0);
			mY = ud.getIntSetting("TextFontShadowY", 0);
			mR = ud.getIntSetting("TextFontShadowR", 0);
		}

		public void saveSettings(OutputStream os) throws IOException
		{
			UserData.saveSetting(os, "TextFontShdowColor", mColor);
			UserData.saveSetting(os, "TextFontShadowX", mX);
			UserData.saveSetting(os, "TextFontShadowY", mY);
			UserData.saveSetting(os, "TextFontShadowR", mR);
		}

		// Returns true when any shadow attribute differs from the given one.
		public final boolean equal(final TextAttributes.Shadow ts)
		{
			if (mColor != ts.mColor)
				return true;
			if (mX != ts.mX)
				return true;
			if (mY != ts.mY)
				return true;
			if (mR != ts.mR)
				return true;
			return false;
		}

		/**
		 * Copies all four shadow values, so a following equal call with ts returns false.
		 */
		public final void set(final TextAttributes.Shadow ts)
		{
			this.mColor = ts.mColor;
			this.mX = ts.mX;
			this.mY = ts.mY;
			this.mR = ts.mR;
		}
	}

	public static final class Layout {
	 public static final int TEXT_ALIGN_LEFT = 0;
	 public static final int TEXT_ALIGN_CENTER = 1;
	 public static final int TEXT_ALIGN_RIGHT = 2;
	/**
	 * Alignment codes 0 to 3 are stored under TextAlignment, and 3, justify, is the default.
	 */
	public static final int TEXT_ALIGN_JUSTIFY = 3;
		public int mTopMargin;
		public int mLeftMargin;
		public int mRightMargin;
		public int mBottomMargin;
		public int mLineSpace;
		public boolean mIsCJKJustify;
		public int mAlignment;

		public void loadSettings(final UserData ud)
		{
			mLineSpace = ud.getIntSetting("TextLineSpace", 2);
			// The margin fields are stored under Padding keys. The defaults give 5 for top and
			// bottom and 15 for left and right.
			mTopMargin = ud.getIntSetting("TextTopPadding", 5);
			mBottomMargin = ud.getIntSetting("TextBottomPadding", 5);
			mLeftMargin = ud.getIntSetting("TextLeftPadding", 15);
			mRightMargin = ud.getIntSetting("TextRightPadding", 15);
			mAlignment = ud.getIntSetting("TextAlignment", TEXT_ALIGN_JUSTIFY);
			// CJK justification defaults to on, and the line space defaults to 2.
			mIsCJKJustify = ud.getBooleanSetting("TextIsCJKJustify", true);
		}

		public void saveSettings(OutputStream os) throws IOException
		{
			UserData.saveSetting(os, "TextLineSpace", mLineSpace);
			UserData.saveSetting(os, "TextTopPadding", mTopMargin);
			UserData.saveSetting(os, "TextBottomPadding", mBottomMargin);
			UserData.saveSetting(os, "TextLeftPadding", mLeftMargin);
			UserData.saveSetting(os, "TextRightPadding", mRightMargin);
			UserData.saveSetting(os, "TextAlignment", mAlignment);
			UserData.saveSetting(os, "TextIsCJKJustify", mIsCJKJustify);
		}
	}
}

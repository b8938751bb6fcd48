/*
 * Static helpers that turn stored settings into Android values and back. Colors become RRGGBB
 * strings or fixed names, position codes 1 to 7 become Gravity flags, font indices become family
 * names, string-array resources are read by index or name, and dp becomes pixels. Image decoding
 * also accepts files that start with a 13-byte marker. The methods share no state and can be
 * called in any order.
 */
package com.vellelor.iReader.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;

import com.torbedor.iReader.tools.FILE;
import com.vellelor.iReader.data.UserData;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;

public class Utility {

	// convert a color value to string type
	public static String colorToString( int color ) {
		// Builds lowercase RRGGBB hex with two digits per channel, dropping alpha and adding no
		// '#'. For 0xFF0A80FF: red 10 gives "a", padded to "0a"; green 128 gives "80"; blue 255
		// gives "ff"; the result is "0a80ff".
		String sValue = "";
		String str = Integer.toHexString(android.graphics.Color.red(color));
		if( str.length()<2 ) str='0'+str;
		sValue = str;
		
		str = Integer.toHexString(android.graphics.Color.green(color));
		if( str.length()<2 ) str='0'+str;
		sValue += str;
		
		str = Integer.toHexString(android.graphics.Color.blue(color));
		if( str.length()<2 ) str='0'+str;
		sValue += str;
		
		return sValue;
	}
	
	public static int getColor( String strColor ) {
		// Matching ignores case. Any unlisted name returns 0, which equals Color.TRANSPARENT. A
		// null name throws.
		strColor = strColor.toLowerCase();
		if ( strColor.equals("white") ) {
			return Color.WHITE;
			
		} else if ( strColor.equals("red") ) {
			return Color.RED;

		} else if ( strColor.equals("black") ) {
			return Color.BLACK;

		} else if ( strColor.equals("blue") ) {
			return Color.BLUE;

		} else if ( strColor.equals("green") ) {
			return Color.GREEN;

		} else if ( strColor.equals("yellow") ) {
			return Color.YELLOW;

		} else if ( strColor.equals("cyan") ) {
			return Color.CYAN;

		} else if ( strColor.equals("darkgray") ) {
			return Color.DKGRAY;

		} else if ( strColor.equals("gray") ) {
			return Color.GRAY;

		} else if ( strColor.equals("lightgray") ) {
			return Color.LTGRAY;

		} else if ( strColor.equals("magenta") ) {
			return Color.MAGENTA;
		}

		return 0;
	}
	
	public static String getColorName( int color ) {
		// The inverse of getColor for the same eleven names. Any other value, including a listed
		// color with a different alpha, gives "none".
		if ( Color.WHITE == color ) {
			return "white";
			
		} else if ( Color.RED == color ) {
			return "red";

		} else if ( Color.BLACK == color ) {
			return "black";

		} else if ( Color.BLUE == color ) {
			return "blue";

		} else if ( Color.GREEN == color ) {
			return "green";

		} else if ( Color.YELLOW == color ) {
			return "yellow";

		} else if ( Color.CYAN == color ) {
			return "cyan";

		} else if ( Color.DKGRAY == color ) {
			return "darkgray";

		} else if ( Color.GRAY == color ) {
			return "gray";

		} else if ( Color.LTGRAY == color ) {
			return "lightgray";

		} else if ( Color.MAGENTA == color ) {
			return "magenta";
		}

		return "none";
	}
	
	public static int getHintWinGravity( int pos ) {
		int gravity = Gravity.NO_GRAVITY;
		
		// Code 1 is center, 2 to 4 are top left, center and right, and 5 to 7 are bottom left,
		// center and right. Any other code keeps NO_GRAVITY.
		switch( pos ) {
		case 2:
			gravity = Gravity.TOP | Gravity.LEFT;
			break;

		case 3:
			gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			break;
			
		case 4:
			gravity = Gravity.TOP | Gravity.RIGHT;
			break;
			
		case 1:
			gravity = Gravity.CENTER;
			break;
			
		case 5:
			gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
			
		case 6:
			gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			break;
			
		case 7:
			gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		}
		return gravity;
	}

	public static String getFontFamily( int value ) {
		String family = null;
		
		// Indices 0 to 2 map to Android's generic family names, and any other index returns null.
		// getFontFamilyName uses the same indices for display labels, so the two switches must
		// stay aligned.
		switch ( value ) {
		case 0:
			family = "sans-serif";
			break;
			
		case 1:
			family = "serif";
			break;
			
		case 2:
			family = "monospace";
			break;
		}
		
		return family;
	}
	
	public static String getFontFamilyName( int value ) {
		String family = null;
		
		switch ( value ) {
		case 0:
			family = "Sans Serif";
			break;
			
		case 1:
			family = "Serif";
			break;
			
		case 2:
			family = "Monospace";
			break;
		}
		
		return family;
	}
	
	public static void printStackTrace(Class cl) {
		// The trace comes from a fresh Throwable, so its first frame is this method itself. Each
		// frame prints on its own line as class.method(file:line).
		StackTraceElement[] stack = (new Throwable()).getStackTrace();
		StringBuffer sb = new StringBuffer();
		sb.append("Stack for " + cl.getName() + ":");
		for (int i = 0; i < stack.length; i++) {
			sb.append("\n    " + stack[i].getClassName() + "."
					+ stack[i].getMethodName() + "("
					+ stack[i].getFileName() + ":"
					+ stack[i].getLineNumber() + ")");
		}
		System.out.println(sb.toString());
	}
	
	public static String getResArrayValue( Context context, int id, int index ) {
		// index is not range-checked; an out-of-range index throws ArrayIndexOutOfBoundsException.
		Resources res = context.getResources();
		CharSequence[] lines = res.getTextArray(id);
		String  str = null;
		if ( null != lines ) {
			str = lines[index].toString();
		}
		
		return str;
	}
	
	/**
	 * Returns the first entry equal to name, ignoring case, or -1 when name is null or nothing
	 * matches.
	 */
	public static int getResArrayIndex( Context context, int id, String name ) {
		Resources res = context.getResources();
		CharSequence[] lines = res.getTextArray(id);
		int index = -1;
		
		if ( null == name ) {
			return index;
		}
		
		if ( null != lines ) {
			for ( int i = 0; i < lines.length; i++ ) {
				if ( name.equalsIgnoreCase(lines[i].toString()) ) {
					index = i;
					break;
				}
			}
		}
		
		return index;
	}
	
    /**
     * applyDimension gives dp times density. Adding 1 before truncating yields
     * floor(dp*density)+1; for example, dp 10 at density 1.5 gives 15.0 + 1, so 16, and dp 0 gives
     * 1.
     */
    public static final int dipToPixel(Context context, int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 1);
    }
    
    public static final int dipToPixel(Resources res, int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics()) + 1);
    }
    
    /**
     * Reads the first 13 bytes. If they match the marker ignoring case, the image is decoded from
     * the bytes after it; otherwise, or if that decode yields null, the whole file is decoded by
     * path. A missing file raises FileNotFoundException, an IOException, which is logged and gives
     * null.
     */
    public static final Bitmap decodeImage( String picPath ) {
		FileInputStream fi = null;
		Bitmap bitmap = null;
		
		try {
        	fi = new FileInputStream(picPath);
        	byte[] head = new byte[16];
        	// A single read may return fewer bytes than asked for, and anything under 13 is
        	// treated as too short, giving null.
        	int read = fi.read( head, 0, 13 );
         	if( read < 13 ) {
         		FILE.close(fi);
         		return null;
         	}
         	// ISO-8859-1 maps each byte to exactly one char, so the 13 bytes compare as 13
         	// characters.
         	String headChar = new String(head, 0, 13, "ISO-8859-1");
         	
         	// is iReader cover ?
         	if ( headChar.equalsIgnoreCase("iReader_Cover") ) {
    		    bitmap = BitmapFactory.decodeStream(fi);
         	}
         	fi.close();
		     if ( null == bitmap ) {
		    	 bitmap = BitmapFactory.decodeFile(picPath);
		     }
		} catch ( IOException e ) {
			UserData.getLogger().log(Level.WARNING, "Decode cover error. path:" + picPath + "  exception:" + e);
			FILE.close(fi);
		    return null;
		}
		
		return bitmap;
    }
    
    /**
     * Same flow as the overload above, but opt is passed to both the stream decode and the file
     * decode, so sampling and bounds settings apply on either path.
     */
    public static final Bitmap decodeImage( String picPath, Options opt ) {
		FileInputStream fi = null;
		Bitmap bitmap = null;
		
		try {
        	fi = new FileInputStream(picPath);
        	byte[] head = new byte[16];
        	int read = fi.read( head, 0, 13 );
         	if( read < 13 ) {
         		FILE.close(fi);
         		return null;
         	}
         	String headChar = new String(head, 0, 13, "ISO-8859-1");
         	
         	// is iReader cover ?
         	if ( headChar.equalsIgnoreCase("iReader_Cover") ) {
    		    bitmap = BitmapFactory.decodeStream(fi, null, opt);
         	}
         	fi.close();
		     if ( null == bitmap ) {
		    	 bitmap = BitmapFactory.decodeFile(picPath, opt);
		     }
		} catch ( IOException e ) {
			UserData.getLogger().log(Level.WARNING, "Decode cover error. path:" + picPath + "  exception:" + e);
			FILE.close(fi);
		    return null;
		}
		
		return bitmap;
    }
}

/*
 * A single-line text view that shows a prefix, a variable middle part and a suffix, and when they
 * do not fit it shortens only the middle, adding "..." before the suffix. setPrevText and
 * setPostText must be called before setContent, because setContent joins the three at once and
 * arms needsEllipsis. The next onMeasure with an AT_MOST width does the fitting one time and then
 * clears the flag.
 */
package com.torbedor.iReader.wifi;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.iReader.tools.LOG;

public class SingleLineTextViewEx extends AppCompatTextView { 
	  
	public String content; 
	
	public String prevText;
	
	public String postText;
	
	/**
	 * Set by setContent and cleared after one fitting pass, so the shortening is not repeated on
	 * later measures.
	 */
	public boolean needsEllipsis = false;
	
    public SingleLineTextViewEx(Context context) { 
        super(context);
        setSingleLine(true); 
    } 
  
    public SingleLineTextViewEx(Context context, AttributeSet attrs) { 
        super(context, attrs);
        setSingleLine(true); 

    }
    
	public void setContent(String content) {
		this.content = content;
		needsEllipsis = true;
		setText(prevText + content + postText);
	}
	
	public void setPrevText(String prevText) {
		this.prevText = prevText;
	}
	
	public void setPostText(String postText) {
		this.postText = postText;
	}
  
    @Override 
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
       
        if (!TextUtils.isEmpty(content)&&needsEllipsis) {  
            int mode = MeasureSpec.getMode(widthMeasureSpec); 
            int width = MeasureSpec.getSize(widthMeasureSpec); 
       
            // Only bounded widths trigger fitting; with EXACTLY or UNSPECIFIED specs the full text
            // stays and the flag remains set for a later pass.
            if (mode == MeasureSpec.AT_MOST && width != 0) { 
                final TextPaint paint = getPaint();
                
                String tmpString = prevText + content + postText;
                
                float expectWidth = paint.measureText(tmpString);
                
                if (expectWidth > width) { 
                    int start = 0; 
                      
                    tmpString = prevText + content + "..." + postText;
                    
                    float widths[] = new float[tmpString.length()];
                    float measuredWidth = paint.measureText(tmpString); 
                    paint.getTextWidths(tmpString, widths);
                    
                    // end starts at the last character of content and may fall back only to the
                    // prefix length.
                    int end = prevText.length() + content.length() - 1;
                 
                    int nLastOne = prevText.length();
                    // 从内容末尾逐字去掉，直到放得下或只剩前缀
                    while (measuredWidth > width && end > nLastOne) {
                        // Each step subtracts one character's width from a total that still counts
                        // the "..." and the suffix; e.g. with prevText "ab" and content "cdef",
                        // end starts at 5, and if the loop stops at end 4 the text becomes
                        // "abcd..." plus postText.
                        measuredWidth -= widths[end]; 
                        end--; 
                    }
                    
                    LOG.E("SingleLineText", end + "tmpSting "+ tmpString);
                    
                    // Rebuilds the string from the kept prefix-and-content characters, followed by
                    // the ellipsis and the suffix.
                    tmpString = tmpString.substring(start, end) + "..." + postText;

                    LOG.E("SingleLineText", "last tmpSting "+ tmpString);

                    setText(tmpString); 
                } else {
                    
                	String content = prevText + this.content + postText;
                	
                    setText(content);
                }

                needsEllipsis = false;
                
                // Measures after setText so the size reflects the final text.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else { 
                super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
            } 
        } else { 
            super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
        } 
    } 
}

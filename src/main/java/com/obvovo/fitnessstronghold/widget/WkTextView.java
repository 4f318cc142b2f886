/*
 * Text view that drops the extra font padding above and below the text when the shared language
 * value equals "EN" at the moment it is constructed.
 */
package com.obvovo.fitnessstronghold.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.obvovo.lc.AutoTextView;

import java.util.HashMap;
import java.util.Map;

public class WkTextView extends AutoTextView
{
    /**
     * Static and shared by every instance, so setRuntionLanguage must run before views are
     * inflated; views built earlier keep default padding.
     */
    private static String sRuntionLanguage;
    //和系统一样缓存 Typeface
    @SuppressLint("UseSparseArrays")
    private static Map<Integer, Typeface> sTypefaceCache=new HashMap< Integer, Typeface>();
    
    public WkTextView(Context context)
    {
        this(context, null);
    }
    
    public WkTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public WkTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Calling equals on the literal keeps a null language from throwing.
        if ("EN".equals(sRuntionLanguage)) {
			init(context, attrs);

		}
    }
    
    public static void setRuntionLanguage(final String runtionLanguage)
    {
        sRuntionLanguage = runtionLanguage;
    }
    
    private void init(Context context, AttributeSet attributeSet)
    {	
		//取消font的上下边距
		this.setIncludeFontPadding(false);
    }
}

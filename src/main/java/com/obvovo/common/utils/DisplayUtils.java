/*
 * Reads the default display's pixel size on first use, keeps it in static fields, and answers
 * later calls from those fields without asking the WindowManager again.
 */
package com.obvovo.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

public class DisplayUtils {
	private static boolean sIsInit;
	public static int sWidthPixels;
	public static int sHeightPixels;
	
	public static void tryInit(Context ctx){
		if (!sIsInit) {
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			Point point = new Point();
			// From API 17, getRealSize includes system decoration areas; older versions fall back
			// to getSize.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
				wm.getDefaultDisplay().getRealSize(point);
			}else{
				wm.getDefaultDisplay().getSize(point);
			}
			sWidthPixels = point.x;
			sHeightPixels = point.y;
			sIsInit = true;
		}
	}

	public static int getScreenHeight(Context ctx){
		tryInit(ctx);
		return sHeightPixels;
	}

	public static int getScreenWidth(Context ctx){
		tryInit(ctx);
		return sWidthPixels;
	}
}

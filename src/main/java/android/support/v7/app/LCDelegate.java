/*
 * Swaps framework widgets for their Auto-prefixed counterparts while layouts are inflated through
 * the AppCompat delegate. During inflation, callActivityOnCreateView receives each tag name, and
 * the switch matches those names exactly. Only bare tags such as TextView or LinearLayout are
 * replaced, while fully qualified names and all other tags go to the superclass unchanged. The
 * overridden method has package access in AppCompatDelegateImplV14, so this subclass has to live
 * in AppCompat's package.
 */
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

import com.obvovo.lc.AutoButton;
import com.obvovo.lc.AutoEditText;
import com.obvovo.lc.AutoFrameLayout;
import com.obvovo.lc.AutoGridView;
import com.obvovo.lc.AutoImageSwitcher;
import com.obvovo.lc.AutoImageView;
import com.obvovo.lc.AutoLinearLayout;
import com.obvovo.lc.AutoListView;
import com.obvovo.lc.AutoProgressBar;
import com.obvovo.lc.AutoRelativeLayout;
import com.obvovo.lc.AutoScrollView;
import com.obvovo.lc.AutoSeekBar;
import com.obvovo.lc.AutoTextView;
import com.obvovo.lc.AutoView;

public class LCDelegate extends AppCompatDelegateImplV14 {


    public LCDelegate(Context context, Window window, AppCompatCallback callback) {
        super(context, window, callback);
    }

    @Override
    View callActivityOnCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        // A switch on a String compares with equals, so matching is exact and case-sensitive; a
        // null name would throw a NullPointerException here.
        switch (name) {
            case "TextView":
                // Each replacement gets the same context and attrs, so the attributes written on
                // the XML tag reach the Auto widget.
                view = new AutoTextView(context, attrs);
                break;
            case "Button":
                view = new AutoButton(context, attrs);
                break;
            case "EditText":
                view = new AutoEditText(context, attrs);
                break;
            case "FrameLayout":
                view = new AutoFrameLayout(context, attrs);
                break;
            case "GridView":
                view = new AutoGridView(context, attrs);
                break;
            case "ImageView":
                view = new AutoImageView(context, attrs);
                break;
            case "ImageSwitcher":
                view = new AutoImageSwitcher(context, attrs);
                break;
            case "LinearLayout":
                view = new AutoLinearLayout(context, attrs);
                break;
            case "ListView":
                view = new AutoListView(context, attrs);
                break;
            case "ProgressBar":
                view = new AutoProgressBar(context, attrs);
                break;
            case "RelativeLayout":
                view = new AutoRelativeLayout(context, attrs);
                break;
            case "ScrollView":
                view = new AutoScrollView(context, attrs);
                break;
            case "SeekBar":
                view = new AutoSeekBar(context, attrs);
                break;
            case "View":
                view = new AutoView(context, attrs);
                break;
            default:
                // Unlisted names, including qualified ones such as android.widget.TextView, keep
                // whatever the superclass produces.
                view = super.callActivityOnCreateView(parent, name, context, attrs);
                break;
        }
        return view;
    }
}

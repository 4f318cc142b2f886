/*
 * Extends the support ViewPager so that, after the current page changes, a page object that is a
 * HorizontalOverScrollView is scrolled to one end. It scrolls to the beginning when moving forward
 * or when the one-argument setter is used, and to the end otherwise. It relies on the
 * package-private infoForPosition and ItemInfo, which are reachable only from this package.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvovo.fitnessstronghold.widget.HorizontalOverScrollView;

public class MetroFocusViewPager extends ViewPager {
    private static final String TAG = "MetroFocusViewPager";

    public MetroFocusViewPager(Context context) {
        this(context, null);
    }

    public MetroFocusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Read before the super call, since afterwards getCurrentItem already returns item; for
        // example, moving from 2 to 3 scrolls the new page to its beginning, while moving from 3
        // to 2, or from 3 to 3, scrolls it to its end.
        int scrollFrom = getCurrentItem();
        super.setCurrentItem(item, smoothScroll);
        // Looked up after super has run; it is null when no item info is held for that position,
        // and then nothing is scrolled.
        ItemInfo curInfo = infoForPosition(item);
        if (curInfo != null && curInfo.object instanceof HorizontalOverScrollView) {
            HorizontalOverScrollView hs = (HorizontalOverScrollView) curInfo.object;
            if (scrollFrom < item)
                hs.scrollToBegin();
            else
                hs.scrollToEnd();
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);

        ItemInfo curInfo = infoForPosition(item);
        if (curInfo != null && curInfo.object instanceof HorizontalOverScrollView) {
            HorizontalOverScrollView hs = (HorizontalOverScrollView) curInfo.object;
            hs.scrollToBegin();
        }
    }
}

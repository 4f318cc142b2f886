/*
 * On-screen keyboard that inflates layout_keyboard into itself, labels its text keys with letters,
 * digits and three action labels, and forwards each key click to one listener. Labels follow the
 * depth-first order of TextViews in the layout, so the key order in the layout must match the keys
 * array. It also tracks which direct child holds focus. A D-pad move up or down that would not
 * land on another direct child is redirected to view ids set by the caller.
 */
package com.obvovo.fitnessstronghold.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvovo.fitnessstronghold.R;
import com.obvovo.lc.AutoRelativeLayout;

public class WkKeyboardView extends AutoRelativeLayout implements View.OnClickListener {

    /**
     * Running count of TextViews labeled by setChildText. It is never reset, so labeling runs
     * once, from initView.
     */
    int index = 0;

    private Context mContext;

    private onKeyClickListener mListener;

    /**
     * Position of the focused direct child; -1 until a child takes focus.
     */
    private int mFocusChildIndex = -1;
    private int mFocusedDownViewId = -1;

    private int mFocusUpViewId = -1;

    public WkKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public WkKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        // 39 labels: A to Z at positions 0 to 25, zero to nine at 26 to 35, then clear_all, delete
        // and search_btn at 36 to 38.
        String[] keys = new String[]{mContext.getString(R.string.A), mContext.getString(R.string.B), mContext.getString(R.string.C),
                mContext.getString(R.string.D), mContext.getString(R.string.E), mContext.getString(R.string.F),
                mContext.getString(R.string.G), mContext.getString(R.string.H), mContext.getString(R.string.I),
                mContext.getString(R.string.J), mContext.getString(R.string.K), mContext.getString(R.string.L),
                mContext.getString(R.string.M), mContext.getString(R.string.N), mContext.getString(R.string.O),
                mContext.getString(R.string.P), mContext.getString(R.string.Q), mContext.getString(R.string.R),
                mContext.getString(R.string.S), mContext.getString(R.string.T), mContext.getString(R.string.U),
                mContext.getString(R.string.V), mContext.getString(R.string.W), mContext.getString(R.string.X),
                mContext.getString(R.string.Y), mContext.getString(R.string.Z), mContext.getString(R.string.zero),
                mContext.getString(R.string.one), mContext.getString(R.string.two), mContext.getString(R.string.three),
                mContext.getString(R.string.four), mContext.getString(R.string.five), mContext.getString(R.string.six),
                mContext.getString(R.string.seven), mContext.getString(R.string.eight), mContext.getString(R.string.nine),
                mContext.getString(R.string.clear_all), mContext.getString(R.string.delete), mContext.getString(R.string.search_btn)

        };
        // Inflating with this view as the attached root returns this view, so both walks below
        // start at the keyboard itself.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_keyboard, this);

        setChildClickListener(viewGroup);
        setChildText(viewGroup, 0, keys);

    }

    private void setChildClickListener(ViewGroup viewGroup) {
        // The walk recurses into nested groups, so every TextView at any depth gets this view as
        // its click listener.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TextView) {
                view.setOnClickListener(this);
            } else if (view instanceof ViewGroup) {
                setChildClickListener((ViewGroup) view);
            }
        }
    }

    /**
     * offset is the key index for this group's first child, so child i-offset receives keys[i].
     * A nested group starts at index, the number of TextViews labeled so far.
     */
    private void setChildText(ViewGroup viewGroup, int offset, String[] keys) {
        for (int i = offset; i < viewGroup.getChildCount() + offset; i++) {
            View view = viewGroup.getChildAt(i - offset);
            if (view instanceof TextView) {
                index++;
                ((TextView) view).setText(keys[i]);
            } else if (view instanceof ViewGroup) {
                // Take two rows of 6 keys. The first row labels keys[0] to keys[5] and leaves
                // index at 6, so the second row is called with offset 6 and gets keys[6] to
                // keys[11].
                setChildText((ViewGroup) view, index, keys);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The clicked key view itself is passed on; with no listener set, the click is
            // dropped.
            mListener.onclick(v);
        }
    }

    public void setOnKeyClickListener(onKeyClickListener listener) {
        this.mListener = listener;
    }



    @Override
    public void requestChildFocus(View child, View focused) {
        // child is the direct child that contains the focused view, and dispatchKeyEvent reads its
        // position.
        mFocusChildIndex = this.indexOfChild(child);
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {

        // This runs before super.dispatchKeyEvent so the next-focus id is already on the child
        // when the framework searches for the next view.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    View down = FocusFinder.getInstance().findNextFocus(WkKeyboardView.this, this.getChildAt(mFocusChildIndex), View.FOCUS_DOWN);
                    // When the search finds nothing, or finds a view whose parent is not this
                    // keyboard, the focused child is pointed at the configured id. With the id
                    // still -1, focus is left to the framework.
                    if (down == null || !(down.getParent() instanceof WkKeyboardView)) {
                        View childAt = this.getChildAt(mFocusChildIndex);
                        if (childAt != null && mFocusedDownViewId != -1) {
                            childAt.setNextFocusDownId(mFocusedDownViewId);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    View up = FocusFinder.getInstance().findNextFocus(WkKeyboardView.this, this.getChildAt(mFocusChildIndex), View.FOCUS_UP);
                    if (up == null || !(up.getParent() instanceof WkKeyboardView)) {
                        View childAt = this.getChildAt(mFocusChildIndex);
                        if (childAt != null && mFocusUpViewId != -1) {
                            childAt.setNextFocusUpId(mFocusUpViewId);
                        }
                    }
                    break;

            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A view id used for D-pad up from the keyboard's edge; -1 turns the redirect off.
     */
    public void setNextfocusUp(int nextfocusUp) {
        this.mFocusUpViewId = nextfocusUp;
    }

    public void setNextfocusDown(int nextfocusDown) {
        this.mFocusedDownViewId = nextfocusDown;
    }

    public interface onKeyClickListener {
        void onclick(View v);
    }
}

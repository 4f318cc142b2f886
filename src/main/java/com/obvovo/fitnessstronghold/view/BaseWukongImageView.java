/*
 * Base tile for a focusable card: a picture, a text panel with title, description and index lines,
 * a lock badge and small status labels. The two-argument constructor reads the XML attributes into
 * the public fields and then calls the subclass's initView, which must inflate a layout and assign
 * the view fields before any setter runs. Focus drives the display. onFocusChanged records
 * isFocused and calls onFocus or onLoseFocus, which swap the panel background and show or hide the
 * description and index lines. While focused, drawChild strokes a white frame around each child.
 */
package com.obvovo.fitnessstronghold.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvovo.common.Constant;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.utils.StringUtils;
import com.obvovo.lc.AutoTextView;
import com.obvovo.lc.LC;

public abstract class BaseWukongImageView extends RelativeLayout implements Constant{

    public ImageView mAlbumPic;

    public AutoTextView mAlbumName;

   public AutoTextView mAlbumNum;

    public AutoTextView mAlbumIndex;
    public  TextView mVideoDownloaded;
    public  ImageView mVideoDefinition;
    public  TextView mVideoIntensity;

   public AutoTextView mAlbumIndexDes;

    public ImageView mAlbumLock;

    public ViewGroup mTextContent;

   public String mTitle;

    public int mTitleColor;

    public float mTitleSize;
    public String mIndex;

    public int mIndexColor;

    public float mIndexSize;


    public String mOtherDes;

   public int mOtherDesColor;

   public float mOtherDesSize;

    public int mTextContentBg;

    /**
     * Panel color applied by onFocus; onLoseFocus puts mTextContentBg back.
     */
    public int mTextContentBgFocused;

    public float mTextContentHeight;

    public int mTextContentStyle;

    /**
     * Reused on every drawChild call to hold a child's bounds, first in the child's own
     * coordinates and then in this layout's.
     */
    private Rect mChildRect = new Rect();
    public boolean isFocused = false;
    Paint paint = new Paint();
    /**
     * Stroke width of the focus frame, taken once from LC.getScaledLength(2) when the view is
     * created.
     */
    int width = LC.getScaledLength(2);
    public Context mContext;
    public BaseWukongImageView(Context context) {
        super(context);
    }

    public BaseWukongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Text colors default to white, backgrounds to transparent, and sizes to 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaseWukongImageView);
        mTitle = ta.getString(R.styleable.BaseWukongImageView_titleText);
        mTitleColor = ta.getColor(R.styleable.BaseWukongImageView_titleColor, Color.WHITE);
        mTitleSize = ta.getDimension(R.styleable.BaseWukongImageView_titleSize, 0);
        mOtherDes = ta.getString(R.styleable.BaseWukongImageView_otherText);
        mOtherDesColor = ta.getColor(R.styleable.BaseWukongImageView_otherColor, Color.WHITE);
        mOtherDesSize = ta.getDimension(R.styleable.BaseWukongImageView_otherSize, 0);

        mIndex = ta.getString(R.styleable.BaseWukongImageView_indexText);
        mIndexColor = ta.getColor(R.styleable.BaseWukongImageView_indexColor, Color.WHITE);
        mIndexSize = ta.getDimension(R.styleable.BaseWukongImageView_indexSize, 0);
        mTextContentBg = ta.getColor(R.styleable.BaseWukongImageView_textContentBg, Color.TRANSPARENT);
        mTextContentBgFocused = ta.getColor(R.styleable.BaseWukongImageView_textContentBgFocused, Color.TRANSPARENT);
        mTextContentHeight = ta.getDimension(R.styleable.BaseWukongImageView_textContentHeight, 0);
        mTextContentStyle = ta.getInteger(R.styleable.BaseWukongImageView_textContentStyle, 0);
        ta.recycle();
        // initView runs only after the attributes are read and the array recycled, because
        // subclasses apply these fields while binding their views. mContext is set first for the
        // same reason.
        initView();
        setClickable(true);
        setFocusable(true);
        setImageLoaderDefaultOption();


    }

    public BaseWukongImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void initView();

    private void setImageLoaderDefaultOption() {
    }

    public void setTextContentHeight(ViewGroup viewGroup, float height) {
        // The height is truncated to int, so 60.7 becomes 60. The full-width params go through
        // LC.resizeLayoutParams and then replace whatever params the panel had.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
        LC.resizeLayoutParams(layoutParams);
        viewGroup.setLayoutParams(layoutParams);
    }

    public void setTextContentBgColor(int color) {
        mTextContent.setBackgroundColor(color);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            isFocused = true;
            onFocus();
        } else {
            isFocused = false;
            onLoseFocus();
        }

    }
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Children are drawn first, so the frame sits on top of them.
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (isFocused) {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            child.getDrawingRect(mChildRect);
            // Converting into this layout's coordinates places the frame where the child appears:
            // a 100x50 child at left 20, top 10 goes from (0,0,100,50) to (20,10,120,60).
            offsetDescendantRectToMyCoords(child, mChildRect);
            canvas.drawRect(new Rect(mChildRect.left,
                            mChildRect.top, mChildRect.right, mChildRect.bottom),
                    paint);
            canvas.save();
            canvas.restore();
        }

        return result;
    }

    public void setImageView(String uri, int defResId, int failedId) {
        // Glide loads uri as a center-cropped bitmap into mAlbumPic, showing defResId while
        // loading and failedId on failure. It uses mContext, which only the two-argument
        // constructor sets.
        Glide.with(mContext)
                .load(uri)
                .asBitmap()
                .centerCrop()
                .placeholder(defResId)
                .error(failedId)
                .into(mAlbumPic);
    }

    public void setImageViewResId(int defResId) {
        mAlbumPic.setImageResource(defResId);
    }

    public void releaseImageViewDrawable(){
        mAlbumPic.setImageDrawable(null);
    }
    public void setAlbumTitle(String title) {
        // A title that StringUtils.isNull accepts hides the name line; otherwise only the text is
        // set and visibility is left as it is.
        if (StringUtils.isNull(title)) {
            mAlbumName.setVisibility(GONE);
        } else {
            mAlbumName.setText(title);
        }
    }


    /**
     * This always leaves the index line and its description hidden. onFocus shows them only when
     * the index text is non-empty, and onLoseFocus hides them again.
     */
    public void setFitnessIndex(String index) {
        if (!StringUtils.isNull(index)) {
            mAlbumIndex.setText(index);
            mAlbumIndexDes.setText(mContext.getString(R.string.jianfei_zhishu));
        } else {
            mAlbumIndex.setText(null);
        }
        mAlbumIndex.setVisibility(GONE);
        mAlbumIndexDes.setVisibility(GONE);
    }

    public void setOtherDes(String otherDes) {
        // Text set here appears only on focus: onFocus shows mAlbumNum when it has text, and
        // onLoseFocus hides it.
        if (!StringUtils.isNull(otherDes)) {
            mAlbumNum.setText(otherDes);
        } else {
            mAlbumNum.setText(null);
            mAlbumNum.setVisibility(GONE);
        }
    }

    public void setIsLock(boolean isLock) {
        if (isLock) {
            mAlbumLock.setVisibility(VISIBLE);
        } else {
            mAlbumLock.setVisibility(GONE);
        }
    }
    public void onFocus() {
        // mAlbumNum is used without a null check, so a subclass must bind it; the index views are
        // optional.
        if (!StringUtils.isNull(mAlbumNum.getText())) {
            mAlbumNum.setVisibility(VISIBLE);
        } else {
            mAlbumNum.setVisibility(GONE);
        }
        setTextContentBgColor(mTextContentBgFocused);
        if (mAlbumIndex != null && mAlbumIndexDes != null) {
            if (!TextUtils.isEmpty(mAlbumIndex.getText())) {
                mAlbumIndex.setVisibility(VISIBLE);
                mAlbumIndexDes.setVisibility(VISIBLE);
            }
        }

    }

    public void onLoseFocus() {
        setTextContentBgColor(mTextContentBg);
        mAlbumNum.setVisibility(GONE);
        if (mAlbumIndex != null && mAlbumIndexDes != null) {
            mAlbumIndex.setVisibility(GONE);
            mAlbumIndexDes.setVisibility(GONE);
        }
    }
    public void setVideoDownloaded(boolean isDownloaded) {
        if (isDownloaded) {
            mVideoDownloaded.setVisibility(VISIBLE);
        } else {
            mVideoDownloaded.setVisibility(GONE);
        }
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        mAlbumPic.setScaleType(scaleType);
    }

    public void setVideoIntensity(String intensity) {
        // Empty text, an unbound label or a null mContext return early, so the label keeps its
        // previous state.
        if(StringUtils.isNull(intensity)||mVideoIntensity==null||mContext==null){
            return;
        }

        // Four exact label strings each show the label with its own background drawable, and any
        // other text hides the label. The match is on exact text, so a different spelling falls to
        // the default branch.
        switch (intensity){
            case "\u5165\u95e8":
                mVideoIntensity.setVisibility(VISIBLE);
                mVideoIntensity.setText(intensity);
                mVideoIntensity.setBackgroundResource(R.drawable.xml_entry);
                break;
            case "\u521d\u7ea7":
                mVideoIntensity.setVisibility(VISIBLE);
                mVideoIntensity.setText(intensity);
                mVideoIntensity.setBackgroundResource(R.drawable.xml_junior);
                break;
            case "\u4e2d\u7ea7":
                mVideoIntensity.setVisibility(VISIBLE);
                mVideoIntensity.setText(intensity);
                mVideoIntensity.setBackgroundResource(R.drawable.xml_middle);
                break;
            case "\u9ad8\u7ea7":
                mVideoIntensity.setVisibility(VISIBLE);
                mVideoIntensity.setText(intensity);
                mVideoIntensity.setBackgroundResource(R.drawable.xml_superior);
                break;
            default:
                mVideoIntensity.setVisibility(GONE);
                break;

        }
    }
}

/*
 * Concrete tile that inflates view_wukongimageview into itself and binds the views to the fields
 * of BaseWukongImageView. initView runs from the base constructor after the attributes are read,
 * so findViews and setValues can apply the parsed colors, sizes and texts. findViews must run
 * first because setValues writes to the views it binds.
 */
package com.obvovo.fitnessstronghold.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.utils.StringUtils;

public class RightWukongImageView extends BaseWukongImageView {
    public RightWukongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_wukongimageview, this);
        // Layouts skip their own drawing by default; clearing the flag lets this view draw itself.
        setWillNotDraw(false);
        findViews();
        setValues();
    }

    private void findViews() {
        mAlbumPic = findViewById(R.id.album_details_pic);
        mTextContent = this.findViewById(R.id.wkImageView_text_content);
        mTextContent.setBackgroundColor(mTextContentBg);
        // A height of 0, the attribute default, keeps the panel height set by the layout.
        if (mTextContentHeight != 0) {
            setTextContentHeight(mTextContent, mTextContentHeight);
        }
        mAlbumName = findViewById(R.id.album_name);
        mAlbumNum = findViewById(R.id.album_num);
        mAlbumIndex = findViewById(R.id.album_index);
        mAlbumIndexDes = findViewById(R.id.album_index_des);

        // The download, definition, intensity and lock markers all start hidden until a setter
        // shows them.
        mVideoDownloaded= findViewById(R.id.downloaded);
        mVideoDownloaded.setVisibility(GONE);
        mVideoDefinition= findViewById(R.id.video_definition);
        mVideoDefinition.setVisibility(GONE);
        mVideoIntensity= findViewById(R.id.video_intensity);
        mVideoIntensity.setVisibility(GONE);

        mAlbumLock = findViewById(R.id.album_details_lock);
        mAlbumLock.setVisibility(GONE);
    }


    private void setValues() {
        mAlbumIndex.setTextColor(mIndexColor);
        mAlbumIndex.setAutoTextSize(mIndexSize);

        // The index description reuses the other-description color and size, not the index ones.
        mAlbumIndexDes.setTextColor(mOtherDesColor);
        mAlbumIndexDes.setAutoTextSize(mOtherDesSize);

        mAlbumName.setTextColor(mTitleColor);
        mAlbumName.setAutoTextSize(mTitleSize);
        mAlbumNum.setAutoTextSize(mOtherDesSize);
        mAlbumNum.setTextColor(mOtherDesColor);
        // The description line stays hidden even when mOtherDes is set, until onFocus shows it.
        mAlbumNum.setVisibility(GONE);
        if (!StringUtils.isNull(mTitle)) {
            mAlbumName.setText(mTitle);
        }

        if (!StringUtils.isNull(mOtherDes)) {
            mAlbumNum.setText(mOtherDes);
        }
        if(!StringUtils.isNull(mIndex)){
            mAlbumIndex.setText(mIndex);
            mAlbumIndexDes.setText(getContext().getString(R.string.jianfei_zhishu));
        }
    }

}

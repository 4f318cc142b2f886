/*
 * Shows watch-history videos as image tiles in a grid: each tile gets a video's title and picture,
 * keeps its VideoDetails in the tag, and opens the player for that video when tapped. Tiles are
 * inflated once and then reused. Binding shows a tile, and unbinding releases its image and hides
 * it.
 */
package com.obvovo.fitnessstronghold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvovo.common.Constant;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.db.model.VideoDetails;
import com.obvovo.fitnessstronghold.utils.Utils;
import com.obvovo.fitnessstronghold.view.RightWukongImageView;

import java.util.List;

/**
 * 观看历史使用的图片WKNineAdapter, 点击跳转到播放界面
 */
public class MoreHistoryAdapter extends WKNineAdapter implements View.OnClickListener , Constant {

	private List<VideoDetails> mList;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	
	public MoreHistoryAdapter(Context context , List<VideoDetails> list) {
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reads the list size on each call, so the count follows the list the caller passed in.
		return mList.size();
	}

	@Override
	public View getView(int position, ViewGroup parent, View convertView) {
		if(convertView == null){
			// The root of layout_item must be a RightWukongImageView, because onBindData casts the
			// view to that type.
			return mLayoutInflater.inflate(R.layout.layout_item, parent ,false);
			
		}
		return convertView;
	}

	@Override
	public void onBindData(int position, View contentView) {

		RightWukongImageView iconIv = (RightWukongImageView) contentView;

		// Undoes the GONE set by onUnBindData when a reused tile is bound again.
		iconIv.setVisibility(View.VISIBLE);
		
		VideoDetails album = mList.get(position);
		
		iconIv.setAlbumTitle(album.getTitle());

		iconIv.setImageView(
				album.getPic(),
				R.drawable.placeholder,
				R.drawable.placeholder
		);

		// The tag carries the video to onClick, so one listener serves every tile.
		iconIv.setTag(album);
		iconIv.setOnClickListener(this);
		
	}

	@Override
	public void onRefreshData(int position, View contentView) {
		
	}

	@Override
	public void onUnBindData(int position, View contentView) {
		if(contentView instanceof RightWukongImageView){
			RightWukongImageView iconIv = (RightWukongImageView) contentView;
			iconIv.releaseImageViewDrawable();
			iconIv.setVisibility(View.GONE);
		}		
	}

	@Override
	public void onClick(View v) {
		VideoDetails albumModel = (VideoDetails) v.getTag();
		Utils.jumpToPlayerActivity(mContext,albumModel);
	}

}

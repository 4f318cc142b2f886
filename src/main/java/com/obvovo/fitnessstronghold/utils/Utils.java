/*
 * Opens PlayerActivity for one video, or shows a short video_play_error toast when the video is
 * null and a context exists. A video whose router is empty first gets the router saved in
 * preferences under config_play_default_api.
 */
package com.obvovo.fitnessstronghold.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvovo.common.Constant;
import com.obvovo.common.utils.Preferences;
import com.obvovo.fitnessstronghold.PlayerConstant;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.db.model.VideoDetails;
import com.obvovo.fitnessstronghold.ui.PlayerActivity;

public class Utils implements Constant, PlayerConstant {


    public static void jumpToPlayerActivity(Context context, VideoDetails video) {
        if (video == null) {
            if (context != null) {
                Toast.makeText(context, context.getString(R.string.video_play_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            String defaultApi = (String) Preferences.getParam("config_play_default_api", "");
            video.setRouter(TextUtils.isEmpty(video.getRouter())?defaultApi: video.getRouter());
            Intent intent = new Intent(context, PlayerActivity.class);
            // The VideoDetails object travels under the extra key videos, so the player must read
            // that key.
            intent.putExtra("videos", video);
            context.startActivity(intent);
        }
    }

}

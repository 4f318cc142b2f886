// Stands in for the Wukong phone-remote SDK (com.torvizo.sdk), which is not available here.
package com.torvizo.sdk.video;

/**
 * Commands the phone remote sends to the playing app.
 */
public interface VideoControlCallback {

    VideoInfo onCurrentVideoInfoRequest();

    void onPlay();

    void onPause();

    void onSeek(int seconds);

    void onVolumeChange(int newVolume);

    void onEpisodeSelect(int index);

    void onResolutionChange(VideoInfo.RESOLUTION res);
}

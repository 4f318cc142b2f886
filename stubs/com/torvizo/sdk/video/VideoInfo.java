// Stands in for the Wukong phone-remote SDK (com.torvizo.sdk), which is not available here.
package com.torvizo.sdk.video;

import java.util.List;

/**
 * What the phone remote is told about the playing video. The app updates the public fields.
 */
public class VideoInfo {

    /**
     * A plain holder whose constructor copies each of its fourteen arguments into the public field
     * of the same name, with no checks or defaults.
     */
    public enum RESOLUTION {LOW, MEDIUM, HIGH}

    public enum STATUS {UNKNOWN, BUFFERING, PLAYING, PAUSED, STOPPED}

    public String title;
    public String imageUrl;
    public int volume;
    public int volumeMax;
    public RESOLUTION resolution;
    public int videoType;
    public String videoId;
    public STATUS status;
    public int durationSeconds;
    public int progressSeconds;
    public int episodeCount;
    public int episodeIndex;
    public List<RESOLUTION> resolutions;
    public int source;

    public VideoInfo(String title, String imageUrl, int volume, int volumeMax, RESOLUTION resolution,
                     int videoType, String videoId, STATUS status, int durationSeconds,
                     int progressSeconds, int episodeCount, int episodeIndex,
                     List<RESOLUTION> resolutions, int source) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.volume = volume;
        this.volumeMax = volumeMax;
        this.resolution = resolution;
        this.videoType = videoType;
        this.videoId = videoId;
        this.status = status;
        this.durationSeconds = durationSeconds;
        this.progressSeconds = progressSeconds;
        this.episodeCount = episodeCount;
        this.episodeIndex = episodeIndex;
        this.resolutions = resolutions;
        this.source = source;
    }
}

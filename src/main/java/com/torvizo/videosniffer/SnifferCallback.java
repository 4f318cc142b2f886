package com.torvizo.videosniffer;

import java.util.List;

public interface SnifferCallback {

    /**
     * 解析成功后的callback
     *
     * @param videoAddresses 解析得到的视频地址
     */
    public void onSuccess(List<VideoAddress> videoAddresses);

    /**
     * 解析失败后的callback
     *
     * @param reason 失败原因
     */
    public void onFail(String reason);
}

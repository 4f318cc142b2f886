package com.torvizo.videosniffer;

import org.json.JSONObject;

public class VideoAddress {
    /**
     * url 取流地址
     * tag 清晰度描述
     * header http的头部
     */
    public String url;
    public String tag;
    public JSONObject header;
}

package com.torvizo.videosniffer;

public final class R {
    public R() {
    }

    public static final class string {
        public static final int app_name = 2131558473;

        public string() {
        }
    }
}

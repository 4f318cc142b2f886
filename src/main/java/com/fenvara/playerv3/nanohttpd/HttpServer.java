package com.fenvara.playerv3.nanohttpd;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * desc: 本地视频服务 (port 12107, see BasePlayerActivityV3.REAL_PATH).
 * ?action=pull_video&mimetype=...&videopath=... answers with the file at videopath, sent with that
 * mimetype. One server runs at a time; tryStop() frees the port.
 */
public class HttpServer extends NanoHTTPD {

    public static final int PORT = 12107;
    private static HttpServer sInstance;

    private HttpServer() {
        super(PORT);
    }

    /**
     * Starts the server on first call. If the port is taken the error is logged and the instance
     * is kept, so later calls do not retry until tryStop().
     */
    public static synchronized HttpServer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpServer();
            try {
                sInstance.start();
            } catch (IOException e) {
                Log.e("HttpServer", "start failed on port " + PORT, e);
            }
        }
        return sInstance;
    }

    public static synchronized void tryStop() {
        if (sInstance != null) {
            sInstance.stop();
            sInstance = null;
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> parms = session.getParms();
        if (!"pull_video".equals(parms.get("action"))) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "unknown action");
        }
        String path = parms.get("videopath");
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such video");
        }
        String mimetype = parms.get("mimetype");
        try {
            return newFixedLengthResponse(Response.Status.OK,
                    mimetype == null ? "application/octet-stream" : mimetype,
                    new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }
}

package com.obvovo.fitnessstronghold.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.util.Date;

/**
 * One lesson as the server sends it, and a row of the watch history (table VIDEO_DETAILS,
 * columns LESSON_ID, ..., LAST_DATE; DBUtils keeps one row a lesson). router is the video URL.
 */
public class VideoDetails extends SugarRecord implements Parcelable {
    @SerializedName("lesson_id")
    private int lessonId;
    private String title;
    private String pic;
    private String corner;
    private String router;
    /** 入门, 初级, 中级 or 高级. */
    private String intensity;
    /** Last time the lesson was played; not sent by the server. */
    private Date lastDate;

    /** Sugar builds rows through this constructor. */
    public VideoDetails() {
    }

    protected VideoDetails(Parcel in) {
        lessonId = in.readInt();
        title = in.readString();
        pic = in.readString();
        corner = in.readString();
        router = in.readString();
        intensity = in.readString();
    }

    public static final Creator<VideoDetails> CREATOR = new Creator<VideoDetails>() {
        @Override
        public VideoDetails createFromParcel(Parcel in) {
            return new VideoDetails(in);
        }

        @Override
        public VideoDetails[] newArray(int size) {
            return new VideoDetails[size];
        }
    };

    public int getLessonId() {
        return lessonId;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getCorner() {
        return corner;
    }

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Same order as the parcel constructor reads. The row id and lastDate stay behind:
        // DBUtils finds the row by lesson id and stamps the date itself.
        parcel.writeInt(lessonId);
        parcel.writeString(title);
        parcel.writeString(pic);
        parcel.writeString(corner);
        parcel.writeString(router);
        parcel.writeString(intensity);
    }
}

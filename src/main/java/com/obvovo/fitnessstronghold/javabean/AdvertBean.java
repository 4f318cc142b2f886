package com.obvovo.fitnessstronghold.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvovo.fitnessstronghold.db.model.VideoDetails;

/**
 * Answer of /api/getpic: two advert pictures. Type 1 is the main screen's left advert (it opens
 * MainAdvertActivity), type 2 the right one.
 */
public class AdvertBean {
    private PicBean pic1;
    private PicBean pic2;

    public PicBean getPic1() {
        return pic1;
    }

    public PicBean getPic2() {
        return pic2;
    }

    /**
     * One advert. img_first is shown on the main screen, img_second on the advert page. action 1
     * opens the pay package, 2 the album lesson_id, 3 the player with lesson.
     */
    public static class PicBean implements Parcelable {
        private int type;
        private String img_first;
        private String img_second;
        private int action;
        private int lesson_id;
        private String lesson_title;
        private VideoDetails lesson;

        protected PicBean(Parcel in) {
            type = in.readInt();
            img_first = in.readString();
            img_second = in.readString();
            action = in.readInt();
            lesson_id = in.readInt();
            lesson_title = in.readString();
            lesson = in.readParcelable(VideoDetails.class.getClassLoader());
        }

        public static final Creator<PicBean> CREATOR = new Creator<PicBean>() {
            @Override
            public PicBean createFromParcel(Parcel in) {
                return new PicBean(in);
            }

            @Override
            public PicBean[] newArray(int size) {
                return new PicBean[size];
            }
        };

        public int getType() {
            return type;
        }

        public String getImg_first() {
            return img_first;
        }

        public String getImg_second() {
            return img_second;
        }

        public int getAction() {
            return action;
        }

        public int getLesson_id() {
            return lesson_id;
        }

        public String getLesson_title() {
            return lesson_title;
        }

        public VideoDetails getLesson() {
            return lesson;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Same order as the parcel constructor reads.
            parcel.writeInt(type);
            parcel.writeString(img_first);
            parcel.writeString(img_second);
            parcel.writeInt(action);
            parcel.writeInt(lesson_id);
            parcel.writeString(lesson_title);
            parcel.writeParcelable(lesson, flags);
        }
    }
}

package com.obvovo.fitnessstronghold.javabean;

import com.obvovo.fitnessstronghold.db.model.VideoDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of lessons: a subject's (with its description and background) or a search result. The
 * position getters return null past the end.
 */
public class Videos {
    private String desc;
    private String bg_pic;
    private List<VideoDetails> lessons;

    public String getDesc() {
        return desc;
    }

    public String getBgPic() {
        return bg_pic;
    }

    /** Never null: an absent list reads as empty. */
    public List<VideoDetails> getLessonList() {
        if (lessons == null) {
            lessons = new ArrayList<>();
        }
        return lessons;
    }

    public int getLessonSize() {
        return lessons == null ? 0 : lessons.size();
    }

    public VideoDetails getLessonByPosition(int position) {
        if (position < 0 || position >= getLessonSize()) {
            return null;
        }
        return lessons.get(position);
    }

    public String getVideoPic(int position) {
        VideoDetails details = getLessonByPosition(position);
        return details == null ? null : details.getPic();
    }
}

/*
 * String literals shared across the app: the level labels named JUNIOR, MIDDLE, SUPERIOR and
 * ENTRY, other identifiers compared or stored elsewhere, and extra or bundle keys such as
 * subject_id, search_key and position. There is no logic here, so changing a value changes every
 * match that uses it.
 */
package com.obvovo.common;

public interface Constant {

    String TTJS = "tvfit";
    String JIAN_FEI = "jianfei";
    String JUNIOR = "初级";
    String MIDDLE = "中级";
    String SUPERIOR = "高级";
    String ENTRY = "入门";
    String CONTROLLABLE = "controllable";
    String QI_CAI = "qicai";
    String YANG_SHENG = "yangsheng";
    String MKMZ = "mkmz";
    String ER_TONG = "ertong";
    String YU_JIA = "yujia";
    String SU_XING = "suxing";
    String CHUXUE = "cxzjc";
    String JIAN_MEI = "jianmei";
    String TODAY_FIRST_PLAYVIDEO_TIME = "todayFirstPlayVideoTime";
    String APK_FOLDER_NAME = "recmdapk";
    String PACKAGE_NAME = "com.tvjianshen.tvfit";
    String VIDEOS = "videos";
    String SUBJECT_ID = "subject_id";
    String NAME = "name";
    String SMALL = "s";
    String ADVERT_DETAILS = "advert_details";
    String ADVERT_DETAILS_BUNDLE = "advert_details_bundle";
    String SEARCH_KEY = "search_key";
    String INDEX = "index";
    String POSITION = "position";
}

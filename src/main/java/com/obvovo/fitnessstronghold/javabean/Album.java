/*
 * Holds album metadata plus a list of AlbumDetails, and builds picture paths from them by index.
 * When the index is past the end of the list, it returns null.
 */
package com.obvovo.fitnessstronghold.javabean;

import com.obvovo.fitnessstronghold.utils.StringUtils;

import java.util.ArrayList;

public class Album {
    public String albumTitle;
    public String albumType;
    public String albumPicDic;
    public String albumUrl;
    public String albumKey;
    public ArrayList<AlbumDetails> albumDetailses;

    public Album() {
        albumDetailses = new ArrayList<>();
    }

    /**
     * Joins albumUrl, albumPicDic and the entry's albumPicName with slashes; when
     * StringUtils.isNull(albumUrl) holds, the result starts with the leading slash instead.
     * Example: albumUrl img, albumPicDic d and albumPicName 1.jpg give img/d/1.jpg.
     */
    public String getAlbumPic(int pos) {
        if(StringUtils.isNull(albumUrl)) {
            if(albumDetailses!=null && albumDetailses.size()>pos)
                return "/" + albumPicDic + "/" + albumDetailses.get(pos).albumPicName;
        }
        else {
            if(albumDetailses!=null && albumDetailses.size()>pos)
                return albumUrl + "/" + albumPicDic + "/" + albumDetailses.get(pos).albumPicName;
        }
        return null;
    }


    /**
     * Same as getAlbumPic, but an s is put before the file name, so the example above gives
     * img/d/s1.jpg.
     */
    public String getAlbumSmallPic(int pos) {
        if(StringUtils.isNull(albumUrl)) {
            if(albumDetailses!=null && albumDetailses.size()>pos)
                return "/" + albumPicDic + "/s" + albumDetailses.get(pos).albumPicName;
        }
        else {
            if(albumDetailses!=null && albumDetailses.size()>pos)
                return albumUrl + "/" + albumPicDic + "/s" + albumDetailses.get(pos).albumPicName;
        }
        return null;
    }

    public String getAlbumPicDirect(int pos) {
        // pos must not be negative, since only the upper bound is checked.
        if(albumDetailses!=null && albumDetailses.size()>pos)
            return albumDetailses.get(pos).albumPicName;
        return null;
    }
}

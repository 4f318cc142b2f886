/*
 * String fields for one album entry; Album builds picture paths from its albumPicName.
 */
package com.obvovo.fitnessstronghold.javabean;

public class AlbumDetails {
    public String albumPicName;
    public String albumName;
    public String albumLayout;
    public String albumPlayedCount;
    public String albumPos;
    public String albumZhishu;
}

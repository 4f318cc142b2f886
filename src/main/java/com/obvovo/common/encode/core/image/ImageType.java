/*
 * Image format names; BitmapIO compares the PNG and JPG names against a requested type.
 */
package com.obvovo.common.encode.core.image;

/**
 * @Description: 图片类型
 */

public enum ImageType {
    JPG, GIF, PNG, BMP
}

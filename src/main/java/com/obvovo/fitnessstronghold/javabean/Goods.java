/*
 * Six public string fields for one goods entry, listed by Recmd.
 */
package com.obvovo.fitnessstronghold.javabean;

public class Goods {
    public String pic;
    public String source_pic;
    public String goods_name;
    public String goods_source;
    public String buy_url;
    public String price;
}

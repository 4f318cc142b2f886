/*
 * Holds app_img and a Goods list that the constructor creates empty.
 */
package com.obvovo.fitnessstronghold.javabean;

import java.util.ArrayList;

public class Recmd {
    public String app_img;
    public ArrayList<Goods> goodsArrayList;

    public Recmd() {
        goodsArrayList = new ArrayList<>();
    }
}

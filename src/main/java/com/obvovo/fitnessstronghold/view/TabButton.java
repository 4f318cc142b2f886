/*
 * RadioButton subclass that adds no behaviour; both constructors pass straight to RadioButton, the
 * second for XML inflation.
 */
package com.obvovo.fitnessstronghold.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 单个Tab按钮，放入TabGroup中使用
 */
public class TabButton extends RadioButton {

    public TabButton(Context context) {
        super(context);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

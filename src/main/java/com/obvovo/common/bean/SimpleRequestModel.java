/*
 * Empty request type; @Keep stops code shrinking from removing it.
 */
package com.obvovo.common.bean;

import android.support.annotation.Keep;

@Keep
public class SimpleRequestModel {
}

package com.obvovo.common.configuration;

/**
 * 常量类
 */
public interface LanguageConst {
    /**
     * 中国语言
     */
    String CN = "CN";
    /**
     * 英文语言
     */
    String EN = "EN";
}

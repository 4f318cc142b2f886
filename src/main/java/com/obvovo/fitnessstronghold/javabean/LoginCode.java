package com.obvovo.fitnessstronghold.javabean;

/**
 * Answer of /api/wxlogin: the URL shown as the login QR code.
 */
public class LoginCode {
    private String code_url;

    public String getCode_url() {
        return code_url;
    }
}

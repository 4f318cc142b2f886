/*
 * Holds four string settings that ApiMainClient.getConfig delivers as the result of the
 * /api/config request. Each setting has a plain getter and setter named after its snake_case
 * field.
 */
package com.obvovo.fitnessstronghold.javabean;

public class Config {
    private String playfail_pic;
    private String spare_video;
    private String wk_ime;
    private String quit_bgpic;

    public String getPlayfail_pic() {
        return playfail_pic;
    }

    public void setPlayfail_pic(String playfail_pic) {
        this.playfail_pic = playfail_pic;
    }

    public String getSpare_video() {
        return spare_video;
    }

    public void setSpare_video(String spare_video) {
        this.spare_video = spare_video;
    }

    public String getWk_ime() {
        return wk_ime;
    }

    public void setWk_ime(String wk_ime) {
        this.wk_ime = wk_ime;
    }

    public String getQuit_bgpic() {
        return quit_bgpic;
    }

    public void setQuit_bgpic(String quit_bgpic) {
        this.quit_bgpic = quit_bgpic;
    }
}

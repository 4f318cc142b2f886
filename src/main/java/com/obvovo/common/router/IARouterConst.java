/*
 * Route path strings shared by pages and the router helper, plus the extra key that names the
 * source page. Each path must exactly match the route path of its target page.
 */
package com.obvovo.common.router;

public interface IARouterConst {
    String PATH_QUIT_CONFIRM = "/quit/confirm";
    String PATH_USER_CENTER = "/user/center";
    //支付弹窗
    String PATH_BUY = "/user/buy";
    //领取广告学习券
    String PATH_ADVERT = "/user/advert";
    //用户登录
    String PATH_USER_LOGIN = "/user/login";
    //历史课程
    String PATH_LESSON_HISTORY = "/lesson/history";
    //课程搜索
    String PATH_LESSON_SEARCH = "/lesson/search";
    //搜索结果
    String PATH_LESSON_MORE_RESULT = "/lesson/more/result";
    //课程详情
    String PATH_LESSON_ALBUM_DETAILS = "/lesson/album/details";



    String GENNERAL_KEY_FROM_PAGE = "from_page";
}

/*
 * Groups string constants for third-party sign-in: Weibo app key, secret, authorize URL and scope
 * list, plus a WeChat app id. A nested class holds the keys under which a message screen's title,
 * text and thumbnail data are passed.
 */
package com.obdaza.ecantonfair.constants.oauth;

/**
 * OauthConstant
 * <p/>
 * 各个第三方平台key，secret等常量
 */
public class OauthConstant {
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
    public static final String WEIBO_REDIRECT_URL = "https://open.weibo.cn/oauth2/authorize";
    /**
     * All scopes are joined in one string, separated by commas with no spaces.
     */
    public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * showMsg常量
     */
    public static class ShowMsgActivity {
        public static final String STitle = "showmsg_title";
        public static final String SMessage = "showmsg_message";
        public static final String BAThumbData = "showmsg_thumb_data";
    }

}

/*
 * Abstract base for login providers that fixes a utf-8 encoding constant and leaves the authorize
 * and redirect URLs to subclasses.
 */
package com.obdaza.ecantonfair.oauth;

abstract public  class BaseSNS {

    public final String encoding = "utf-8";
    /**
     * 获取登录地址
     */
    abstract public String getAuthorizeURL();
    /**
     * 获取重定向URL
     */
    abstract public String getRedirectURI();
}

/*
 * Has no fields or methods; callers tell the accounts apart by constant alone.
 */
package com.callemex.wkdy.utils;

/**
 * The third-party accounts a user can sign in with or bind.
 */
public enum MEnum {
    WechatLogin, TencentLogin, WeiBoLogin
}

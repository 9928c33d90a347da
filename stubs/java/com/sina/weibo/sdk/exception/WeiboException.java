/*
 * Stand-in for the Weibo sign-in SDK's exception type (com.sina.weibo.sdk.exception), which no
 * registry serves in the form the app uses.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}

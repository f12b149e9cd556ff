// Stand-in for the Weibo share SDK's text part of a message.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
    public String actionUrl;
}

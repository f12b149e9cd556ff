// Stand-in for the Weibo share SDK's message: a text part and an optional image part.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}

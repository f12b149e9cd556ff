package com.pridefen.ads.config;

/**
 * CreativeCache resolves each creative's file under CreativePath, named by its cid.
 */
public class Const {
    /**
     * Folder of the downloaded creatives, inside the app's files folder.
     */
    public static final String CreativePath = "pridefen_creatives";
}

package com.pridefen.multidownload.entitis;

/**
 * A file to download: its url, the cid it is stored and reported under, the folder (inside the
 * app's files folder), how many tries, the timeout in seconds, and whether to replace a file
 * already there.
 */
public class FileInfo {
    public final int type;
    public final String url;
    public final String cid;
    public final String dir;
    /**
     * Counts every attempt, the first included; 3 means up to three downloads.
     */
    public final int tries;
    public final int timeoutSeconds;
    /**
     * When false, a file already there counts as downloaded.
     */
    public final boolean replace;

    public FileInfo(int type, String url, String cid, String dir, int tries, int timeoutSeconds, boolean replace) {
        this.type = type;
        this.url = url;
        this.cid = cid;
        this.dir = dir;
        this.tries = tries;
        this.timeoutSeconds = timeoutSeconds;
        this.replace = replace;
    }
}

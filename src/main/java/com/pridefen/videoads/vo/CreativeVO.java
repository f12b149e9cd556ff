/*
 * Describes a video or image creative by its cid, url and pixel size. The cid alone decides
 * equality, hashing and the lookups in the creative cache, while getType reads the file kind from
 * the url.
 */
package com.pridefen.videoads.vo;

import java.util.Locale;

/**
 * A creative file (video or image) by its cid; two creatives are equal when their cids are.
 */
public class CreativeVO {
    private String cid;
    private String url;
    private int width;
    private int height;

    public enum CreativeType {mp4, jpg, png, gif, webp, unknown}

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The kind of file, from the url's extension ("jpeg" is jpg).
     */
    public CreativeType getType() {
        String path = url == null ? "" : url.replaceAll("[?#].*", "").toLowerCase(Locale.US);
        // With no dot, lastIndexOf gives -1 and the whole path is compared as the extension.
        String ext = path.substring(path.lastIndexOf('.') + 1);
        if (ext.equals("jpeg")) {
            return CreativeType.jpg;
        }
        for (CreativeType type : CreativeType.values()) {
            if (type.name().equals(ext) && type != CreativeType.unknown) {
                return type;
            }
        }
        return CreativeType.unknown;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null cid into "null", so two creatives without cids are equal and
        // hash alike, with no null check needed.
        return o instanceof CreativeVO && String.valueOf(cid).equals(String.valueOf(((CreativeVO) o).cid));
    }

    @Override
    public int hashCode() {
        return String.valueOf(cid).hashCode();
    }

    @Override
    public String toString() {
        return cid + "(" + url + ")";
    }
}

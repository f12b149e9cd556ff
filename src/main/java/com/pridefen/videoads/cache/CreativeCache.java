package com.pridefen.videoads.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pridefen.ads.config.Const;
import com.pridefen.multidownload.MultiDownloadManager;
import com.pridefen.videoads.vo.CreativeVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored list of creatives, with a reference count each and whether its file is in place (a
 * video in the creative folder, an image in the image loader's cache). An entry is added with the
 * creative list sync, marked done when its download finishes and deleted when it fails.
 */
public class CreativeCache extends SQLiteOpenHelper {
    /**
     * One instance per app context; a call with a different app context replaces it.
     */
    private static CreativeCache instance;
    private final Context context;

    private CreativeCache(Context context) {
        // Version 1, and onUpgrade does nothing, so raising the version keeps the old table
        // unchanged.
        super(context, "pridefen_creatives.db", null, 1);
        this.context = context;
    }

    /**
     * The cache of this app context (a new app context gets its own).
     */
    public static synchronized CreativeCache getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new CreativeCache(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // cid is the key, so a creative is stored once; ref and done start at 0.
        db.execSQL("CREATE TABLE creative (cid TEXT PRIMARY KEY, url TEXT, width INTEGER, height INTEGER,"
                + " ref INTEGER NOT NULL DEFAULT 0, done INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public File getFile(String cid) {
        return MultiDownloadManager.fileOf(context, Const.CreativePath, cid);
    }

    /**
     * The creatives whose files are in place.
     */
    public List<CreativeVO> getCreatives() {
        List<CreativeVO> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT cid, url, width, height FROM creative WHERE done = 1 ORDER BY rowid", null)) {
            while (c.moveToNext()) {
                CreativeVO creative = new CreativeVO();
                creative.setCid(c.getString(0));
                creative.setUrl(c.getString(1));
                creative.setWidth(c.getInt(2));
                creative.setHeight(c.getInt(3));
                list.add(creative);
            }
        }
        return list;
    }

    /**
     * The cids still referenced, comma separated, for the creative list request.
     */
    public String getCreativeCids() {
        List<String> cids = new ArrayList<>();
        // Referenced means ref above 0, whether the file is done or not; no rows give an empty
        // string.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT cid FROM creative WHERE ref > 0 ORDER BY rowid", null)) {
            while (c.moveToNext()) {
                cids.add(c.getString(0));
            }
        }
        return TextUtils.join(",", cids);
    }

    /**
     * Drops the done videos whose file has gone, so that a preload only finds playable ones.
     */
    public void refresh() {
        for (CreativeVO creative : getCreatives()) {
            // Only mp4 files are checked here; images are kept in the image loader's cache
            // instead.
            if (creative.getType() == CreativeVO.CreativeType.mp4 && !getFile(creative.getCid()).exists()) {
                delete(creative.getCid());
            }
        }
    }

    /**
     * Adds the creatives not stored yet, then adds one reference to each.
     */
    public void incrementRef(List<CreativeVO> creatives) {
        SQLiteDatabase db = getWritableDatabase();
        for (CreativeVO creative : creatives) {
            // INSERT OR IGNORE leaves an existing row's url, size, ref and done untouched.
            db.execSQL("INSERT OR IGNORE INTO creative (cid, url, width, height) VALUES (?, ?, ?, ?)",
                    new Object[]{creative.getCid(), creative.getUrl(), creative.getWidth(), creative.getHeight()});
        }
        // Every listed creative, old or new, gains one reference; a cid listed twice gains two.
        incrementRef(cids(creatives));
    }

    public void incrementRef(String[] cids) {
        for (String cid : cids) {
            getWritableDatabase().execSQL("UPDATE creative SET ref = ref + 1 WHERE cid = ?", new Object[]{cid});
        }
    }

    public void decrementRef(int count, List<CreativeVO> creatives) {
        decrementRef(count, cids(creatives));
    }

    /**
     * Takes count references from each creative, down to no less than none.
     */
    public void decrementRef(int count, String[] cids) {
        for (String cid : cids) {
            // MAX keeps ref at 0 or above, e.g. ref 2 minus 5 gives 0.
            getWritableDatabase().execSQL("UPDATE creative SET ref = MAX(ref - ?, 0) WHERE cid = ?", new Object[]{count, cid});
        }
    }

    public void decrementAllRef() {
        // The WHERE keeps ref from going below 0.
        getWritableDatabase().execSQL("UPDATE creative SET ref = ref - 1 WHERE ref > 0");
    }

    /**
     * Marks the creative's file as in place.
     */
    public void updateStatus(String cid) {
        getWritableDatabase().execSQL("UPDATE creative SET done = 1 WHERE cid = ?", new Object[]{cid});
    }

    /**
     * Removes the creative and its file.
     */
    public void delete(String cid) {
        getWritableDatabase().execSQL("DELETE FROM creative WHERE cid = ?", new Object[]{cid});
        // The row goes first; the file is deleted even when no row matched.
        getFile(cid).delete();
    }

    /**
     * Removes every creative and its file.
     */
    public void resetCreative() {
        for (CreativeVO creative : getCreatives()) {
            getFile(creative.getCid()).delete();
        }
        getWritableDatabase().execSQL("DELETE FROM creative");
    }

    private static String[] cids(List<CreativeVO> creatives) {
        // Keeps the list's order, duplicates included.
        String[] cids = new String[creatives.size()];
        for (int i = 0; i < cids.length; i++) {
            cids[i] = creatives.get(i).getCid();
        }
        return cids;
    }
}

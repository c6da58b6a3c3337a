/*
 * Keeps bookmarks in one SQLite table whose primary key is region, key type and key, through one
 * shared helper. insertBookMark takes the region from the VO and stores the whole VO by Java
 * serialization. The lookup and delete methods take the region as an argument, so callers must
 * pass the same region the VO held.
 */
package com.bravitra.agplove53.y2014.daegubus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

/**
 * 즐겨찾기 DB (bookmark.db).
 *
 * bookmark : region, key_type, bookmark_key (the key), name, vo (the serialized BaseVo), flag (0/1)
 */
public class BookmarkDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "bookmark.db";
    private static final int DB_VERSION = 1;

    private static BookmarkDatabase instance = null;
    private final Context context;

    private BookmarkDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static synchronized BookmarkDatabase getInstance(Context context) {
        // A new application context gets a new helper.
        Context appContext = context.getApplicationContext();
        // Storing the application context rather than the caller's keeps the helper from holding
        // on to an activity.
        if (instance == null || instance.context != appContext) {
            instance = new BookmarkDatabase(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bookmark (region TEXT NOT NULL, key_type TEXT NOT NULL, bookmark_key TEXT NOT NULL, "
                + "name TEXT, vo BLOB, flag INTEGER, PRIMARY KEY (region, key_type, bookmark_key))");
    }

    /**
     * Runs only when DB_VERSION rises above the stored version, and it changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 즐겨찾기 저장 (지역은 vo의 지역). A bookmark with the same key is replaced.
     */
    public boolean insertBookMark(String keyType, String key, String name, BaseVo vo, boolean flag) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(vo);
            // Closing flushes the stream's buffered data, so toByteArray below gets the complete
            // object. A VO that cannot be serialized throws here, and the method returns false.
            out.close();

            ContentValues values = new ContentValues();
            // A null vo throws here, after it has been written, and ends in the catch returning
            // false.
            values.put("region", vo.getRegion());
            values.put("key_type", keyType);
            values.put("bookmark_key", key);
            values.put("name", name);
            values.put("vo", bytes.toByteArray());
            values.put("flag", flag ? 1 : 0);
            // insertWithOnConflict returns -1 on failure, which becomes false. With REPLACE, an
            // existing row for the same region, type and key is deleted and the new one is
            // inserted.
            return getWritableDatabase().insertWithOnConflict("bookmark", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 즐겨찾기 여부
     */
    public boolean selectBookMarkKey(String region, String keyType, String key) {
        // Counts matching rows rather than loading them; the primary key allows at most one.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "bookmark",
                "region = ? AND key_type = ? AND bookmark_key = ?", new String[]{region, keyType, key}) > 0;
    }

    /**
     * 즐겨찾기 삭제. False when nothing was removed.
     */
    public boolean deleteBookMarkKey(String region, String keyType, String key) {
        return getWritableDatabase().delete("bookmark",
                "region = ? AND key_type = ? AND bookmark_key = ?", new String[]{region, keyType, key}) > 0;
    }
}

package com.bravitra.agplove53.y2014.daegubus.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ObjectInputStream;

/**
 * 앱 설정(SharedPreferences)과 앱 파일 영역에 저장한 객체를 읽고 지운다.
 */
public class FileStorage {
    private final SharedPreferences preferences;

    public FileStorage(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * 앱 파일 영역의 name 파일에서 직렬화된 객체를 읽는다. 파일이 없거나 읽을 수 없으면 null.
     */
    public static Object readObjectFromFile(Context context, String name) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 앱 파일 영역의 name 파일을 지운다. 지웠으면 true.
     */
    public static boolean deleteObjectFromFile(Context context, String name) {
        return context.deleteFile(name);
    }
}

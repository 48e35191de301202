/*
 * Persists key-value data in the private SharedPreferences file "evdelin". A lazily created
 * singleton saves, reads and clears the logged-in user's fields, one string key per field, with
 * userId marking whether a user is stored. Static put and get store single typed values in the
 * same file, with put writing through the nested helper that prefers apply and falls back to
 * commit.
 */
package com.evdelin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.evdelin.model.UserInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharePreference工具类
 *
 */
public class SPUtils {
    /**
     * SharePreferences文件名
     */
    private static final String SP_NAME = "evdelin";

    /**
     * Created on the first newInstance call and kept for the process; it holds that first Context,
     * so the contexts passed to later calls are ignored.
     */
    private static SPUtils mSPUtils = null;
    /**
     * 上下文
     */
    private Context mContext;


    private SPUtils(Context context) {
        this.mContext = context;
    }

    public static SPUtils newInstance(Context context) {
        if (mSPUtils == null) {
            mSPUtils = new SPUtils(context);
        }
        return mSPUtils;
    }

    /**
     * 保存登陆用户信息
     *
     * @param u
     */
    public void saveUserInfo(UserInfo u) {
        // A null user or an empty userId clears the whole file instead of saving, so getUserInfo
        // will then return null.
        if (u == null || TextUtils.isEmpty(u.getUserId())) {
            clearUserInfo();
        } else {
            SharedPreferences prefs = mContext.getSharedPreferences(
                    SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString("userId", u.getUserId());
            e.putString("username", u.getUsername());
            e.putString("avatarstatus", u.getAvatarstatus());
            e.putString("coverimagestatus", u.getCoverimagestatus());
            e.putString("email", u.getEmail());
            e.putString("nickname", u.getNickname());
            e.putString("origavatarstatus", u.getOrigavatarstatus());
            e.putString("sightml", u.getSightml());
            e.putString("updateinfo", u.getUpdateinfo());
            // commit writes synchronously and returns whether the write reached storage; the
            // result is only logged, never returned to the caller.
            boolean commmit = e.commit();
            Log.d("SPUtils", "saveUserInfo: commmit = " + commmit);
        }
    }


    /**
     * 清除登陆用户信息
     */
    public void clearUserInfo() {
        SharedPreferences prefs = mContext.getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        // clear removes every key in the file, not only the user fields, so values stored through
        // put are lost as well.
        e.clear().commit();
    }

    /**
     * 获取登陆用户信息
     *
     * @return
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo;
        SharedPreferences prefs = mContext.getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        // userId decides the result: if it is absent or empty the method returns null; otherwise
        // each other field missing from the file comes back as an empty string.
        String userId = prefs.getString("userId", "");

        if (TextUtils.isEmpty(userId)) {
            userInfo = null;
        } else {
            userInfo = new UserInfo();
            userInfo.setUserId(userId);
            userInfo.setUsername(prefs.getString("username", ""));
            userInfo.setAvatarstatus(prefs.getString("avatarstatus", ""));
            userInfo.setCoverimagestatus(prefs.getString("coverimagestatus", ""));
            userInfo.setEmail(prefs.getString("email", ""));
            userInfo.setNickname(prefs.getString("nickname", ""));
            userInfo.setOrigavatarstatus(prefs.getString("origavatarstatus", ""));
            userInfo.setSightml(prefs.getString("sightml", ""));
            userInfo.setUpdateinfo(prefs.getString("updateinfo", ""));
        }
        return userInfo;
    }

    // 优先使用apply，找不到时退回commit
    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first used; null means Editor has no apply
         * method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        @SuppressWarnings("unchecked")
        private static Method findApplyMethod() {
            Method method = null;
            try {
                Class clz = SharedPreferences.Editor.class;
                method = clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return method;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is absent or its reflective call throws, so the edit is still
            // written, synchronously.
            editor.commit();
        }
    }

    /**
     * 存储
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The runtime type of object picks the typed putter, e.g. 5 is stored as an int, while a
        // Double 2.5 falls to the else branch and is stored as the string "2.5". A null object
        // also reaches the else branch, where toString throws NullPointerException.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获取保存的数据
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);

        // The type of defaultObject, not the stored value, picks the getter, so a read must use a
        // default of the type put stored; a null default or any other type returns null without
        // reading.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }
}

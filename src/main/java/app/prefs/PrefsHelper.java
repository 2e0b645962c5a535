/*
 * Reads and writes values in one SharedPreferences file named by DEFAULT_PREF, opened with
 * MODE_MULTI_PROCESS. Arbitrary objects are stored by Java-serializing them and saving the bytes
 * as a Base64 string. Writes go through apply, which updates memory at once and saves to disk in
 * the background. Each typed getter returns the given default when the key is absent. getObject
 * reverses putObject, so a key written with one must be read with the other.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.io.IOUtils;

public class PrefsHelper
{

    // 文件Key值
    public static final String DEFAULT_PREF = "dorlebex_hitfit";

    public static void putString2(Context context, String key, String value)
    {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean2(Context context, String key, boolean value)
    {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString2(Context context, String key, String defValue)
    {
        return getPrefs(context).getString(key, defValue);
    }

    public static boolean getBoolean2(Context context, String key, boolean defValue)
    {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putInt2(Context context, String key, int value)
    {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt2(Context context, String key, int defValue)
    {
        // Opens the same file and mode directly, so it sees the same values as the other getters.
        return context.getSharedPreferences(DEFAULT_PREF,
                Context.MODE_MULTI_PROCESS).getInt(key,
                defValue);
    }

    public static void putLong2(Context context, String key, long value)
    {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong2(Context context, String key, long defValue)
    {
        return getPrefs(context).getLong(key, defValue);
    }

    public static void putObject(Context con, String key, Object obj) {
        SharedPreferences prefs = getPrefs(con);
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 创建对象输出流
        ObjectOutputStream oos = null;
        try {
            // writeObject throws for an object that is not Serializable. The catch then leaves the
            // earlier stored value in place.
            oos = new ObjectOutputStream(baos);
            // 将对象放到OutputStream中
            oos.writeObject(obj);
            oos.flush();
            // 将字节输出流转换为字节数组
            byte[] bytes = baos.toByteArray();
            // 将字节数组编码成base64的字符窜
            String base64Str = Base64.encodeToString(bytes, Base64.DEFAULT);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, base64Str).apply();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closeQuietly ignores null and close errors, so this also runs safely when the stream
            // was never created.
            IOUtils.closeQuietly(oos);
            IOUtils.closeQuietly(baos);
        }
    }

    public static Object getObject(Context con, String key) {
        String base64Str = getPrefs(con).getString(key, "");
        // A missing or empty value returns null without decoding.
        if (!TextUtils.isEmpty(base64Str)) {
            // 对base64格式的字符窜进行解码
            byte[] base64Byte = Base64.decode(base64Str.getBytes(),
                    Base64.DEFAULT);
            // 创建字节输入流
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Byte);
            // 输入字节对象
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // Callers cast the result. Any decode or deserialization failure is caught and
                // falls through to null, so null means either absent or unreadable.
                return ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(ois);
                IOUtils.closeQuietly(bais);
            }
        }
        return null;
    }

    public static SharedPreferences getPrefs(Context context)
    {
        // Every helper except getInt2 reaches the file through here.
        return context.getSharedPreferences(DEFAULT_PREF,
                Context.MODE_MULTI_PROCESS);
    }

}

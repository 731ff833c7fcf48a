/*
 * Holds this app's settings in one private SharedPreferences file, opened in the Application
 * onCreate along with the ad setup in Appdata. Every accessor is static and reads the static
 * sharedpreferences or editor, so they need Application.onCreate to have run first. Each getter
 * supplies its own default for a missing key.
 */
package com.pelvoza.mp4player.allformatvideoplayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelvoza.mp4player.allformatvideoplayer.eclass.Appdata;

public class Preference extends Application {
    /**
     * The file name is an instance field, and only onCreate reads it.
     */
    final String MY_PREFS_NAME = "applicaionn";
    final static String today = "today";
    final static String location = "location";
    final static String counter = "counter";
    final static String sound = "abc";
    final static String help = "hlp";
    final static String fullscreen = "fullscreen";
    final static String SeekTime = "SeekTime";
    final static String lastVideo = "lastVideo";

    /**
     * One editor is shared by every setter, and each write commits straight away.
     */
    static SharedPreferences sharedpreferences;
    static SharedPreferences.Editor editor;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedpreferences = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        Appdata.initAdMob(getString(R.string.inter_ad), this);
    }

    public static void setDate(int date) {
        // commit writes synchronously on the calling thread and returns only when the write is
        // done.
        editor.putInt(today, date).commit();
    }

    public static int getDate() {
        return sharedpreferences.getInt(today, 0);
    }

    public static void setFileLocation(String fileLocation) {
        editor.putString(location, fileLocation).commit();
    }

    public static String getFileLocation() {
        // This path is returned while no location has been stored.
        return sharedpreferences.getString(location, "/sdcard/media/audio");
    }

    public static void setCheck(boolean check) {
        // This key is a literal, not one of the constants above.
        editor.putBoolean("check", check).commit();
    }

    public static boolean getCheck() {
        return sharedpreferences.getBoolean("check", false);
    }

    public static void setAppLaunchCount(int count) {
        editor.putInt(counter, count).commit();
    }

    public static int getAppLaunchCount() {
        return sharedpreferences.getInt(counter, 0);
    }

    public static void setSound(boolean on) {
        editor.putBoolean(sound, on).commit();
    }

    public static boolean getSound() {
        // Sound counts as on until it is turned off.
        return sharedpreferences.getBoolean(sound, true);
    }

    public static void setFullScreen(boolean screen) {
        editor.putBoolean(fullscreen, screen).commit();
    }

    public static boolean getFullScreen() {
        return sharedpreferences.getBoolean(fullscreen, false);
    }

    public static void setSeekTime(long seek) {
        editor.putLong(SeekTime, seek).commit();
    }

    public static long getSeekTime() {
        return sharedpreferences.getLong(SeekTime, 0);
    }

    public static void setLastVideo(String last) {
        editor.putString(lastVideo, last).commit();
    }

    public static String getLastVideo() {
        // Navigation_Drawer builds a File from this value and checks that it exists before
        // playing.
        return sharedpreferences.getString(lastVideo, "");
    }

    public static void setHelpScreen(boolean show) {
        editor.putBoolean(help, show).commit();
    }

    public static boolean getHelpScreen() {
        // The help screen counts as enabled until a caller stores false.
        return sharedpreferences.getBoolean(help, true);
    }
}

/*
 * Static fields that MainActivity and the adapters read and write: folder names and files, the
 * tapped list position, and player flags.
 */
package com.pelvoza.mp4player.allformatvideoplayer;

import java.io.File;
import java.util.ArrayList;

public class AppData {
    public static ArrayList<File> dirList = new ArrayList<File>();
    public static ArrayList<String> dirName = new ArrayList<String>();
    public static int position = 0;
    public static boolean btn_float = false;
    public static boolean screenLock = false;
    public static int aspectRatio = 0;
}

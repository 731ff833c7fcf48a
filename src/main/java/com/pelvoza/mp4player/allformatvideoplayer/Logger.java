/*
 * Writes a debug line with a fixed prefix to standard output.
 */
package com.pelvoza.mp4player.allformatvideoplayer;

public class Logger {
    public static void print(String s) {
        System.out.println(">>>>>>>> "+s);
    }
}

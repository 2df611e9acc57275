/*
 * Loads native library lordanix when the class initializes and declares native applay_patch.
 */
package com.lordanix.surfnewsfortv.common;

public class PatchTools {

    static {
        System.loadLibrary("lordanix");
    }

    public native static int applay_patch(String oldpath, String newpath, String patch);

}

/*
 * Wraps MDToast so that any screen can show a short, typed toast with one static call.
 */
package com.obvalia.bdmereward.common;

import android.content.Context;

import com.valdesekamdem.library.mdtoast.MDToast;

public class Common {

    // type: 1 for success, 3 for an error
    public static void showToastMessage(String message, int type, Context context) {
        MDToast.makeText(context, message, MDToast.LENGTH_SHORT, type).show();
    }
}

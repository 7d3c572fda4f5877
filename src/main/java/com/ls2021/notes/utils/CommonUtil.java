/*
 * Holds small helpers: the app's version name, a check and a mask for mobile numbers, and a plain
 * message dialog.
 */
package com.ls2021.notes.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.regex.Pattern;

public class CommonUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static String getVersionName(Context context) {
        try {
            // Looks up this app's own package; if that lookup fails, the result is an empty string
            // instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * The number with its middle four digits hidden: 13812345678 becomes 138****5678.
     */
    public static String phoneMobileMask(String phone) {
        // Null values and strings under 11 characters come back unchanged. Longer strings keep
        // everything from index 7, so 123456789012 becomes 123****89012.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Unlike the other helpers, this is an instance method. Its only button has a null listener,
     * so pressing it just closes the dialog.
     */
    public void showNormalDialog(String message, Context context) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", null).show();
    }
}

/*
 * Prints debug text to standard output unless production mode is on; messages get a fixed prefix
 * and array elements go one per line.
 */
package com.zaltato.custom;

public class AppDebugLog {
    private static boolean isProductionMode = false;
    private static boolean isFileLogMode = false;

    public static void setProductionMode(boolean isProductionMode) {
        AppDebugLog.isProductionMode = isProductionMode;
    }

    public static void setFileLogMode(boolean isFileLogMode) {
        AppDebugLog.isFileLogMode = isFileLogMode;
    }

    public static void println(String message) {
        if (!isProductionMode) {
            System.out.println("ZaltaTo debug : " + message);
        }
    }

    public static void printArray(Object[] objects) {
        if (!isProductionMode) {
            // A null array throws here only while production mode is off.
            for (Object obj : objects) {
                System.out.println(obj);
            }
        }
    }
}

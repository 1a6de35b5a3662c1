/*
 * Intent extra keys shared by the activity that starts the scanner and the scanner itself. The
 * scanner reads the scan modes, save path and save flag, and writes back the result text, its type
 * or an error message.
 */
package com.dm.zbar.android.scanner;

public interface ZBarConstants {
        public static final String SCAN_MODES = "SCAN_MODES";
        
        public static final String ERROR_INFO = "ERROR_INFO";
        
        /**
         * Result information
         */
        public static final String SCAN_RESULT = "SCAN_RESULT";
        public static final String SCAN_IMAGE = "SCAN_IMAGE";
        public static final String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";

        
        //***********************************************//
        //*********For saving the scanned frame**********//
        //***********************************************//
        public static final String PATH = "path";
        public static final String KEY_SHOULD_UPLOAD = "shouldUploadFile";
}

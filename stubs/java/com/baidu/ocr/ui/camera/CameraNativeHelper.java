// Stand-in for Baidu OCR UI's CameraNativeHelper: no native quality-check library is loaded here, so
// there is nothing to release.
package com.baidu.ocr.ui.camera;

public class CameraNativeHelper {
    public static void release() {
    }
}

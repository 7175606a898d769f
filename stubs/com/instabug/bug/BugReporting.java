// Stand-in for com.instabug.bug.BugReporting (Instabug): settings with no service behind them.
package com.instabug.bug;

public class BugReporting {
    public static void setShakingThreshold(int threshold) {
    }

    public static void setAttachmentTypesEnabled(boolean initialScreenshot, boolean extraScreenshot,
            boolean galleryImage, boolean screenRecording) {
    }
}

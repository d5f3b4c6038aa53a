/*
 * Callbacks that pass a screenshot file path for detection, feedback or sharing.
 */
package com.lantelix.commonlibrary.common.screenshot;

public interface IScreenshotMonitorListener {

    void onMonitored(String path);

    void onFeedback(String path);

    void onShare(String path);


}

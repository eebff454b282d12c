/*
 * Declares callbacks for changes to four settings: night mode, image loading, font size and
 * browser user-agent mode.
 */
package com.torrifen.browser.webview.listener;

public interface ISettingChangeListener {

    void onNightModeChange(boolean isNightMode);
    void onNoImageChange(boolean isNoImage);
    void onFontSizeChange(int fontSize);
    void onBrowserUAChange(int mode);
}

/*
 * Declares six callbacks, one for each bottom bar action: back, forward, home, menu, stop and new
 * window.
 */
package com.torrifen.browser.webview.listener;

/*
 * WebBottomBar callback
 */
public interface IWebBottomBarListener {
    void onNavBackward();

    void onNavForward();

    void onNavHome();

    void onNavMenu();

    void onNavStop();

    void onNavNewWindow();
}

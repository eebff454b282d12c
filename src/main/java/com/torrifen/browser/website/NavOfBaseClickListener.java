/*
 * Callback fired when a collapsible card is about to expand.
 */
package com.torrifen.browser.website;

public interface NavOfBaseClickListener {
    public void onClick();
}

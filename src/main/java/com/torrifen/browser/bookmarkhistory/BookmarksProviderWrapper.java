/*
 * Declares an empty class with no fields or methods.
 */
package com.torrifen.browser.bookmarkhistory;

public class BookmarksProviderWrapper {
}

package com.torrifen.browser.qrcode;

/**
 * The source from which a barcode scan request was sent.
 * 
 */
enum IntentSource {

  /**
   * Order matters if callers rely on ordinal values.
   */
  NATIVE_APP_INTENT,

  PRODUCT_SEARCH_LINK,

  ZXING_LINK,

  NONE

}

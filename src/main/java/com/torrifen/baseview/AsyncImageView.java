/*
 * Plain ImageView subclass with only a Context constructor.
 */
package com.torrifen.baseview;

import android.content.Context;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
    public AsyncImageView(Context context){
        super(context);
    }
}

// Stand-in for DiscreteScrollView's item transformer (com.yarolegovich.discretescrollview), which is not served here.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /** position: 0 in the centre, -1 / 1 one item width or more to the left / right. */
    void transformItem(View item, float position);
}

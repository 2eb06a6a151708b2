// Stand-in for AVLoadingIndicatorView (com.wang.avi) AVLoadingIndicatorView: a plain View for layouts that name it
// (no animation); not the real library
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

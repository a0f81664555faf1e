// Stand-in for TouchImageView: a plain ImageView (no pinch zoom).
package com.ortiz.touchview;

import android.content.Context;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    public TouchImageView(Context context) {
        super(context);
    }
}

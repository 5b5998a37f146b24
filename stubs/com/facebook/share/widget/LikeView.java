// Stand-in for the Facebook SDK (com.facebook.share.widget): the Like button of a Facebook object, a plain view here.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The Like button of a page or other object; the stand-in has no Facebook to like it on.
 */
public class LikeView extends FrameLayout {

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored; the SDK loads the object's like state here.
     */
    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }

    /**
     * The kind of object liked.
     */
    public enum ObjectType {
        PAGE
    }
}

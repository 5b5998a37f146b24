// Stand-in for the Facebook SDK (com.facebook.share.widget): the Like button of a Facebook object, a plain view here.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The Like button of a page or other object; the stand-in keeps which object it likes.
 */
public class LikeView extends FrameLayout {
    private String objectId;
    private ObjectType objectType;

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
    }

    /**
     * The kind of object liked.
     */
    public enum ObjectType {
        PAGE
    }
}

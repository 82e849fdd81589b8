/*
 * Adds no behavior to AppBarLayout; both constructors pass their arguments straight to the parent.
 */
package com.syrador.cardboard.lsview;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

public class BaobabAppbar extends AppBarLayout {
    public BaobabAppbar(Context context) {
        super(context);
    }

    public BaobabAppbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Extends the support library's divider so the drawable can be passed as a resource id. The parent
 * still draws it between items in the given orientation.
 */
package com.obtalio.antivitus.securityloft.app.lock.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * The recycler view's divider, drawn with the given drawable resource.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        super(context, orientation);
        setDrawable(ContextCompat.getDrawable(context, drawableId));
    }
}

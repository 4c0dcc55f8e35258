/*
 * A ViewPager that also holds, in a package-visible field, the view of its current page for other
 * classes of the package to read and reset.
 */
package com.ixlerel.dev31311.app629209;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager of the photo screen.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * The view of the page being shown; cleared when another page is selected.
     */
    View activeView;

    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}

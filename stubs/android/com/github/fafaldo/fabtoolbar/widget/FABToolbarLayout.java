// Stand-in for FABToolbar's FABToolbarLayout (com.github.fafaldo:fab-toolbar), which the package
// registry here does not serve. No animation: show() swaps the floating button for the toolbar and
// hide() swaps them back.
package com.github.fafaldo.fabtoolbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout holding a floating button (id fabtoolbar_fab) and a toolbar (id FB_fabtoolbar_fab),
 * both found by id name in the app's package after inflation. The toolbar starts GONE.
 */
public class FABToolbarLayout extends FrameLayout {
    private View button;
    private View toolbar;

    public FABToolbarLayout(Context context) {
        super(context);
    }

    public FABToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        button = findByName("fabtoolbar_fab");
        toolbar = findByName("FB_fabtoolbar_fab");
        if (toolbar != null) {
            toolbar.setVisibility(GONE);
        }
    }

    /** Opens the toolbar in place of the floating button. */
    public void show() {
        setShown(toolbar, button);
    }

    /** Closes the toolbar and shows the floating button again. */
    public void hide() {
        setShown(button, toolbar);
    }

    private static void setShown(View visible, View gone) {
        if (visible != null) {
            visible.setVisibility(VISIBLE);
        }
        if (gone != null) {
            gone.setVisibility(GONE);
        }
    }

    private View findByName(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }
}

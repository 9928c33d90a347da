/*
 * Builds a menu view from a layout resource, hands this presenter to that view, and refreshes it
 * by running the animator the view returns for the current menu items. A refresh either starts
 * that animator at once or adds it to a caller's AnimatorSet.Builder so it plays with other
 * animations. Item binding, state saving and state restoring do nothing here.
 */
package com.calvofen.support.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Parcelable;
import android.view.ViewGroup;

import color.support.v7.appcompat.R;
import color.support.v7.internal.view.menu.b;
import color.support.v7.internal.view.menu.h;
import color.support.v7.internal.view.menu.n;

public class ColorOptionMenuPresenter extends b {
    private static final boolean DBG = true;
    private static final String TAG = "ActionBarTab:ColorOptionMenuPresenter";
    
    public ColorOptionMenuPresenter(Context context) {
        super(context, R.layout.oppo_bottom_action_menu_layout, 0);
    }

    @Override
	public n getMenuView(ViewGroup root) {
        n menuView = super.getMenuView(root);
        ((ColorOptionMenuView) menuView).setPresenter(this);
        return menuView;
    }
    
    /* (non-Javadoc)
     * @see color.support.v7.internal.view.menu.b#updateMenuView(boolean)
     */
    @Override
	public void updateMenuView(boolean cleared) {
        // Passing no builder makes any returned animator start immediately.
        updateMenuView(cleared, null);
    }
    
    public void updateMenuView(boolean cleared, AnimatorSet.Builder outerBuilder) {
        // Refreshing before the view is built or a menu is attached does nothing.
        if ((mMenuView == null) || (mMenu == null)) return;
        Animator updatorSet = ((ColorOptionMenuView)mMenuView).getUpdater(
                ColorBottomMenuDelegate.getMenuItems(mMenu),
                cleared);
        if (updatorSet != null) {
            if (outerBuilder != null) {
                // The animator plays together with the builder's animation, and the set's owner
                // decides when it starts.
                outerBuilder.with(updatorSet);
            } else {
                updatorSet.start();
            }
        }
    }
    
    /* (non-Javadoc)
     * @see color.support.v7.internal.view.menu.b#bindItemView(color.support.v7.internal.view.menu.h, color.support.v7.internal.view.menu.n.a_2)
     */
    @Override
	public void bindItemView(h item, n.a_2 itemView) {
    }

	public void onRestoreInstanceState(Parcelable state) {
    }

	public Parcelable onSaveInstanceState() {
        // Returning null saves no state.
        return null;
    }
}

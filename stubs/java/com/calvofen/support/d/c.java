/*
 * Stand-in for the menu item of the vendor's com.calvofen.support library (obfuscated name kept),
 * which is not in the tree: a platform MenuItem (from a menu resource) shown as one tab of
 * ColorSplitMenuView, with a badge set by c(int). Every MenuItem call goes to the platform item.
 */
package com.calvofen.support.d;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;

/**
 * Wraps a platform MenuItem and mirrors it into a TextView tab. The constructor and each setter
 * call updateView, which copies the title, puts the icon above the text, sets GONE when hidden,
 * and copies the enabled and checked states. While the badge is above 0 it adds a bullet after the
 * title, so badge 3 on "Mail" shows "Mail" and a bullet. Getters read the wrapped item, and
 * setShowAsAction and the expand and collapse calls leave the tab unchanged.
 */
public class c implements MenuItem {
	private final MenuItem item;
	private final TextView view;
	private int badge;

	public c(MenuItem item, TextView view) {
		this.item = item;
		this.view = view;
		updateView();
	}

	/** Sets the badge: 0 none, above 0 a mark beside the title. */
	public void c(int badge) {
		this.badge = badge;
		updateView();
	}

	private void updateView() {
		view.setText(badge > 0 ? item.getTitle() + " \u2022" : item.getTitle());
		view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
		view.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
		view.setEnabled(item.isEnabled());
		view.setSelected(item.isChecked());
	}

	public int getItemId() {
		return item.getItemId();
	}

	public int getGroupId() {
		return item.getGroupId();
	}

	public int getOrder() {
		return item.getOrder();
	}

	public MenuItem setTitle(CharSequence title) {
		item.setTitle(title);
		updateView();
		return this;
	}

	public MenuItem setTitle(int titleId) {
		item.setTitle(titleId);
		updateView();
		return this;
	}

	public CharSequence getTitle() {
		return item.getTitle();
	}

	public MenuItem setTitleCondensed(CharSequence title) {
		item.setTitleCondensed(title);
		updateView();
		return this;
	}

	public CharSequence getTitleCondensed() {
		return item.getTitleCondensed();
	}

	public MenuItem setIcon(Drawable icon) {
		item.setIcon(icon);
		updateView();
		return this;
	}

	public MenuItem setIcon(int iconId) {
		item.setIcon(iconId);
		updateView();
		return this;
	}

	public Drawable getIcon() {
		return item.getIcon();
	}

	public MenuItem setIntent(Intent intent) {
		item.setIntent(intent);
		updateView();
		return this;
	}

	public Intent getIntent() {
		return item.getIntent();
	}

	public MenuItem setShortcut(char numericChar, char alphaChar) {
		item.setShortcut(numericChar, alphaChar);
		updateView();
		return this;
	}

	public MenuItem setNumericShortcut(char numericChar) {
		item.setNumericShortcut(numericChar);
		updateView();
		return this;
	}

	public char getNumericShortcut() {
		return item.getNumericShortcut();
	}

	public MenuItem setAlphabeticShortcut(char alphaChar) {
		item.setAlphabeticShortcut(alphaChar);
		updateView();
		return this;
	}

	public char getAlphabeticShortcut() {
		return item.getAlphabeticShortcut();
	}

	public MenuItem setCheckable(boolean checkable) {
		item.setCheckable(checkable);
		updateView();
		return this;
	}

	public boolean isCheckable() {
		return item.isCheckable();
	}

	public MenuItem setChecked(boolean checked) {
		item.setChecked(checked);
		updateView();
		return this;
	}

	public boolean isChecked() {
		return item.isChecked();
	}

	public MenuItem setVisible(boolean visible) {
		item.setVisible(visible);
		updateView();
		return this;
	}

	public boolean isVisible() {
		return item.isVisible();
	}

	public MenuItem setEnabled(boolean enabled) {
		item.setEnabled(enabled);
		updateView();
		return this;
	}

	public boolean isEnabled() {
		return item.isEnabled();
	}

	public boolean hasSubMenu() {
		return item.hasSubMenu();
	}

	public SubMenu getSubMenu() {
		return item.getSubMenu();
	}

	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		item.setOnMenuItemClickListener(listener);
		updateView();
		return this;
	}

	public ContextMenu.ContextMenuInfo getMenuInfo() {
		return item.getMenuInfo();
	}

	public void setShowAsAction(int actionEnum) {
		item.setShowAsAction(actionEnum);
	}

	public MenuItem setShowAsActionFlags(int actionEnum) {
		item.setShowAsActionFlags(actionEnum);
		updateView();
		return this;
	}

	public MenuItem setActionView(View actionView) {
		item.setActionView(actionView);
		updateView();
		return this;
	}

	public MenuItem setActionView(int resId) {
		item.setActionView(resId);
		updateView();
		return this;
	}

	public View getActionView() {
		return item.getActionView();
	}

	public MenuItem setActionProvider(ActionProvider actionProvider) {
		item.setActionProvider(actionProvider);
		updateView();
		return this;
	}

	public ActionProvider getActionProvider() {
		return item.getActionProvider();
	}

	public boolean expandActionView() {
		return item.expandActionView();
	}

	public boolean collapseActionView() {
		return item.collapseActionView();
	}

	public boolean isActionViewExpanded() {
		return item.isActionViewExpanded();
	}

	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		item.setOnActionExpandListener(listener);
		updateView();
		return this;
	}
}

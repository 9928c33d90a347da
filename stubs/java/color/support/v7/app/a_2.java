/*
 * Stand-in for the action bar of the vendor's color.support.v7 library (obfuscated name kept),
 * which no registry serves. Works on the platform's android.app.ActionBar; with a theme that has
 * no action bar there is nothing to change.
 */
package color.support.v7.app;

import android.app.ActionBar;
import android.view.View;

public class a_2 {
	private final ActionBar bar;

	public a_2(ActionBar bar) {
		this.bar = bar;
	}

	/** Shows or hides the back (home as up) arrow. */
	public void g(boolean show) {
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(show);
		}
	}

	/** Hides the bar. */
	public void e() {
		if (bar != null) {
			bar.hide();
		}
	}

	/** Shows the bar. */
	public void f() {
		if (bar != null) {
			bar.show();
		}
	}

	/** Shows or hides the title. */
	public void b(boolean show) {
		if (bar != null) {
			bar.setDisplayShowTitleEnabled(show);
		}
	}

	/** Shows or hides the custom view. */
	public void c(boolean show) {
		if (bar != null) {
			bar.setDisplayShowCustomEnabled(show);
		}
	}

	/** Sets the title. */
	public void a(int titleId) {
		if (bar != null) {
			bar.setTitle(titleId);
		}
	}

	/** Sets the title. */
	public void a(CharSequence title) {
		if (bar != null) {
			bar.setTitle(title);
		}
	}

	/** The title. */
	public CharSequence a() {
		return bar == null ? null : bar.getTitle();
	}

	/** Shows or hides the back (home as up) arrow. */
	public void a(boolean show) {
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(show);
		}
	}

	/** The text that describes the back (home as up) button. */
	public void setHomeActionContentDescription(CharSequence description) {
		if (bar != null) {
			bar.setHomeActionContentDescription(description);
		}
	}

	/** Sets the custom view. */
	public void a(View view, a_3 params) {
		if (bar != null) {
			bar.setCustomView(view, params);
		}
	}

	/** Layout parameters of a custom view. */
	public static class a_3 extends ActionBar.LayoutParams {
		public a_3(int width, int height, int gravity) {
			super(width, height, gravity);
		}
	}
}

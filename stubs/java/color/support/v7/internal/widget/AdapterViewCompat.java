/*
 * Stand-in for the AdapterView copy of the vendor's color.support.v7 library, which no registry
 * serves: a container that a subclass fills with a platform AdapterView; the nested listener d
 * keeps the library's (obfuscated) method names.
 */
package color.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public abstract class AdapterViewCompat<T extends Adapter> extends FrameLayout {

	/** Item selection listener. */
	public interface d {
		/** An item was selected. */
		void a(AdapterViewCompat<?> parent, View view, int position, long id);

		/** The selection disappeared. */
		void a(AdapterViewCompat<?> parent);
	}

	public AdapterViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

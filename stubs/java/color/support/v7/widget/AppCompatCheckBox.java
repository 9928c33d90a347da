/*
 * Stand-in for the check box of the vendor's color.support.v7 library, which no registry serves:
 * the platform CheckBox.
 */
package color.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class AppCompatCheckBox extends CheckBox {

	public AppCompatCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

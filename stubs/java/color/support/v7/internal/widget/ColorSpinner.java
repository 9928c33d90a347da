/*
 * Stand-in for the spinner of the vendor's color.support.v7 library, which no registry serves. A
 * platform android.widget.Spinner inside does the work.
 */
package color.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

public class ColorSpinner extends AdapterViewCompat<SpinnerAdapter> {
	private final Spinner spinner;

	public ColorSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		spinner = new Spinner(context);
		addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** The library refreshes the drop-down after its animation; the platform drop-down has none. */
	public void setDropdownUpdateAfterAnim(boolean afterAnim) {
	}

	public void setOnItemSelectedListener(final d listener) {
		spinner.setOnItemSelectedListener(listener == null ? null : new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				listener.a(ColorSpinner.this, view, position, id);
			}

			public void onNothingSelected(AdapterView<?> parent) {
				listener.a(ColorSpinner.this);
			}
		});
	}

	public SpinnerAdapter getAdapter() {
		return spinner.getAdapter();
	}

	public void setAdapter(SpinnerAdapter adapter) {
		spinner.setAdapter(adapter);
	}

	public void setSelection(int position) {
		spinner.setSelection(position);
	}
}

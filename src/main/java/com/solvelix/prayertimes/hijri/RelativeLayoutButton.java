package com.solvelix.prayertimes.hijri;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A clickable layout of the activity's current screen, used as one button with a text and an
 * image inside it.
 */
public class RelativeLayoutButton {

	private View view;

	public RelativeLayoutButton(Context activity, int viewId) {
		view = ((Activity) activity).findViewById(viewId);
	}

	public void setText(int childId, String text) {
		((TextView) view.findViewById(childId)).setText(text);
	}

	public void setImageResource(int childId, int drawable) {
		((ImageView) view.findViewById(childId)).setImageResource(drawable);
	}

	public void setBackgroundColor(int color) {
		view.setBackgroundColor(color);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		view.setOnClickListener(listener);
	}

	public View findViewById(int childId) {
		return view.findViewById(childId);
	}
}

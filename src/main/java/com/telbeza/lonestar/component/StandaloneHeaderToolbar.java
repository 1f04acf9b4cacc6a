/*
 * A RelativeLayout built from XML; the two-argument constructor passes style 0 to the
 * three-argument one, which runs an empty init() after the superclass applies the attributes.
 */
package com.telbeza.lonestar.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class StandaloneHeaderToolbar extends RelativeLayout {

	public StandaloneHeaderToolbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StandaloneHeaderToolbar(Context context, AttributeSet attrs,
								   int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		//nothing to do here yet
	}
}

/*
 * A TextView that tries to draw in Roboto-Regular, loaded through FontLoader into a static field
 * so later instances reuse it rather than loading the font again.
 */
package com.telbeza.lonestar.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import fonts.FontLoader;

public class StandaloneTextView extends TextView {
	/**
	 * Shared by all instances; it stays null after a construction with a null context, so the next
	 * instance tries the load again.
	 */
	private static Typeface typeface;
	public StandaloneTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StandaloneTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		ensureTypeface(context);
		setTypeface(typeface);
	}
	
	private void ensureTypeface( Context context ) {
		if (typeface == null ) {
			// this call will load the typeface and keep it for later use.
			loadTypeface( context );
		}
	}
	
	private void loadTypeface( Context context ) {
		if (context != null) {
			typeface = FontLoader.load(context, "Roboto-Regular.ttf");
		}
	}
}

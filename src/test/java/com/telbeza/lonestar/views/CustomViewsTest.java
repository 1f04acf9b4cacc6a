/*
 * Builds the two custom components straight from attribute sets made by Robolectric, as a layout
 * inflater would, and checks what they do with them. The text view must keep its text attribute
 * and carry the font that FontLoader returns, with two separate views holding the same Typeface
 * object. The header toolbar must apply a padding attribute and place a child by the end-alignment
 * rule of its RelativeLayout.LayoutParams.
 */
package com.telbeza.lonestar.views;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telbeza.lonestar.component.StandaloneHeaderToolbar;
import com.telbeza.lonestar.component.StandaloneTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fonts.FontLoader;

/** The custom views, made from layout attributes as an inflater makes them. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    /**
     * setup() takes the activity through create, start and resume, so the views get a real themed
     * context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void textViewUsesTheAppFont() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Contents").build();
        StandaloneTextView first = new StandaloneTextView(activity, attrs);
        StandaloneTextView second = new StandaloneTextView(activity, attrs);
        assertEquals("Contents", first.getText().toString());
        Typeface font = FontLoader.load(activity, "Roboto-Regular.ttf");
        // assertSame rather than assertEquals: the test passes only if both views hold the very
        // object FontLoader.load returns for this file name.
        assertSame(font, first.getTypeface());
        assertSame(font, second.getTypeface());
        // Without this check, both sameness checks would also pass if the views and the loader all
        // gave Typeface.DEFAULT.
        assertNotSame(Typeface.DEFAULT, font);
    }

    @Test
    public void headerToolbarLaysOutItsChildren() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.padding, "10px").build();
        StandaloneHeaderToolbar header = new StandaloneHeaderToolbar(activity, attrs);
        View title = new View(activity);
        RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(50, 20);
        right.addRule(RelativeLayout.ALIGN_PARENT_END);
        header.addView(title, right);
        // The "10px" padding applies to all four sides, so the content area runs from 10 to 290
        // across the 300 pixels of width. ALIGN_PARENT_END puts the 50-wide child's right edge at
        // 300 - 10 = 290, which is what the last assertion checks.
        header.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        header.layout(0, 0, 300, 40);
        assertEquals(10, header.getPaddingTop());
        assertEquals(290, title.getRight());
    }
}

package com.zalderio.sportcorner.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Spaces adjust for About Sportscorner
 * 
 * @see android.text.style.ClickableSpan class.
 */
public class SpaceAdjust extends ClickableSpan {

	String clicked;

	/**
	 * Constructor
	 * 
	 * @param string
	 */
	public SpaceAdjust(String string) {

		clicked = string;

	}

	/**
	 * Clicks on the span are ignored.
	 * 
	 * @param widget
	 */
	@Override
	public void onClick(View widget) {
	}

	/**
	 * updateDrawState method.
	 * 
	 * @param ds
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		// Draws the span underlined like a link, although onClick does nothing.
		ds.setUnderlineText(true);
	}
}

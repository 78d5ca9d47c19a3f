/* Stand-in for JazzyListView (not served): a plain ListView that remembers its transition effect
 * and animates nothing. */
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class JazzyListView extends ListView {
	private int transitionEffect;

	public JazzyListView(Context context) {
		super(context);
	}

	public JazzyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(int transitionEffect) {
		// Only stored: unlike the library's JazzyListView, this stub never animates any item.
		this.transitionEffect = transitionEffect;
	}
}

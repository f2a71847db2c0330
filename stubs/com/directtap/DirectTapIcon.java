// Stand-in for the DirectTap ad SDK's icon (no ad server here): an empty View that takes no room.
package com.directtap;

import android.content.Context;
import android.view.View;

public class DirectTapIcon extends View {

	public DirectTapIcon(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}

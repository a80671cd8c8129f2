/*
 * Reserves mHeight pixels below every row except the adapter's last item and fills that gap with a
 * rectangle in the chosen color, light gray by default. The Builder fixes the height from the
 * screen density.
 */
package com.meldelio.privacy.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a 1dp line below each row but the last.
 */
class SeparatorDecoration extends RecyclerView.ItemDecoration {

	private final Paint mPaint;
	private final int mHeight;

	private SeparatorDecoration(int color, int height) {
		mPaint = new Paint();
		mPaint.setColor(color);
		mHeight = height;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		boolean last = position == state.getItemCount() - 1;
		outRect.set(0, 0, 0, last ? 0 : mHeight);
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
				// Paints inside the gap that getItemOffsets reserved, from the child's bottom edge
				// down by mHeight.
				canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mHeight, mPaint);
			}
		}
	}

	static class Builder {

		private int mColor = Color.LTGRAY;
		private final int mHeight;

		Builder(Context context) {
			// One dp rounded to whole pixels, but never 0: density 2.75 gives 3, and density 0.4
			// gives 1.
			mHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
		}

		Builder color(int color) {
			mColor = color;
			return this;
		}

		SeparatorDecoration build() {
			return new SeparatorDecoration(mColor, mHeight);
		}
	}
}

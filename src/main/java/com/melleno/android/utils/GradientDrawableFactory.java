/*
 * Creates a rectangle drawable filled with a linear gradient of a single color whose alpha fades
 * along a direction chosen by Gravity flags. The color stops are computed once. The shader factory
 * then rebuilds the gradient for each new size, scaling the start and end points by fixed
 * fractions of the width and height.
 */
package com.melleno.android.utils;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

public class GradientDrawableFactory {

	private GradientDrawableFactory() {
	}

	public static Drawable createGradientDrawable(final int color, int numStops, int orientation) {
		// A gradient needs at least two stops, so smaller counts are raised to 2.
		numStops = Math.max(numStops, 2);

		final PaintDrawable paintDrawable = new PaintDrawable();
		paintDrawable.setShape(new RectShape());

		final float startXScale, startYScale, endXScale, endYScale;
		// The scales are fractions of the width. For LEFT the gradient starts at the right edge
		// (1) and ends at the left edge (0). Gravity with neither LEFT nor RIGHT leaves both at 0,
		// giving no horizontal change.
		switch (orientation & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.LEFT:
				startXScale = 1f;
				endXScale = 0f;
				break;
			case Gravity.RIGHT:
				endXScale = 1f;
				startXScale = 0f;
				break;
			default:
				endXScale = 0f;
				startXScale = 0f;
				break;
		}
		switch (orientation & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.TOP:
				startYScale = 1f;
				endYScale = 0f;
				break;
			case Gravity.BOTTOM:
				startYScale = 0f;
				endYScale = 1f;
				break;
			default:
				startYScale = 0f;
				endYScale = 0f;
				break;
		}

		final int[] colors = new int[numStops];
		final int r = Color.red(color);
		final int g = Color.green(color);
		final int b = Color.blue(color);
		final int a = Color.alpha(color);
		for (int s = 0; s < numStops; s++) {
			// Alpha follows a cubic curve from 0 at the first stop to full alpha at the last. With
			// 3 stops and alpha 255 the stops get 0, 31 (255 × 0.125) and 255. With LEFT the color
			// is therefore solid at the left edge and fades out toward the right.
			colors[s] = Color.argb((int) (a * clamp(0f, 1f, (float) Math.pow((1.0f * s) / (numStops - 1), 3.0f))), r, g, b);
		}
		paintDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				// Passing null positions spreads the colors evenly, and CLAMP extends the end
				// colors beyond the endpoints.
				return new LinearGradient(width * startXScale, height * startYScale,
						width * endXScale, height * endYScale, colors, null, Shader.TileMode.CLAMP);
			}
		});
		return paintDrawable;
	}

	private static float clamp(float min, float max, float value) {
		return Math.max(min, Math.min(max, value));
	}
}

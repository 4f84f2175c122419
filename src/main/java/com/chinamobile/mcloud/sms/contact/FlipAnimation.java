/*
 * Rotates a view about the vertical axis through a given center for 500 ms. The view is pushed
 * away from the camera and back, so it looks deepest at the edge-on midpoint. A Camera created in
 * initialize builds the 3D matrix for each frame. An optional listener receives every interpolated
 * time, which lets callers swap the visible content near the midpoint.
 */
package com.chinamobile.mcloud.sms.contact;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 翻转动画
 */
public class FlipAnimation extends Animation {
	/**
	 * 深度
	 */
	public static final float DEPTH = 310.0f;

	/**
	 * 动画持续时间
	 */
	public static final long DURATION = 500;

	/**
	 * 第一段翻转，前->后
	 */
	public static final boolean FLAG_FIRST = false;
	/**
	 * 第二段翻转，后->前
	 */
	public static final boolean FLAG_SECOND = true;
	/**
	 * 第三段翻转，前->后
	 */
	public static final boolean FLAG_THIRD = false;
	
	/**
	 * Created in initialize, which Android calls before any frame reaches applyTransformation.
	 */
	private Camera camera;

	private final float centerX;
	private final float centerY;
	private final boolean reverse;
	private InterpolatedTimeListener listener;

	/**
	 * @param centerX
	 *            视图中心x坐标
	 * @param centerY
	 *            视图中心y坐标
	 * @param reverse
	 *            翻转标志
	 */
	public FlipAnimation(float centerX, float centerY, boolean reverse) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
		setDuration(DURATION);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	public void setListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	/**
	 * With reverse true the angle sweeps from 0 to 180 degrees, and with reverse false from 360 to
	 * 180. Past the halfway point 180 is subtracted, so the second half ends flat at 0 instead of
	 * showing the view mirrored. Example with reverse true at time 0.75: 135 becomes -45. Depth is
	 * 0 at both ends and peaks at 155 at time 0.5.
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if(listener != null){
			listener.onTimeChanged(interpolatedTime);
		}
		
		float fromDegrees = 0.0f;
		float toDegrees = 0.0f;
		if(reverse){
			fromDegrees = 0.0f;
			toDegrees = 180.0f;
		}else if(!reverse){
			fromDegrees = 360.0f;
			toDegrees = 180.0f;
		}
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

		final boolean overHalf = interpolatedTime > 0.5f;
		if (overHalf) {
			degrees = degrees - 180.0f;
		}

		final float centerZ = DEPTH * (0.5f - Math.abs(interpolatedTime - 0.5f));
		final Matrix matrix = t.getMatrix();

		camera.save();
		camera.translate(0.0f, 0.0f, centerZ);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Shifts the rotation pivot from the top-left corner to the given center.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	/**
	 * 动画时间发生变化监听器
	 * 
	 */
	public interface InterpolatedTimeListener {
		/**
		 * 动画时间发生变化
		 * 
		 * @param time
		 *            0~1
		 */
		public void onTimeChanged(float time);
	}
}

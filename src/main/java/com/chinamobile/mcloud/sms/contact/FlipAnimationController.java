/*
 * Singleton that starts a FlipAnimation on a container, pivoting at the container's current center
 * and keeping the final frame through fillAfter. flipToBack runs the 360-to-180 sweep and
 * flipToFront the 0-to-180 sweep. Each forwards the caller's time listener and animation listener.
 * The public visibility flags are shared state, changed only by flipToFront and setFrontVisible.
 */
package com.chinamobile.mcloud.sms.contact;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * 翻转动画
 */
public class FlipAnimationController {
	/**
	 * Both flags start true. flipToFront clears frontVisible, and flipToBack never sets it again.
	 */
	public boolean frontVisible = true;
	public boolean backVisible = true;

	public void setFrontVisible(boolean visible) {		
		frontVisible = visible;
	}

	private FlipAnimationController() {
	}

	public static FlipAnimationController getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 内部类实现单例
	 * 
	 */
	private static class InstanceHolder {
		/**
		 * Created on the first getInstance call, when InstanceHolder is first used. Class
		 * initialization guarantees that it is created once.
		 */
		private static FlipAnimationController instance = new FlipAnimationController();
	}

	protected void logSingleton() {
		System.out.println("SingletonInner");
	}

	/**
	 * 翻转到后面
	 * 
	 * @param container
	 * @param listener
	 */
	public void flipToBack(RelativeLayout container,
			FlipAnimation.InterpolatedTimeListener listener,
			Animation.AnimationListener animationListener) {
		// A container not yet laid out has width and height 0, which puts the pivot at its
		// top-left corner.
		final float centerX = container.getWidth() / 2.0f;
		final float centerY = container.getHeight() / 2.0f;
		final FlipAnimation flipAnimation = new FlipAnimation(centerX, centerY,	FlipAnimation.FLAG_FIRST);
		if (flipAnimation != null) {
			flipAnimation.setListener(listener);
			flipAnimation.setFillAfter(true);

			flipAnimation.setAnimationListener(animationListener);

			container.startAnimation(flipAnimation);
		}

	}

	/**
	 * 翻转到前面
	 * 
	 * @param container
	 * @param listener
	 */
	public void flipToFront(RelativeLayout container,
			FlipAnimation.InterpolatedTimeListener listener,
			Animation.AnimationListener animationListener) {
		frontVisible = false;
		
		final float centerX = container.getWidth() / 2.0f;
		final float centerY = container.getHeight() / 2.0f;
		final FlipAnimation flipAnimation = new FlipAnimation(centerX, centerY,	FlipAnimation.FLAG_SECOND);
		if (flipAnimation != null) {
			flipAnimation.setListener(listener);
			flipAnimation.setFillAfter(true);

			flipAnimation.setAnimationListener(animationListener);

			container.startAnimation(flipAnimation);
		}
	}
}

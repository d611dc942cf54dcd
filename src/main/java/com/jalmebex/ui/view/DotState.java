/*
 * Mutable drawing state of one pattern dot: alpha, scale, shift, position and animator.
 */
package com.jalmebex.ui.view;

public class DotState {
	public AlphaAnimator animator;
	public float alpha = 1.0F;
	public float scale = 1.0F;
	public float shift = 0.0F;
	public float x = Float.MIN_VALUE;
	public float y = Float.MIN_VALUE;
}

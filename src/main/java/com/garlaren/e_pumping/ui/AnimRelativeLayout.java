/*
 * Registers itself as its own click listener and plays a shrink-then-restore animation on each
 * click. It calls the AnimClickLisner only after both halves have had time to finish.
 */
package com.garlaren.e_pumping.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 点击时带缩放动画的RelativeLayout：动画播完后回调AnimClickLisner
 */
public class AnimRelativeLayout extends RelativeLayout implements View.OnClickListener {
	/** 单程动画时长(毫秒) */
	private static final long DURATION = 100;
	private AnimClickLisner animClickLisner;

	public AnimRelativeLayout(Context context) {
		this(context, null);
	}

	public AnimRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Since the view listens to itself, a later setOnClickListener call from outside replaces
		// this listener, and both the animation and the callback stop.
		setOnClickListener(this);
	}

	public void setAnimClickLisner(AnimClickLisner animClickLisner) {
		this.animClickLisner = animClickLisner;
	}

	@Override
	public void onClick(View v) {
		// 先缩小再还原
		animate().scaleX(0.9f).scaleY(0.9f).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				// The restore starts from the shrink's end action, so a full press cycle takes 2 ×
				// 100 ms, which matches the delay below.
				animate().scaleX(1f).scaleY(1f).setDuration(DURATION);
			}
		});
		// 动画结束后回调
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the delay runs out, so quick repeated clicks queue one
				// callback each.
				if (animClickLisner != null) {
					animClickLisner.animClick(AnimRelativeLayout.this);
				}
			}
		}, DURATION * 2);
	}

	public interface AnimClickLisner {
		void animClick(AnimRelativeLayout animRelativeLayout);
	}
}

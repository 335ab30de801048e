package com.velrenex.android.util.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide overlay: show() dims the screen, cuts a hole over each view added since the last show and
 * places each one's tip layout where its OnPosCallback says. A tap on the overlay removes it and
 * calls the click callback with the number of taps before this one (0, 1, 2 ...).
 */
public class HighLight {

	/** Where the tip layout goes; a right or bottom margin anchors it to that edge instead. */
	public static class MarginInfo {
		/**
		 * Margins are in pixels relative to the content view the overlay covers.
		 */
		public float topMargin;
		public float leftMargin;
		public float rightMargin;
		public float bottomMargin;
	}

	public interface OnPosCallback {
		/**
		 * @param rightMargin  distance from the view's right edge to the screen's right edge
		 * @param bottomMargin distance from the view's bottom edge to the screen's bottom edge
		 * @param rectF        the view's bounds on the screen content
		 */
		void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
	}

	public interface OnClickCallback {
		void onClick(int position);
	}

	private static class ViewPosInfo {
		Integer viewId;
		int decorLayoutId;
		OnPosCallback callback;
		int shape;
	}

	private final Activity mActivity;
	private final ViewGroup mAnchor;
	/**
	 * Consumed and emptied by every show().
	 */
	private final List<ViewPosInfo> mPending = new ArrayList<ViewPosInfo>();
	private OnClickCallback mClickCallback;
	private View mMaskView;
	/**
	 * This count is never reset, so the numbers keep counting across later show() calls.
	 */
	private int mClickCount;

	public HighLight(Activity activity) {
		mActivity = activity;
		mAnchor = (ViewGroup) activity.findViewById(android.R.id.content);
	}

	/** viewId null: no hole, only the tip layout. */
	public HighLight addHighLight(Integer viewId, int decorLayoutId, OnPosCallback callback) {
		return addHighLight(viewId, decorLayoutId, callback, 0);
	}

	/** shape 0 cuts an oval hole, any other value a rounded rectangle. */
	public HighLight addHighLight(Integer viewId, int decorLayoutId, OnPosCallback callback, int shape) {
		ViewPosInfo info = new ViewPosInfo();
		info.viewId = viewId;
		info.decorLayoutId = decorLayoutId;
		info.callback = callback;
		info.shape = shape;
		mPending.add(info);
		return this;
	}

	public void setClickCallback(OnClickCallback callback) {
		mClickCallback = callback;
	}

	public void show() {
		// The list is copied and cleared, so anything added after this call goes to the next
		// show(). The posted code keeps its own list.
		final List<ViewPosInfo> infos = new ArrayList<ViewPosInfo>(mPending);
		mPending.clear();
		// Posted so that the views are measured and placed when it runs.
		mAnchor.post(new Runnable() {
			@Override
			public void run() {
				// The previous overlay is removed first, so there is at most one at a time.
				over();
				mMaskView = new MaskView(mActivity, infos);
				mMaskView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The overlay is removed before the callback runs, so the callback can add
						// and show the next step.
						over();
						if (mClickCallback != null) {
							// Post-increment, so the first tap reports 0.
							mClickCallback.onClick(mClickCount++);
						}
					}
				});
				mAnchor.addView(mMaskView, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}

	/** Removes the overlay. */
	public void over() {
		if (mMaskView != null) {
			mAnchor.removeView(mMaskView);
			mMaskView = null;
		}
	}

	private class MaskView extends FrameLayout {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path mHoles = new Path();

		MaskView(Context context, List<ViewPosInfo> infos) {
			super(context);
			// FrameLayout skips onDraw unless this is turned off.
			setWillNotDraw(false);
			// Black with alpha 0xCC, that is 204 of 255, which is about 80% dark.
			mPaint.setColor(0xCC000000);
			int[] anchorLoc = new int[2];
			// Window coordinates minus the anchor's coordinates give positions relative to the
			// overlay. For example, a view at window y 300 under an anchor at y 75 gets top 225.
			mAnchor.getLocationInWindow(anchorLoc);
			for (ViewPosInfo info : infos) {
				RectF rect = new RectF();
				if (info.viewId != null) {
					// The view must exist and already be laid out; a missing id would throw here.
					View view = mActivity.findViewById(info.viewId);
					int[] loc = new int[2];
					view.getLocationInWindow(loc);
					rect.set(loc[0] - anchorLoc[0], loc[1] - anchorLoc[1],
							loc[0] - anchorLoc[0] + view.getWidth(), loc[1] - anchorLoc[1] + view.getHeight());
					if (info.shape == 0) {
						mHoles.addOval(rect, Path.Direction.CW);
					} else {
						mHoles.addRoundRect(rect, 10, 10, Path.Direction.CW);
					}
				}
				MarginInfo margin = new MarginInfo();
				// With no viewId the rect stays at 0,0,0,0, so the margins passed in are the full
				// width and height of the anchor.
				info.callback.getPos(mAnchor.getWidth() - rect.right, mAnchor.getHeight() - rect.bottom, rect, margin);
				LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = (int) margin.leftMargin;
				lp.topMargin = (int) margin.topMargin;
				lp.rightMargin = (int) margin.rightMargin;
				lp.bottomMargin = (int) margin.bottomMargin;
				// A nonzero right or bottom margin pins the tip to that edge. For example,
				// rightMargin 20 puts the tip 20px from the right edge.
				lp.gravity = (margin.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
						| (margin.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
				// Inflated with a null root, so lp decides the tip's size and place.
				addView(View.inflate(context, info.decorLayoutId, null), lp);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// A copy is made, because adding the full rectangle to mHoles itself would pile up on
			// every draw.
			Path path = new Path(mHoles);
			// EVEN_ODD leaves each hole unpainted. Where two holes overlap, the shared part is
			// painted again.
			path.setFillType(Path.FillType.EVEN_ODD);
			path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			canvas.drawPath(path, mPaint);
		}
	}
}

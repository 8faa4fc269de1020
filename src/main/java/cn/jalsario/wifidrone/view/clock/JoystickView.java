/*
 * A circular joystick built on the direction-pad base. A long press moves the knob toward the
 * touch, but the knob's center stays on or inside a circle around the default hover point whose
 * radius is half the control's width. Any drag past that circle, capped at the margin, becomes a
 * knob offset that shifts every drawn rectangle. Each arrow image is switched between normal and
 * pressed by which side of the knob the touch lies on. Each press turns the hover position into
 * column and row indices, clamps them and sends them as turn and adjust values; touch up
 * re-centers the knob and sends the reset indices. onAttach moves the whole layout by lastX/lastY
 * and recomputes bounds, scales and radii, so the screen-space circle follows any layout change.
 */
package cn.jalsario.wifidrone.view.clock;

import android.content.Context;
import android.graphics.Rect;

import cn.jalsario.wifidrone.util.ScreenConfig;
import cn.jalsario.wifidrone.util.ScreenMath;
import cn.jalsario.wifidrone.signal.SignalUtility;
import cn.jalsario.wifidrone.view.widget.DirectionPad;
import cn.jalsario.wifidrone.view.config.ControllerConfig;

/**
 * 摇杆，拖动范围限制在圆内
 */
public final class JoystickView extends DirectionPad {
	/**
	 * Center of the drag circle in screen pixels, derived from the default hover point by
	 * updateRadii.
	 */
	private float screenCenterX;
	private float screenCenterY;
	/**
	 * Drag radius in screen pixels; radiusSq is kept so the inside test needs no square root.
	 */
	private float radius;
	private float radiusSq;
	/**
	 * Radius plus margin; the part of a drag beyond radius is capped at this distance.
	 */
	private float outerRadius;
	private float outerRadiusSq;
	float dragOffsetX = 0;
	float dragOffsetY = 0;
	private boolean inputLocked = false;
	/**
	 * Extra shift in layout units added to every drawn rectangle when the drag passes the circle;
	 * zero while the touch is inside it.
	 */
	float knobOffsetX = 0;
	float knobOffsetY = 0;
	/**
	 * Field initializers run after the superclass constructor, so this reads the bounds
	 * DirectionPad has already set; onAttach recomputes it after moving the layout.
	 */
	private float halfWidth = (this.rightBound - this.leftBound) / 2f;
	private float margin = 0;

	public JoystickView(Context context, ControllerConfig config) {
		super(context, config);

		selected = true;

		this.lastX = 474;
		lastY = 0;

		// radius must be set before updateRadii, which derives the outer radius from it.
		radius = ScreenMath.scaleX(halfWidth);
		radiusSq = radius * radius;
		updateRadii();
	}

	/**
	 * Refreshes the screen-space center and outer radius; call it whenever defaultHoverX/Y, radius
	 * or margin change.
	 */
	private void updateRadii() {
		screenCenterX = ScreenMath.scaleX(defaultHoverX);
		screenCenterY = ScreenMath.scaleY(defaultHoverY);
		outerRadiusSq = (radius + margin) * (radius + margin);
		outerRadius = radius + margin;

	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		// Puts all four arrows back to normal and drops any overshoot, so a refreshed control
		// shows an unpressed knob.
		System.arraycopy(normalArrows, 0, currentArrows, 0, 4);
		knobOffsetX = 0;
		knobOffsetY = 0;
	}

	@Override
	public boolean onLongPress(int eventX, int eventY) {
		if (!inputLocked) {
			int x = (int) (eventX - ScreenConfig.offsetX);
			int y = (int) (eventY - ScreenConfig.offsetY);
			float tempX = x - screenCenterX;
			// Screen y grows downward, so tempY is flipped to be positive above the center.
			float tempY = screenCenterY - y;
			float tanA = tempX / tempY;
			float cotA = tempY / tempX;
			float distSq = tempX * tempX + tempY * tempY;
			float newX;
			float newY; // 控制条坐标

			// Projects the touch onto the circle: with center (100,100), radius 50 and touch
			// (180,160), tempX 80 and tempY -60 give newX = 100+sqrt(2500/1.5625) = 140 and newY =
			// 100+sqrt(2500/2.778) = 130, which is 50 pixels from the center along the touch
			// direction.
			if (distSq > radiusSq) {
				newX = (float)((screenCenterX) + Math.sqrt(radiusSq / (1 + (cotA * cotA))));
				newY = (float)((screenCenterY) + Math.sqrt(radiusSq / (1 + (tanA * tanA))));
				// The square roots give only magnitudes, so each coordinate is mirrored around the
				// center when the touch lies left of it or above it.
				if (x < screenCenterX) {
					newX = newX - 2 * (newX - screenCenterX);
				}
				if (y < screenCenterY) {
					newY = newY - 2 * (newY - screenCenterY);
				}
				if (Math.sqrt(distSq) > outerRadius) {
					distSq = outerRadiusSq;
				}
				// The offset is the point at the capped distance minus the point on the circle,
				// that is (min(dist, outerRadius) - radius) along the same direction, with its
				// sign set by the side of the center.
				if (x > screenCenterX) {
					knobOffsetX = (float)((screenCenterX + Math.sqrt(distSq / ((cotA * cotA) + 1))) - newX);
				} else {
					knobOffsetX = (float)((screenCenterX - Math.sqrt(distSq / ((cotA * cotA) + 1))) - newX);
				}
				if (y > screenCenterY) {
					knobOffsetY = (float) ((screenCenterY + Math.sqrt(distSq / ((tanA * tanA) + 1))) - newY);
				} else {
					knobOffsetY = (float)((screenCenterY - Math.sqrt(distSq / ((tanA * tanA) + 1))) - newY);
				}
			} else {

				// Inside the circle the knob follows the touch exactly.
				knobOffsetX = 0;
				knobOffsetY = 0;
				newX = x;
				newY = y;
			}

			// The arrows are chosen against the knob's screen position including the overshoot,
			// not against the circle center.
			int knobScreenX = ScreenMath.scaleX(defaultHoverX + knobOffsetX);
			int knobScreenY = ScreenMath.scaleY(defaultHoverY + knobOffsetY);
			// One of arrows 2 and 3 and one of arrows 0 and 1 is always pressed; a touch level
			// with the knob takes the else branch.
			if (x > knobScreenX) {
				System.arraycopy(pressedArrows, 3, currentArrows, 3, 1);
				System.arraycopy(normalArrows, 2, currentArrows, 2, 1);
			} else {
				System.arraycopy(pressedArrows, 2, currentArrows, 2, 1);
				System.arraycopy(normalArrows, 3, currentArrows, 3, 1);
			}
			if (y > knobScreenY) {
				System.arraycopy(pressedArrows, 1, currentArrows, 1, 1);
				System.arraycopy(normalArrows, 0, currentArrows, 0, 1);
			} else {
				System.arraycopy(pressedArrows, 0, currentArrows, 0, 1);
				System.arraycopy(normalArrows, 1, currentArrows, 1, 1);
			}
			// Converts back to layout units, which getColumnIndex and getRowIndex read.
			hoverX = ((int) newX) / ScreenConfig.scale;
			hoverY = ((int) newY) / ScreenConfig.scale;
			dirty = true;

			int turnIndex = getColumnIndex();
			int adjustIndex = getRowIndex();

			// Clamped to the configured range before sending, so the signal never leaves [min,
			// max].
			turnIndex = this.clamp(turnIndex, (int)minX, (int)maxX);
			adjustIndex = this.clamp(adjustIndex, (int)minY, (int)maxY);

			SignalUtility.setTurn(turnIndex);
			SignalUtility.setAdjust(adjustIndex);
		}

		return true;
	}

	@Override
	public boolean onTouchUp(int eventX, int eventY) {
		if (!inputLocked) {
			resetPosition();
			System.arraycopy(normalArrows, 0, currentArrows, 0, 4);
			knobOffsetX = 0;
			knobOffsetY = 0;

			// After resetPosition the indices come from the default position and are sent without
			// clamping.
			SignalUtility.setTurn(getColumnIndex());
			SignalUtility.setAdjust(getRowIndex());
		}
		return true;
	}

	@Override
	public void onAttach() {
		// lastX/lastY are negated at the end, so successive calls move the control one way and
		// then back again.
		this.iconX += this.lastX;
		this.iconY += this.lastY;
		this.defaultHoverX += this.lastX;
		this.defaultHoverY += this.lastY;
		this.centerX += this.lastX;
		this.centerY += this.lastY;
		this.leftX += this.lastX;
		this.leftY += this.lastY;
		this.rightX += this.lastX;
		this.rightY += this.lastY;
		this.upX += this.lastX;
		this.upY += this.lastY;
		this.downX += this.lastX;
		this.downY += this.lastY;
		this.hoverX += this.lastX;
		this.hoverY += this.lastY;

		this.rightBound = this.centerX + this.width / 2f;
		this.leftBound = this.centerX - this.width / 2f;
		this.bottomBound = this.centerY + this.height / 2f;
		this.topBound = this.centerY - this.height / 2f;
		// Layout units per index step; for example a width of 200 over minX -10 to maxX 10 gives
		// 10.
		this.horizontalScale = (this.rightBound - this.leftBound) / (this.maxX - this.minX);
		this.verticalScale = (this.bottomBound - this.topBound) / (this.maxY - this.minY);

		halfWidth = (this.rightBound - this.leftBound) / 2f;
		radius = ScreenMath.scaleX(halfWidth);
		radiusSq = radius * radius;
		this.lastX = -this.lastX;
		this.lastY = -this.lastY;
		// Must run after defaultHover and radius are updated, or the circle stays at the old
		// place.
		updateRadii();
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public Rect getHoverRect() {
		Rect rect = new Rect();
		rect.bottom = (int) (ScreenMath.scaleY((float) (this.hoverY + this.hoverHeight / 2f + knobOffsetY))
				+ ScreenConfig.offsetY);
		rect.left = (int) (ScreenMath.scaleX((float) (this.hoverX - this.hoverWidth / 2f + knobOffsetX))
				+ ScreenConfig.offsetX);
		rect.right = (int) (ScreenMath.scaleX((float) (this.hoverX + this.hoverWidth / 2f + knobOffsetX))
				+ ScreenConfig.offsetX);
		rect.top = (int) (ScreenMath.scaleY((float) (this.hoverY - this.hoverHeight / 2f + knobOffsetY))
				+ ScreenConfig.offsetY);
		return rect;
	}

	@Override
	public Rect getIconRect() {
		Rect rect = new Rect();
		rect.bottom = (int) (ScreenMath.scaleY((float) (this.iconY + this.iconHeight / 2f + knobOffsetY))
				+ ScreenConfig.offsetY);
		rect.left = (int) (ScreenMath.scaleX((float) (this.iconX - this.iconWidth / 2f + knobOffsetX))
				+ ScreenConfig.offsetX);
		rect.right = (int) (ScreenMath.scaleX((float) (this.iconX + this.iconWidth / 2f + knobOffsetX))
				+ ScreenConfig.offsetX);
		rect.top = (int) (ScreenMath.scaleY((float) (this.iconY - this.iconHeight / 2f + knobOffsetY))
				+ ScreenConfig.offsetY);
		return rect;
	}

	@Override
	public Rect getLeftRect() {
		Rect rect = new Rect();
		rect.bottom = (int) (ScreenMath.scaleY((float) (this.leftY + this.arrowHeight / 2f + knobOffsetY))
				+ ScreenConfig.offsetY);
		rect.left = (int) (ScreenMath.scaleX((float) (this.leftX - this.arrowWidth / 2f + knobOffsetX))
				+ ScreenConfig.offsetX);
		rect.right = (int) (ScreenMath.scaleX((float) (this.leftX + this.arrowWidth / 2f + knobOffsetX))
				+ ScreenConfig.offsetX);
		rect.top = (int) (ScreenMath.scaleY((float) (this.leftY - this.arrowHeight / 2f + knobOffsetY))
				+ ScreenConfig.offsetY);
		return rect;
	}

	@Override
	public Rect getRightRect() {
		Rect rect = new Rect();
		rect.bottom = (int) (ScreenMath.scaleY((float) (this.rightY + this.arrowHeight / 2f + knobOffsetY))
				+ ScreenConfig.offsetY);
		rect.left = (int) (ScreenMath.scaleX((float) (this.rightX - this.arrowWidth / 2f + knobOffsetX))
				+ ScreenConfig.offsetX);
		rect.right = (int) (ScreenMath.scaleX((float) (this.rightX + this.arrowWidth / 2f + knobOffsetX))
				+ ScreenConfig.offsetX);
		rect.top = (int) (ScreenMath.scaleY((float) (this.rightY - this.arrowHeight / 2f + knobOffsetY))
				+ ScreenConfig.offsetY);
		return rect;
	}

	@Override
	public Rect getUpRect() {
		Rect rect = new Rect();
		rect.bottom = (int) (ScreenMath.scaleY((float) (this.upY + this.arrowHeight / 2f + knobOffsetY))
				+ ScreenConfig.offsetY);
		rect.left = (int) (ScreenMath.scaleX((float) (this.upX - this.arrowWidth / 2f + knobOffsetX))
				+ ScreenConfig.offsetX);
		rect.right = (int) (ScreenMath.scaleX((float) (this.upX + this.arrowWidth / 2f + knobOffsetX))
				+ ScreenConfig.offsetX);
		rect.top = (int) (ScreenMath.scaleY((float) (this.upY - this.arrowHeight / 2f + knobOffsetY))
				+ ScreenConfig.offsetY);
		return rect;
	}

	@Override
	public Rect getDownRect() {
		Rect rect = new Rect();
		rect.bottom = (int) (ScreenMath.scaleY((float) (this.downY + this.arrowHeight / 2f + knobOffsetY))
				+ ScreenConfig.offsetY);
		rect.left = (int) (ScreenMath.scaleX((float) (this.downX - this.arrowWidth / 2f + knobOffsetX))
				+ ScreenConfig.offsetX);
		rect.right = (int) (ScreenMath.scaleX((float) (this.downX + this.arrowWidth / 2f + knobOffsetX))
				+ ScreenConfig.offsetX);
		rect.top = (int) (ScreenMath.scaleY((float) (this.downY - this.arrowHeight / 2f + knobOffsetY))
				+ ScreenConfig.offsetY);
		return rect;
	}

	@Override
	public int getRowIndex() {
		// The row grows downward: defaultHoverY 200, hoverY 230 and verticalScale 10 give
		// -round(-3) = 3.
		return -(Math.round((this.defaultHoverY - this.hoverY) / this.verticalScale));
	}

	@Override
	public int getColumnIndex() {
		// Only an upper cap at maxX is applied here; onLongPress applies the lower clamp.
		int index = super.getColumnIndex();

		if (index > maxX) {
			index = (int)maxX;
		}
		return index;
	}
}

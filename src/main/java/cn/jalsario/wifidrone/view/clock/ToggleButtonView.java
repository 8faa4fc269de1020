/*
 * A bitmap button with normal, pressed, toggled, alt and disabled images, each scaled once to the
 * button's bounds; currentBitmap is the one drawn. Press, toggle and alt state each swap
 * currentBitmap, while the enabled flag decides whether touches are handled at all. A release
 * inside an enabled button clears the press image and notifies the listener taken from the config.
 * onUpdate returns the button to its start state: not toggled, not pressed, and enabled or
 * disabled as configured.
 */
package cn.jalsario.wifidrone.view.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import cn.jalsario.wifidrone.view.widget.ItemTouchListener;
import cn.jalsario.wifidrone.view.widget.ViewItem;
import cn.jalsario.wifidrone.view.config.GridItemConfig;

/**
 * 带按下、高亮和备用状态图片的按钮
 */
public final class ToggleButtonView extends ViewItem {

	private int altResId; // local alt resource id
	private int normalResId;  // standard resource id

	private int toggledResId; // resource id for toggled state
	private int pressedResId;
	private int disabledResId;

	/**
	 * Lets the state setters tell whether the normal image is already shown.
	 */
	private int currentResId; // current resource id

	private Bitmap altBitmap;
	private Bitmap normalBitmap;
	private Bitmap currentBitmap;

	private Bitmap toggledBitmap;
	private Bitmap pressedBitmap;
	private Bitmap disabledBitmap;

	/**
	 * Gates onTouch and onTouchUp; only setAltState changes it.
	 */
	private boolean enabled;
	private boolean locked;
	private boolean disabledAtStart;
	private boolean toggled;
	private boolean pressed;

	private Context context;

	public ToggleButtonView(Context context, GridItemConfig config) {
		this.context = context;

		this.centerX = config.getCenterX();
		this.centerY = config.getCenterY();
		this.width = config.getWidth();
		this.height= config.getHeight();
		pressed = false;
		toggled = false;
		enabled = true;
		// setAltState does nothing to the image while locked is true.
		locked = config.isLocked();
		disabledAtStart = config.isDisabledAtStart();

		normalResId = config.getNormalResId();
		altResId = config.getNormalResId();

		toggledResId = config.getToggledResId();

		pressedResId = config.getPressedResId();

		disabledResId = config.getDisabledResId();

		currentResId = normalResId;

		Rect r = getBounds();

		// The normal image is always loaded; an optional image whose id is -99999 is skipped and
		// its bitmap stays null.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), normalResId);
		normalBitmap = Bitmap.createScaledBitmap(bitmap, r.width(), r.height(), true);
		bitmap.recycle();
		if (altResId != -99999) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), altResId);
			altBitmap = Bitmap.createScaledBitmap(bitmap, r.width(), r.height(), true);
			bitmap.recycle();
		}
		if (toggledResId != -99999) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), toggledResId);
			toggledBitmap = Bitmap.createScaledBitmap(bitmap, r.width(), r.height(), true);
			bitmap.recycle();
		}
		if (pressedResId != -99999) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), pressedResId);
			pressedBitmap = Bitmap.createScaledBitmap(bitmap, r.width(), r.height(), true);
			bitmap.recycle();
		}
		if (disabledResId != -99999) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), disabledResId);
			disabledBitmap = Bitmap.createScaledBitmap(bitmap, r.width(), r.height(), true);
			bitmap.recycle();
		}

		// Set before the disabled-at-start call below, which may replace it.
		currentBitmap = normalBitmap;

		// setAltState(false) here sets enabled to false, so a button that starts disabled ignores
		// touches until setAltState(true) enables it.
		if (disabledAtStart) {
			this.setAltState(false);
		}

		this.name = config.getName();
		// The config serves as the listener only when it implements ItemTouchListener.
		if (config instanceof ItemTouchListener ) {
			this.listener = (ItemTouchListener) config;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		Rect rect = new Rect();
		rect.top = 0;
		rect.left = 0;

		rect.bottom = currentBitmap.getHeight();
		rect.right = currentBitmap.getWidth();
		canvas.drawBitmap(currentBitmap, rect, getBounds(), null);
	}

	private void applyPressed(boolean p) {
		this.pressed = p;

		// A pressed id of -99999 or 0 records the press but keeps the current image.
		if (pressed && pressedResId != -99999 && pressedResId != 0) {
			currentResId = pressedResId;
			currentBitmap = pressedBitmap;
		} else if (!pressed) {
			// Releasing a press restores the normal image whatever state was shown before,
			// including alt, toggled or disabled.
			if (currentResId != normalResId)
			{
				currentResId = normalResId;
				currentBitmap = normalBitmap;
			}
		}
	}

	public void setToggled(boolean t) {
		this.toggled = t;

		// Turning the toggle on with no toggled image only sets the flag.
		if (toggled && toggledResId != -99999) {
			currentResId = toggledResId;
			currentBitmap = toggledBitmap;
		} else if (!toggled) {
			if (currentResId != normalResId) {
				currentResId = normalResId;
				currentBitmap = normalBitmap;
			}
		}
	}


	@Override
	public void onUpdate() {
		// Toggle and press are cleared first, so the alt or disabled call decides the final image.
		setToggled(false);
		applyPressed(false);
		// Buttons that start disabled are reset disabled and showing the disabled image; the others
		// are enabled and shown with the alt image.
		if (disabledAtStart) {
			setAltState(false);
		} else {
			setAltState(true);
		}
	}

	public void  setAltState(boolean val) {
		this.enabled = val;
		if (!locked) {
			// Enabling with no alt image leaves the current image shown.
			if (val && altResId != -99999) {
				currentResId = altResId;
				currentBitmap = altBitmap;
			} else {
				if (!val) {
					// When disabling, the disabled image, if the config has one, replaces whatever
					// was shown and the toggle flag is cleared.
					if (currentResId != disabledResId && disabledResId != -99999)
					{
						setToggled(false);
						currentResId = disabledResId;
						currentBitmap = disabledBitmap;
					}
				}
			}
		}
	}

	@Override
	public boolean onTouch(int x, int y) {
		// A disabled button returns false at once without redrawing, so the touch passes on.
		if (!enabled) {
			return false;
		}
		boolean contains = this.contains(x, y);
		// A miss does not clear an existing press here, but the view is still redrawn.
		if (contains) {
			applyPressed(contains);
		}
		invalidate();

		return contains;
	}

	@Override
	public boolean onLongPress(int x, int y) {
		// Long presses are always consumed and change nothing.
		return true;
	}

	@Override
	public boolean onTouchUp(int x, int y) {
		boolean contains = contains(x, y);
		// Only a release inside an enabled button fires the listener and returns true; outside, an
		// enabled button just drops its press, and a disabled one changes nothing.
		if (contains) {
			if (enabled) {
				applyPressed(false);
				if (listener != null) {
					listener.onItemTouch(this, x, y);
				}
				invalidate();

				return true;
			}
		} else {
			if (enabled) {
				applyPressed(false);
				invalidate();
			}
		}
		return false;
	}

	@Override
	public void release() {
		// Drawing must not happen after this, because recycled bitmaps cannot be drawn.
		if (currentBitmap != null)
			currentBitmap.recycle();
		if (toggledBitmap != null)
			toggledBitmap.recycle();
		if (pressedBitmap != null)
			pressedBitmap.recycle();
		if (altBitmap != null)
			altBitmap.recycle();
		if (disabledBitmap != null)
			disabledBitmap.recycle();
		if (normalBitmap != null)
			normalBitmap.recycle();


		super.release();
	}


	/**
	 * Reports the flag, which can be true even when there is no toggled image.
	 */
	public boolean isToggled() {
		return toggled;
	}

	public Context getContext() {
		return this.context;
	}
}

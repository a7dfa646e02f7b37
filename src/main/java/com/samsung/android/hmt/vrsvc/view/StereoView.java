/*
 * Splits the view into two half-width eye panes and shifts each one toward or away from the centre
 * by a pixel margin. The margin comes from the interpupillary distance and the screen's physical
 * half width. Construction reads display metrics, adds two stub children, wires the touchpad
 * detector and then applies a 5.75 cm distance; the distance step depends on the density and half
 * width stored by the first step. Popups are added as view pairs into both panes, and their count
 * and types drive window and focus callbacks. Key events and touchpad gestures go to registered
 * StereoInputListeners.
 */
package com.samsung.android.hmt.vrsvc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;

import unnamed.BasePopup;
import unnamed.GestureListener;
import unnamed.HdmiDisplayUtils;
import unnamed.StereoInputListener;
import unnamed.Logger;
import unnamed.TouchPadGestureDetector;
import unnamed.StereoViewResources;
import unnamed.SystemPropertiesCompat;
import unnamed.TouchPadListener;
import unnamed.ViewCallback;
import unnamed.ViewLifecycle;

public class StereoView extends ViewGroup implements GestureListener, TouchPadListener {
    /**
     * Children 0 and 1 until setStereoLayout inflates them. Inflation puts the inflated layout in
     * the stub's slot, so later lookups by index find the inflated layouts.
     */
    private ViewStub leftViewStub;
    private ViewStub rightViewStub;
    /**
     * Distance in centimetres as passed to setInterpupillaryDistance; the pixel and margin fields
     * below are derived from it in that call.
     */
    private float interpupillaryDistance;
    private int interpupillaryDistancePixel;
    /**
     * Horizontal pixel shift applied in onLayout and dispatchDraw. A positive value moves both
     * panes toward the centre; a negative value moves them apart.
     */
    private int interpupillaryDistanceMargin;
    /**
     * Half of the long physical screen side in centimetres, or a fixed 5.6 when an HDMI display is
     * found. It stays 0 if the dpi values were zero.
     */
    private float screenHalfWidthCm;
    /**
     * Read from a system property with 640 as the fallback. It is used as an integer divisor when
     * scaling interpupillaryDistancePixel.
     */
    private int deviceDensity;
    private TouchPadGestureDetector touchPadGestureDetector;
    private int stereoLayout;
    /**
     * Changes in step with popups: incremented on each accepted add and decremented on each
     * accepted remove. Zero marks the transitions that fire onPopupWindowListener.
     */
    private int popupCount;
    private ArrayList<StereoInputListener> listeners = new ArrayList<StereoInputListener>();
    private ArrayList<BasePopup> popups = new ArrayList<BasePopup>();
    /**
     * Null means the focus state is unknown, so the next updatePopupFocus2 call fires a focus
     * callback whatever the new state is.
     */
    private Boolean popupFocus = null;
    
    private ViewCallback onPopupWindowListener;
    private ViewLifecycle onPopupFocusListener;
    
	/**
	 * initDisplayMetrics must run before setInterpupillaryDistance, which reads screenHalfWidthCm
	 * and divides by deviceDensity. initViews must run before any setStereoLayout call, which
	 * inflates the stubs it creates.
	 */
	public StereoView(Context context) {
        super(context);
        initDisplayMetrics(context);
        initViews(context);
        initTouchPadGestureDetector(context);
        setInterpupillaryDistance(5.75f);
    }
    
    public StereoView(Context context, AttributeSet attrs){
        super(context, attrs);
        initDisplayMetrics(context);
        initViews(context);
        initTouchPadGestureDetector(context);
        int stereoLayoutResId = 0;
    	TypedArray a = context.obtainStyledAttributes(attrs, StereoViewResources.com_samsung_android_hmt_common_view_StereoView);
        stereoLayoutResId = a.getResourceId(StereoViewResources.com_samsung_android_hmt_common_view_StereoView_stereo_layout, 0);
        a.recycle();
        // A zero id means the attribute was absent, and setStereoLayout rejects zero, so inflation
        // is skipped.
        if (stereoLayoutResId != 0) {
        	setStereoLayout(stereoLayoutResId);
        }
        setInterpupillaryDistance(5.75f);
    }
    
    public StereoView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initDisplayMetrics(context);
        initViews(context);
        initTouchPadGestureDetector(context);
        int stereoLayoutResId = 0;
    	TypedArray a = context.obtainStyledAttributes(attrs, StereoViewResources.com_samsung_android_hmt_common_view_StereoView);
        stereoLayoutResId = a.getResourceId(StereoViewResources.com_samsung_android_hmt_common_view_StereoView_stereo_layout, 0);
        a.recycle();
        if (stereoLayoutResId != 0) {
        	setStereoLayout(stereoLayoutResId);
        }
        setInterpupillaryDistance(5.75f);
    }

	
    private void initTouchPadGestureDetector(Context context) {
        touchPadGestureDetector = new TouchPadGestureDetector(context, this);
        touchPadGestureDetector.setListener(this);
	}
    
    /**
     * Computes the physical half width from the landscape pixel width. For example, 2560 px at 577
     * dpi gives 2560/577*2.54 ≈ 11.27 cm, so the half width is about 5.63 cm.
     */
    private void initDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics realDm = new DisplayMetrics();
        display.getRealMetrics(realDm);
        
        int densityDpi = realDm.densityDpi == 0 ? 640 : realDm.densityDpi;
        // Both axes take the larger of the two reported densities, so the same dpi is used
        // whichever side is treated as width.
        float xdpi = Math.max(realDm.xdpi, realDm.ydpi);
        float ydpi = Math.max(realDm.xdpi, realDm.ydpi);
        deviceDensity = SystemPropertiesCompat.getInt("ro.sf.lcd_density", 640);
        Point realSize = new Point();

		// The size of an HDMI display, when one is found, takes precedence over the default
		// display's size.
		Display hdmiDisplay = findHdmiDisplay(context);
		if(hdmiDisplay !=null){
			hdmiDisplay.getRealSize(realSize);
			Logger.verbose("get hdmi display size realSize=" + realSize);
		}else{
			display.getRealSize(realSize);
			Logger.verbose("get default display size realSize=" + realSize);
		}
        
        int widthPixels = realSize.x;
        int heightPixels = realSize.y;
        Logger.verbose("realDm.widthPixels=" + realDm.widthPixels + " realDm.heightPixels=" + realDm.heightPixels + " realDm.densityDpi=" + realDm.densityDpi + " realDm.density=" + realDm.density + " realDm.xdpi=" + realDm.xdpi + " realDm.ydpi=" + realDm.ydpi);
        // Swaps with XOR so that widthPixels always holds the longer side and the calculation
        // works in landscape terms.
        if (widthPixels < heightPixels) {
            Logger.verbose("swap width-height");
            widthPixels ^= heightPixels;
            heightPixels ^= widthPixels;
            widthPixels ^= heightPixels;
        } else {
            float tmp = xdpi;
            xdpi = ydpi;
            ydpi = tmp;
        }
        if (hdmiDisplay != null) {
            this.screenHalfWidthCm = 5.6f;
        } else {
            if (xdpi != 0 && ydpi != 0) {
                float screenWidthCm = (widthPixels / xdpi) * 2.54f;
                float screenHeightCm = (heightPixels / ydpi) * 2.54f;
                this.screenHalfWidthCm = screenWidthCm/2.0f;
                Logger.verbose("widthPixels=" + widthPixels + " heightPixels=" + heightPixels + " xdpi=" + xdpi + " ydpi=" + ydpi + " realDm.densityDpi=" + realDm.densityDpi + " densityDpi=" + densityDpi + " mDeviceDensity=" + deviceDensity);            
                Logger.verbose("screenWidthCm=" + screenWidthCm + " screenHeightCm=" + screenHeightCm + " mScreenHalfWidthCm=" + screenHalfWidthCm);            
            } else {
                Logger.error("Fail to set default InterpupillaryDistance");
            }
        }
    }

    /**
     * Returns the first display whose name equals the name from HdmiDisplayUtils, or null when
     * none matches.
     */
    private Display findHdmiDisplay(Context context) {
		DisplayManager mDisplayManager = (DisplayManager) context
				.getSystemService(Context.DISPLAY_SERVICE);
		Display[] mDisplays = mDisplayManager.getDisplays();
		String hdmiName = HdmiDisplayUtils.getHdmiDisplayName(context);
		for (Display display : mDisplays) {
			if (display.getName().equals(hdmiName)) {
				return display;
			}
		}
        return null;
	}

	/**
	 * Focus is requested so that key events reach dispatchKeyEvent. The two stubs fill both child
	 * slots that the addView overrides allow.
	 */
	private void initViews(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        leftViewStub = new ViewStub(context);
        rightViewStub = new ViewStub(context);
        addView(leftViewStub);
        addView(rightViewStub);
        popupCount = 0;
    }
	
	/**
	 * Adding a popup that is already listed only logs a warning. The first popup fires
	 * onPopupWindowListener.show() and resets the focus state so a focus callback follows. The
	 * views are attached before the list update, and focus is recomputed last.
	 */
	public void addPopup(BasePopup popup) {
		if(!popups.contains(popup)){
			if(popupCount == 0){
				if(onPopupWindowListener !=null){
					onPopupWindowListener.show();
				}
				popupFocus = null;
			}
			popupCount++;
			addPopupViews(popup.getFlags(), popup.getFrontView(), popup.getBackView());
			popups.add(popup);
			updatePopupFocus2();
		}else{
			Logger.warn("addStereoPopup() already added. ignored!");
		}
	}
	
	/**
	 * The popup leaves the list before focus is recomputed, so it no longer counts toward focus.
	 * Removing the last popup fires create() and resets the focus state. Unknown popups only log.
	 */
	public void removePopup(BasePopup popup) {
		if(popups.contains(popup)){
			popups.remove(popup);
			updatePopupFocus2();
			removePopupViews(popup.getFlags(), popup.getFrontView(), popup.getBackView());
			popupCount--;
			if(popupCount == 0){
				if(onPopupWindowListener!=null){
					onPopupWindowListener.create();
				}
				popupFocus = null;
			}
		}else{
			Logger.warn("removeStereoPopup() already removed. ignored!");
		}
		
	}
	
	/**
	 * Focus is true when any listed popup has type 2; type 1 and other types leave it false, and
	 * so does an empty list. For example, types [1, 2] give true, and with a previous false this
	 * fires show(). The callback fires only on a change or when the state was unknown.
	 */
	private void updatePopupFocus2() {
		boolean newFocused = false;
		for (BasePopup popup : popups) {
			if (popup.getPopupType() ==1) {
				continue;
			}
			if (popup.getPopupType() == 2) {
				newFocused = true;
				break;
			}
		}
		Logger.verbose("updatePopupFocus() popupFocus="+popupFocus+ " newFocused="+newFocused);
		if(popupFocus ==null || popupFocus.booleanValue()!= newFocused){
			if(newFocused){
				if(onPopupFocusListener != null){
					onPopupFocusListener.show();
				}
			}else{
				if(onPopupFocusListener != null){
					onPopupFocusListener.create();
				}
			}
		}
		popupFocus = newFocused;
	}

    /**
     * The flags value is used as a view id inside each pane. The container with that id must exist
     * in both panes and be a FrameLayout. The front view goes into the left pane and the back view
     * into the right, each centred horizontally.
     */
    private void addPopupViews(int Flags , View frontPopup , View backPopup) {
        FrameLayout leftLayout = ((FrameLayout) getLeftView().findViewById(Flags));
        FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fparams.gravity = Gravity.CENTER_HORIZONTAL;
        leftLayout.addView(frontPopup, fparams);
        FrameLayout rightLayout = ((FrameLayout) getRightView().findViewById(Flags));
        FrameLayout.LayoutParams bparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bparams.gravity = Gravity.CENTER_HORIZONTAL;
        rightLayout.addView(backPopup, bparams);
    }
    
    /**
     * Uses the same id lookup as addPopupViews and detaches the same pair of views from each pane.
     */
    private void removePopupViews(int Flags , View frontPopup , View backPopup) {
    	ViewGroup leftLayout = ((ViewGroup) getLeftView().findViewById(Flags));
    	leftLayout.removeView(frontPopup);
    	ViewGroup rightLayout = ((ViewGroup) getRightView().findViewById(Flags));
    	rightLayout.removeView(backPopup);
    }

    /**
     * The headset hook key is consumed here and never reaches listeners or children. Other keys go
     * to a snapshot of the listeners, so a listener added during a callback does not disturb the
     * loop, and then to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.verbose("dispatchKeyEvent event=" + event);
        if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
            Logger.verbose("KEYCODE_HEADSETHOOK ignored!");
            return true;
        }
        for (StereoInputListener listener : (ArrayList<StereoInputListener>)listeners.clone()) {
        	listener.onKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns true whether or not the detector handled the event, so this view consumes every
     * touch it receives.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.verbose("onTouchEvent " + event + " mVRTouchPadGestureDetector=" + touchPadGestureDetector);
        if (touchPadGestureDetector.handleTouchEvent(event)) {
            return true;
        }
        return true;
    }

    /**
     * One child gets the full measured size. With two children each gets exactly half the width
     * and the full height; for example, 2560x1440 gives each pane 1280x1440.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.warn("onMeasure(" + widthMeasureSpec + "," + heightMeasureSpec + ")");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 1) {
            int childMeasuredWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            int childMeasuredHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
            getChildAt(0).measure(childMeasuredWidthSpec, childMeasuredHeightSpec);
        } else if (getChildCount() >= 2) {
            int childMeasuredWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth()/2, MeasureSpec.EXACTLY);
            int childMeasuredHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
            getChildAt(0).measure(childMeasuredWidthSpec, childMeasuredHeightSpec);
            getChildAt(1).measure(childMeasuredWidthSpec, childMeasuredHeightSpec);
        }
    }

    /**
     * The left pane moves right by the margin and the right pane moves left by it. For example,
     * with l=0, r=2560 and a margin of 20, the left pane spans 20..1300 and the right pane
     * 1260..2540.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.warn("onLayout(" + changed + "," + l + "," + t + "," + r + "," + b + ")");
        if (getChildCount() == 1) {
            getChildAt(0).layout(l, t, r, b);
        } else if (getChildCount() >= 2) {
            getChildAt(0).layout(l + interpupillaryDistanceMargin, t, r/2 + interpupillaryDistanceMargin, b);
            getChildAt(1).layout(l + r/2 - interpupillaryDistanceMargin, t, r  - interpupillaryDistanceMargin, b);
        }
    }

    /**
     * Draws each pane itself, translating the canvas and clipping so the panes meet at the centre
     * without overlap. For example, with width 2560 and a margin of 20, the left pane is clipped
     * to 0..1260 after a 20 px shift, covering screen 20..1280. The right pane is clipped to
     * 20..1280 after a 1260 px shift, covering screen 1280..2540.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        Logger.verbose("dispatchDraw");
        Rect clipBounds = canvas.getClipBounds();
        if (getLeftView() != null) {
            canvas.save();
            canvas.translate(interpupillaryDistanceMargin, 0);
            canvas.clipRect(clipBounds.left, clipBounds.top, clipBounds.right/2 - interpupillaryDistanceMargin, clipBounds.bottom);
            getLeftView().draw(canvas);
            canvas.restore();
        }
        if (getRightView() != null) {
            canvas.save();
            canvas.translate(getWidth()/2-interpupillaryDistanceMargin, 0);
            canvas.clipRect(clipBounds.left + interpupillaryDistanceMargin, clipBounds.top, clipBounds.right/2, clipBounds.bottom);
            getRightView().draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Recomputes the pixel distance and the margin, then requests layout and redraw so onLayout
     * and dispatchDraw use the new margin. For example, at 577 dpi with a 5.635 cm half width,
     * 5.75 cm gives a margin of (int)(((5.635-5.75)/2)/2.54*577) = -13, so the panes move apart.
     * The pixel distance is (int)(5.75/2.54*577) = 1306, scaled by densityDpi/deviceDensity.
     */
    public void setInterpupillaryDistance(float ipdCm) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics realDm = new DisplayMetrics();
        display.getRealMetrics(realDm);

        int densityDpi = realDm.densityDpi == 0 ? 640 : realDm.densityDpi;
        float xdpi = Math.max(realDm.xdpi, realDm.ydpi);
        float ydpi = Math.max(realDm.xdpi, realDm.ydpi);
        Point realSize = new Point();

		Display hdmiDisplay = findHdmiDisplay(getContext());
		if(hdmiDisplay !=null){
			hdmiDisplay.getRealSize(realSize);
			Logger.verbose("get hdmi display size realSize=" + realSize);
		}else{
			display.getRealSize(realSize);
			Logger.verbose("get default display size realSize=" + realSize);
		}
        
        int widthPixels = realSize.x;
        int heightPixels = realSize.y;
        if (widthPixels < heightPixels) {
            widthPixels ^= heightPixels;
            heightPixels ^= widthPixels;
            widthPixels ^= heightPixels;
            float tmp = xdpi;
            xdpi = ydpi;
            ydpi = tmp;
        }
        this.interpupillaryDistance = ipdCm;
        
        if (hdmiDisplay != null) {
            // With HDMI the fixed factor replaces xdpi in both formulas. The integer multiply
            // happens before the divide by deviceDensity.
            this.interpupillaryDistancePixel = (int)((ipdCm / 2.54f) * 580.571f) * densityDpi/deviceDensity;
            this.interpupillaryDistanceMargin = (int)(((this.screenHalfWidthCm - ipdCm)/2)/2.54f * 580.571f);
        } else {
            this.interpupillaryDistancePixel = (int)((ipdCm / 2.54f) * xdpi) * densityDpi/deviceDensity;
            this.interpupillaryDistanceMargin = (int)(((this.screenHalfWidthCm - ipdCm)/2)/2.54f * xdpi);
        }
        Logger.verbose("setInterpupillaryDistance interpupillaryDistance=" + ipdCm + " mInterpupillaryDistancePixel=" + interpupillaryDistancePixel + " mInterpupillaryDistanceMargin=" + interpupillaryDistanceMargin + " mScreenHalfWidthCm=" + screenHalfWidthCm);
        Logger.verbose("logical.size widthPixels=" + widthPixels + " heightPixels=" + heightPixels + " xdpi=" + xdpi + " ydpi=" + ydpi + " realDm.xdpi=" + realDm.xdpi + " realDm.ydpi=" + realDm.ydpi);
        Logger.verbose("realDm.density=" + realDm.density + " realDm.densityDpi=" + realDm.densityDpi + " densityDpi=" + densityDpi + " mDeviceDensity=" + deviceDensity);

        requestLayout();
        invalidate();
    }

    public float getInterpupillaryDistance() {
        return this.interpupillaryDistance;
    }

    public float getScreenHalfWidthCm() {
        return this.screenHalfWidthCm;
    }
    
    public int getInterpupillaryDistancePixel() {
        return this.interpupillaryDistancePixel;
    }

    public int getmInterpupillaryDistanceMargin(){
        return interpupillaryDistanceMargin;
    }
    
    /**
     * Each addView overload refuses a third child. Because the stubs already fill both slots, any
     * further add from outside throws. ViewStub inflation removes the stub before adding its
     * layout, so inflation stays within the limit.
     */
    @Override
    public void addView(View child) {
        if (getChildCount() > 1) {
            throw new IllegalStateException("VROverlayView can host only two direct child");
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 1) {
            throw new IllegalStateException("VROverlayView can host only two direct child");
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, LayoutParams params) {
        if (getChildCount() > 1) {
            throw new IllegalStateException("VROverlayView can host only two direct child");
        }
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        if (getChildCount() > 1) {
            throw new IllegalStateException("VROverlayView can host only two direct child");
        }
        super.addView(child, index, params);
    }

    /**
     * Returns null while the view has no children; dispatchDraw checks for this before drawing
     * either pane.
     */
    public View getLeftView() {
        return getChildAt(0);
    }
    public View getRightView() {
        return getChildAt(1);
    }


    /**
     * Inflates the same layout into both stubs so each pane has identical ids for addPopupViews to
     * find. Each stub leaves the hierarchy when inflated, so this can succeed only once per view.
     */
    public void setStereoLayout(int layoutId) {
        if (layoutId == 0) {
            throw new IllegalArgumentException("invalid stereoLayout");
        }
        stereoLayout = layoutId;
        leftViewStub.setLayoutResource(stereoLayout);
        leftViewStub.inflate();
        rightViewStub.setLayoutResource(stereoLayout);
        rightViewStub.inflate();
    }

	/**
	 * The same listener can be added more than once, and it then receives each event once per
	 * entry.
	 */
	public void addListener(StereoInputListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Swipe-style gestures go to each listener's onPointerEvent through a snapshot of the list.
	 * Returning false reports the gesture as not consumed.
	 */
	@Override
	public boolean onDispatch(MotionEvent event, int swipeActionType, float distanceX, float distanceY) {
		Logger.debug("onSwipe() SwipeActionType:"+swipeActionType+"event:"+event);
		for (StereoInputListener listener : (ArrayList<StereoInputListener>)listeners.clone()) {
        	listener.onPointerEvent(event, swipeActionType, distanceX, distanceY);
        }
		return false;
	}

	/**
	 * Forwards the event to each listener's onTouchEvent through a snapshot copy.
	 */
	@Override
	public boolean onTouch(MotionEvent event) {
		Logger.debug("onSingleTap()");
		for (StereoInputListener listener : (ArrayList<StereoInputListener>)listeners.clone()) {
        	listener.onTouchEvent(event);
        }
		return false;
	}

	/**
	 * Only logs; this gesture is not passed to listeners.
	 */
	@Override
	public boolean onHover(MotionEvent event) {
		Logger.debug("onLongPress() event:"+event);
		return false;
	}

	/**
	 * Only logs the event and is not forwarded to listeners.
	 */
	@Override
	public boolean onGestureStart(MotionEvent event) {
		Logger.debug("onSingleTapConfirmed() event:"+event);
		return false;
	}

	/**
	 * Only logs the event and is not forwarded to listeners.
	 */
	@Override
	public boolean onGestureEnd(MotionEvent event) {
		Logger.debug("onDoubleTap() event:"+event);
		return false;
	}

    /**
     * Holds one listener, replacing any previous one; null turns the show and create callbacks
     * off.
     */
    public void setOnPopupWindowListener(ViewCallback onPopupWindowChangeListener) {
        this.onPopupWindowListener = onPopupWindowChangeListener;
    }
    
    /**
     * Receives show() when focus turns on and create() when it turns off; null turns them off.
     */
    public void setOnPopupFocusListener(ViewLifecycle onPopupFocusChangeListener) {
        this.onPopupFocusListener = onPopupFocusChangeListener;
    }
}

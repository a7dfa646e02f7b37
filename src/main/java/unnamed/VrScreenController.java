/*
 * Runs a floating overlay window that shows a VR 2D virtual display. A TextureView's surface is
 * handed to that display, and touches on the overlay are either forwarded to it or used to move
 * and pinch-scale the window. show, dismiss, updateOrientation and scheduleWindowUpdate post
 * runnables to the given Handler, so window changes happen on its thread. Gesture callbacks build
 * up a pending offset and scale. updateWindowParams combines them with the committed position and
 * scale and clamps the result to the screen, and commitDrag makes that result the new base when a
 * gesture ends.
 */
package unnamed;

import android.app.Vr2dDisplayProperties;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.service.vr.IVrManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.InputEvent;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.samsung.android.hmt.vrsvc.R;

import java.util.Arrays;

public class VrScreenController{
	/**
	 * Base size and density of the VR 2D display, which is also the unscaled size of the
	 * TextureView and the window.
	 */
	private final int DEFAULT_BASE_WIDTH = 1280;
	private final int DEFAULT_BASE_HEIGHT = 720;
	private final int DEFAULT_BASE_DENSITY = 320;
	private final float DEFAULT_SCALE = 1.0f;

	/**
	 * Bounds on the product of committed and pinch scale in updateWindowParams.
	 */
	private final float MIN_SCALE = 0.5f;
	private final float MAX_SCALE = 2.0f;

	/**
	 * Thread that runs the show, hide, orientation and relayout runnables.
	 */
	private final Handler mHandler;
	final WindowManager mWindowManager;
	final DisplayManager mDisplayManager;

	final Context mContext;
	View mRootView;
	WindowManager.LayoutParams mLayoutParams;

	/**
	 * True while mRootView is added to the window manager; it guards show and hide against
	 * repeats.
	 */
	boolean mVisible;

	GestureDetector mDragDetector;
	ScaleGestureDetector mScaleDetector;
	GestureDetector mLongPressDetector;

	/**
	 * Static, so every instance shares one mode; each show resets it to false.
	 */
	static boolean mDraggable; // toggled by long press; when set, touches are forwarded to the VR display
	/**
	 * Committed top-left window position in screen pixels, set only by createWindow and
	 * commitDrag.
	 */
	private int mWindowX, mWindowY;
	/**
	 * Committed scale, read back from the TextureView when each gesture ends; in forward mode,
	 * touch coordinates are divided by it.
	 */
	float mScale;

	/**
	 * Pending drag offset and pinch factor of the current gesture, applied on top of the committed
	 * values until commitDrag resets them.
	 */
	float mDragOffsetX;
	float mDragOffsetY;
	float mPinchScale = 1.0f;

	private TextureView mTextureView;

	/**
	 * Wraps the TextureView's SurfaceTexture; null until the texture is available and again after
	 * it is destroyed.
	 */
	public Surface mSurface;

	private Display mDisplay;

	/**
	 * Size and density of the VR display, fixed to the defaults in the constructor.
	 */
	private int mScreenWidth, mScreenHeight, mScreenDensity;
	/**
	 * Turns on logging for each relayout in updateWindowParams.
	 */
	private boolean mDebug = false;

	private final IVrManager mVrManager;

	/**
	 * Reused buffer for the TextureView's screen position, x then y.
	 */
	private int[] mLocationOnScreen = new int[2];

	/**
	 * Id of the VR 2D display once updateSurface has found it; until then, forwarded touches are
	 * not rescaled or tagged.
	 */
	int mDisplayId = Display.INVALID_DISPLAY;

	/**
	 * Registered on show and unregistered on hide, so display changes are only tracked while the
	 * overlay is visible.
	 */
	DisplayManager.DisplayListener displayListener = new DisplayChangeListener(this);


	/**
	 * Gets the services, asks the VR manager for a 1280x720 virtual display at density 320, then
	 * builds the window without showing it.
	 */
	public VrScreenController(Context context, Handler handler){
		mContext = context;
		mHandler = handler;
		mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		mDisplayManager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
		mDisplay = mWindowManager.getDefaultDisplay();

		// Looked up by service name; if it is null, the display properties are never set.
		mVrManager = IVrManager.Stub.asInterface(ServiceManagerCompat.getService("vrmanager"));
		mScreenWidth = DEFAULT_BASE_WIDTH;
		mScreenHeight = DEFAULT_BASE_HEIGHT;
		mScreenDensity = DEFAULT_BASE_DENSITY;

		// A remote failure is logged and construction goes on, so the window is still built.
		try{
			if(mVrManager != null){
				mVrManager.setVr2dDisplayProperties(new Vr2dDisplayProperties.Builder()
													.setDimensions(DEFAULT_BASE_WIDTH, DEFAULT_BASE_HEIGHT,
																   mScreenDensity)
													.addFlags(Vr2dDisplayProperties.FLAG_VIRTUAL_DISPLAY_ENABLED)
													.build());
			}
		}catch(RemoteException e){
			Logger.error(e);
		}
		createWindow();
	}


	/**
	 * Asynchronous: the window appears only when the handler runs ShowRunnable.
	 */
	public void show(){
		Logger.info("show");
		mHandler.post(new ShowRunnable(this));
	}

	/**
	 * Only logs the orientation and the current rotation, through the handler.
	 */
	public void updateOrientation(final int orientation){
		Logger.info("updateOrientation orientation=" + orientation);
		mHandler.post(new OrientationRunnable(this, orientation));
	}

	/**
	 * The hide is posted, but the input forwarder is dropped at once, so forward-mode touches
	 * return false until updateSurface runs again.
	 */
	public void dismiss(){
		Logger.info("dismiss");
		mHandler.post(new HideRunnable(this));
		if(mInputForwarder != null){
			mInputForwarder = null;
		}
	}


	/**
	 * Each listener is created once and holds this controller, so the detectors built in
	 * createWindow all act on the same state.
	 */
	private final View.OnTouchListener touchListener = new TouchHandler(this);
	private final GestureDetector.OnGestureListener dragListener = new DragGestureListener(this);
	private final GestureDetector.OnGestureListener longPressListener = new LongPressListener(this);
	private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new  PinchScaleListener(this);



	/**
	 * Inflates the overlay, wires the touch, focus and surface listeners, builds the three gesture
	 * detectors, and prepares layout params at the unscaled size with the window at the top-left
	 * corner; it does not add the window.
	 */
	public void createWindow(){
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.screen, null);

		mRootView.setOnTouchListener(touchListener);
		mRootView.setOnFocusChangeListener(new FocusChangeHandler(this));

		mTextureView = (TextureView)mRootView.findViewById(R.id.texture_view);

		// Scaling about the top-left corner keeps the scaled content at the window's origin while
		// updateWindowParams resizes the window to match.
		mTextureView.setPivotX(0);
		mTextureView.setPivotY(0);
		mTextureView.getLayoutParams().width = mScreenWidth;
		mTextureView.getLayoutParams().height = mScreenHeight;

		// 设置透明
		mTextureView.setOpaque(false);

		mTextureView.setSurfaceTextureListener(surfaceListener);

		mDragDetector = new GestureDetector(mContext, dragListener);

		mLongPressDetector = new GestureDetector(mContext, longPressListener);

		mScaleDetector = new ScaleGestureDetector(mContext, scaleListener);

		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mLayoutParams.width = mScreenWidth;
		mLayoutParams.height = mScreenHeight;

		// Not touch-modal, so touches outside the overlay reach the windows behind it; the layout
		// flags let it be placed in full-screen coordinates.
		mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
			| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
			| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
			| WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
			;
		// 设置类型
		setWindowType();

		mLayoutParams.setTitle("Screen VR window");
		// 设置包名
		mLayoutParams.packageName = mContext.getPackageName();
		//不要窗口动画
		mLayoutParams.windowAnimations = 0;

		// 设置显示的初始位置了
		mWindowX = 0;
		mWindowY = 0;
		// Starts unscaled, so the first relayout gives a 1280x720 window unless a pinch has
		// happened.
		mScale = DEFAULT_SCALE;
	}

	private void setWindowType(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}else{
			mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		}
	}

	/**
	 * Posted rather than run directly, so each gesture callback queues one relayout on the handler
	 * thread.
	 */
	public void scheduleWindowUpdate(){
		mHandler.post(new UpdateWindowRunnable(this));
	}

	/**
	 * Clamps committed times pinch scale to 0.5..2.0, then clamps the offset position so the
	 * scaled window stays on screen. Example: scale 1 and pinch 3 give 2.0, so 1280x720 becomes
	 * 2560x1440; on a 1920x1080 screen maxX is -640, and x ends up at 0.
	 */
	final void updateWindowParams(){
		float totalScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * mPinchScale));

		Point size = new Point();
		mDisplay.getSize(size);
		int screenWidth = size.x;
		int screenHeight = size.y;

		int scaledWidth = (int)(mScreenWidth * totalScale);
		int scaledHeight = (int)(mScreenHeight * totalScale);

		int targetX = (int)(mWindowX + mDragOffsetX);
		int targetY = (int)(mWindowY + mDragOffsetY);

		int maxX = screenWidth - scaledWidth;
		int maxY = screenHeight - scaledHeight;

		// The upper bound is applied first, so a window larger than the screen is pinned to the
		// left or top edge.
		targetX = Math.max(0, Math.min(targetX, maxX));
		targetY = Math.max(0, Math.min(targetY, maxY));

		if(mDebug){
			Logger.info("updateWindowParams: , x=" + targetX + ", y=" + targetY + ", width=" + scaledWidth + ", height=" + scaledHeight + " scale=" + totalScale);
		}

		// The TextureView keeps its 1280x720 layout and is scaled only visually, while the window
		// itself takes the scaled size to fit it.
		mTextureView.setScaleX(totalScale);
		mTextureView.setScaleY(totalScale);
		mTextureView.getLayoutParams().width = mScreenWidth;
		mTextureView.getLayoutParams().height = mScreenHeight;
		mLayoutParams.x = targetX;
		mLayoutParams.y = targetY;
		mLayoutParams.width = scaledWidth;
		mLayoutParams.height = scaledHeight;
	}

	/**
	 * Reads back the values the last relayout applied, so the clamped position and scale become
	 * the new base; any pending movement that no relayout has applied yet is discarded by the
	 * reset.
	 */
	final void commitDrag(){
		mWindowX = mLayoutParams.x;
		mWindowY = mLayoutParams.y;
		mScale = mTextureView.getScaleX();
		resetDragOffsets();
	}

	private void resetDragOffsets(){
		mDragOffsetX = 0;
		mDragOffsetY = 0;
		mPinchScale = 1.0f;
	}

	/**
	 * Sends the TextureView's on-screen rectangle to updateTapExcludeRegion, keyed by this
	 * controller's hashCode; runs when the texture appears or resizes and each time the surface is
	 * sent.
	 */
	public void updateLocation(){
		mTextureView.getLocationOnScreen(mLocationOnScreen);
		Logger.info("updateLocation mLocationOnScreen=" + Arrays.toString(mLocationOnScreen));

		WindowSessionCompat.updateTapExcludeRegion(WindowManagerGlobalReflector.getWindowSession(), ViewCompat.getWindow(mTextureView),
												hashCode(), mLocationOnScreen[0], mLocationOnScreen[1], 
												mTextureView.getWidth(), mTextureView.getHeight());

	}

	/**
	 * Returns the first display named exactly "VR 2D Display", or null if there is none yet.
	 */
	public Display findVrDisplay(){
		Display[] displays = mDisplayManager.getDisplays();
		for(Display display : displays){
			if("VR 2D Display".equals(display.getName())){
				return display;
			}

		}
		return null;
	}

	/**
	 * Hands mSurface to the VR 2D display and sets up input forwarding; it does nothing until both
	 * the display and the surface exist, which is why both the texture callback and the display
	 * listener call it.
	 */
	public void updateSurface(){
		Logger.verboseCaller("updateSurface");
		Display vr2dDisplay = findVrDisplay();
	
		if(vr2dDisplay == null){
			return;
		}
		if(mSurface == null){
			return;
		}
		
		// Set before the forwarder is created, so forwarded touches are rescaled and tagged with
		// this id.
		mDisplayId = vr2dDisplay.getDisplayId();

		updateLocation();

		int displayId = vr2dDisplay.getDisplayId();
		
		Object drmsService = WindowManagerGlobalReflector.getWindowManagerService();
		
		Logger.info("dontOverrideDisplayInfo displayId=" + displayId);
		
		WindowManagerDisplayCompat.dontOverrideDisplayInfo(drmsService, displayId);
		
		Logger.info("createInputForwarder displayId=" + displayId);
		// Each call replaces any earlier forwarder.
		mInputForwarder = InputManagerCompat.createInputForwarder(InputManagerCompat.getInstance(), displayId);

		// Newer SDKs take the surface through the VR manager service; older ones receive it as an
		// extra in a broadcast.
		if(SdkVersionChecks.isAtLeastSdk220000()){
			// 高于SDK220000
			GearVrManagerLocal.setVr2dSurface(mContext.getSystemService(VrManagerHelper.vrManagerServiceName), mSurface);
		}else{
			Intent intent = new Intent("com.android.server.vr.Vr2dDisplay.SET_SURFACE");
			intent.putExtra("com.android.server.vr.Vr2dDisplay.EXTRA_SURFACE", mSurface);
			mContext.sendBroadcast(intent);
		}
		Logger.info("set surface=" + mSurface);
		Logger.info("vr2dDisplay=" + vr2dDisplay + " mSurface=" + mSurface);
	}

	private final TextureView.SurfaceTextureListener surfaceListener = new SurfaceTextureHandler(this);

	/**
	 * Created in updateSurface and cleared by dismiss; while it is null, no input is forwarded.
	 */
	private Object mInputForwarder;


	/**
	 * Returns false when there is no forwarder or forwarding throws, so the touch is then reported
	 * as unhandled.
	 */
	boolean dispatchInputEvent(final InputEvent event){
		if(mInputForwarder != null){
			try{
				return InputForwarder.forwardEvent(mInputForwarder, event);
			}catch(RemoteException e){
				Logger.error(e);
			}
		}
		return false;
	}

}

/*
 * Draws the drone control screen on a SurfaceView and routes multi-touch input to its on-screen
 * widgets. surfaceCreated builds the widget list and starts RenderLoop, which calls drawFrame
 * about 60 times a second. surfaceChanged rescales the background and sizes the video overlay;
 * surfaceDestroyed stops the loops and releases everything. Touches are bound per pointer id in
 * touchMap from down to up. startVideo runs a VideoLoop that feeds frames into the overlay, and
 * the static sendEnabled flag tells SignalSender whether to keep sending.
 */
package cn.jalsario.wifidrone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.jalsario.wifidrone.util.DroneLink;
import cn.jalsario.wifidrone.activity.ControlActivity;
import cn.jalsario.wifidrone.activity.R;
import cn.jalsario.wifidrone.activity.WifiDrone;
import cn.jalsario.wifidrone.view.clock.ClockOverlay;
import cn.jalsario.wifidrone.view.clock.JoystickView;
import cn.jalsario.wifidrone.view.clock.SliderView;
import cn.jalsario.wifidrone.view.clock.StepperView;
import cn.jalsario.wifidrone.view.clock.ToggleButtonView;
import cn.jalsario.wifidrone.view.controls.ConnectButton;
import cn.jalsario.wifidrone.view.controls.DirectionPad;
import cn.jalsario.wifidrone.view.controls.LeftAdjustButton;
import cn.jalsario.wifidrone.view.controls.MicroAdjustBar;
import cn.jalsario.wifidrone.view.controls.RightAdjustButton;
import cn.jalsario.wifidrone.view.controls.SettingButton;
import cn.jalsario.wifidrone.view.controls.SnapshotButton;
import cn.jalsario.wifidrone.view.controls.SwitchButton;
import cn.jalsario.wifidrone.view.controls.ThrottlePad;
import cn.jalsario.wifidrone.view.controls.VideoButton;
import cn.jalsario.wifidrone.view.controls.VideoFrame;
import cn.jalsario.wifidrone.view.controls.ZoomButton;
import cn.jalsario.wifidrone.view.widget.ViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频Overlay控制面板（解释控制事件） 
 */
public class ControlPanel extends SurfaceView implements SurfaceHolder.Callback {
	
    /**
     * Both stay null until surfaceChanged sets them.
     */
    private Rect srcRect;
    private Rect dstRect;
    
    /**
     * Static and volatile so SignalSender's thread sees changes made on the UI thread. When it
     * reads false it calls stopSending, which ends its send loop, so setting it back to true does
     * not restart that same sender.
     */
    public static volatile Boolean sendEnabled = true;
    
    private Bitmap background;
    /**
     * Decoded afresh on every surfaceChanged, then scaled.
     */
    private int backgroundResId;
    /**
     * Drawn from index 0 upward and hit-tested from the end downward, so a widget added later
     * draws on top and gets the first chance at a touch.
     */
    private List<ViewItem> controls;
    /**
     * Maps a pointer id to the widget that accepted that pointer's down. Moves go to that widget
     * and the up removes the entry, so a finger stays bound to its widget even after it leaves the
     * widget's area.
     */
    private Map<Integer, ViewItem> touchMap;
    private Thread renderThread;
    private Thread videoThread;
    /**
     * Read by RenderLoop on its own thread; clearing it ends that loop.
     */
    boolean running;
    /**
     * Read by VideoLoop; clearing it ends that loop.
     */
    boolean videoRunning;
    private JoystickView joystickWidget;
    private SliderView throttleWidget;
    private StepperView microAdjustWidget;
    private Context context;
    ClockOverlay videoOverlay;
    /**
     * Written by VideoLoop with the latest frame from the current drone.
     */
    Bitmap videoFrame;
    /**
     * Also the lock that keeps drawFrame and the background swap in surfaceChanged from
     * overlapping.
     */
    SurfaceHolder holder = null;

    private ToggleButtonView switchWidget;
    private ToggleButtonView zoomWidget;
    private ToggleButtonView rightAdjustWidget;
    private ToggleButtonView snapshotWidget;
    private ToggleButtonView leftAdjustWidget;
    private ToggleButtonView videoWidget;
    private ToggleButtonView settingWidget;

    private ToggleButtonView connectWidget;
    
    public ControlPanel(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        
        // Registers this panel with ControlActivity during construction, before the surface
        // exists.
        ControlActivity.setControlPanel(this);
        
        backgroundResId = R.drawable.controlbg;
        holder = this.getHolder();
        // The surface callbacks below drive the widget lifecycle and the render thread.
        holder.addCallback(this);
        setFocusable(true);
        
        // Created once for the view's life, unlike controls, which is rebuilt with each surface.
        touchMap = new HashMap<>();
        this.context = context;
    }

    /*
     * 禁用信号发送
     */
    public static void disableSending(){
    	sendEnabled = false;
    }
    
    /*
     * 启动发送
     */
    public static void enableSending(){
    	sendEnabled = true;
    }
    
    /**
     * 释放DroneLink控制权
     */
    public static void releaseDroneLock(){
    	DroneLink.setLocked(false);
    }
    
    protected final void drawFrame() {
    	
        // lockCanvas can return null when the surface is not ready; the NullPointerException that
        // follows is swallowed, and the finally block then skips the unlock.
        final Canvas graphic = this.holder.lockCanvas();

        synchronized (this.holder) {
            try {
                // Turns on anti-aliasing and bitmap filtering for every draw on this canvas.
                graphic.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                graphic.drawBitmap(background, srcRect, dstRect, null);
                
                // Widgets are drawn in list order, so later entries cover earlier ones.
                for (ViewItem control : this.controls) {
                    control.draw(graphic);
                }
            
            } catch (NullPointerException ignore) {
            } finally {
                if (graphic != null) {
                    // Posting in finally hands the canvas back even when drawing threw partway
                    // through.
                    this.holder.unlockCanvasAndPost(graphic);
                }
            }
        }
    }

    public final List<ViewItem> getControls() {
        return this.controls;
    }

    public final void startVideo(){
    	// Video starts only when a current drone exists; otherwise it only logs.
    	if(WifiDrone.getCurrentDrone()!=null){
    		videoRunning = true;
        	videoThread = new Thread(new VideoLoop(this));
            videoThread.start();
    	}else{
    		System.out.println("Video fail to start");
    	}
    }
    
    public final void stopVideo(){
    	// VideoLoop sees the cleared flag on its next check, then recycles the last frame and
    	// updates the overlay.
    	videoRunning = false;
    }
    
    /*
     * 将触摸事件分发给按下位置的控件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
        final int motion = event.getAction();
        // For a second finger going down, getAction() is 0x0105. Masking with ACTION_MASK gives 5
        // (ACTION_POINTER_DOWN), and the shift in the pointer branches gives index 1.
        final int idx = motion & MotionEvent.ACTION_MASK;
        
        if (idx == MotionEvent.ACTION_DOWN || idx == MotionEvent.ACTION_POINTER_DOWN) {
        	
        	 final int pointerId;
             if (idx == MotionEvent.ACTION_DOWN) {
                 pointerId = event.getPointerId(0);
             } else {
                 // For a pointer-down event the action's upper bits carry the pointer index; the
                 // map is keyed by the finger's id at that index, which stays the same while it is down.
                 pointerId = event.getPointerId(motion >> MotionEvent.ACTION_POINTER_ID_SHIFT);
             }
             // We have a new pointer. Lets add it to the list of pointers
             
             int pointerIndex = event.findPointerIndex(pointerId);
             
             // With a single pointer its index is always 0, so index 0 is used directly.
             if(event.getPointerCount()==1){
            	 pointerIndex = 0;
             }
            
             final int x = (int) event.getX(pointerIndex);
             final int y = (int) event.getY(pointerIndex);
             
             // Hit-testing from the top of the list: the first widget whose onTouch accepts the
             // point takes the pointer. If none accepts it, the pointer stays unmapped and its
             // later moves and up are ignored.
             for (int i = controls.size() - 1; i >= 0; i--) {
                 if (controls.get(i).onTouch(x, y)) {
                     touchMap.put(pointerId, controls.get(i));
                     break;
                 }
             }
        }else{
	        if(idx == MotionEvent.ACTION_UP || idx== MotionEvent.ACTION_POINTER_UP){
	        	int pointerId;
	        	if(idx== MotionEvent.ACTION_UP){
	        		pointerId = event.getPointerId(0);
	        	}else{
	        		pointerId = event.getPointerId(motion >> MotionEvent.ACTION_POINTER_ID_SHIFT);
	        	}
                int pointerIndex = event.findPointerIndex(pointerId);
                if(event.getPointerCount()==1){
               	 pointerIndex = 0;
                }
            
                final int x = (int) event.getX(pointerIndex);
                final int y = (int) event.getY(pointerIndex);
                
                // Removing the entry frees the id, so a later finger given the same id starts
                // unbound.
                final ViewItem widget = touchMap.remove(pointerId);
                
                if (widget != null) {
                   widget.onTouchUp(x, y);
                }
	        }else if (idx == MotionEvent.ACTION_MOVE) {
	            // Each pointer in a move event is handled by index i and looked up by its id, so
	            // every finger drives only its own widget.
	            for (int i = 0;			
	            		i < event.getPointerCount();
	                    i++) {
	            		
	                final int pointerId = event.getPointerId(i);
	                final int x = (int) event.getX(i);
	                final int y = (int) event.getY(i);

	                final ViewItem widget = this.touchMap.get(pointerId);
	                
	                if (widget != null) {
	                    // onLongPress is called on every move of a bound pointer, not after a
	                    // delay.
	                    widget.onLongPress(x, y);
	                }
	            }
	        } 
        }
        // Returning true consumes every event, so the view keeps getting the rest of each gesture.
        return true;
    }    

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    	
    	 // The old scaled background is recycled before it is replaced, which frees its memory on
    	 // every size change; both happen under the holder's lock, so no frame is drawing it.
         synchronized (this.holder) {
             if (this.background != null) {
                 this.background.recycle();
             }
             final Bitmap original = BitmapFactory.decodeResource(getResources(), this.backgroundResId);
             // The scaled copy matches the view's current size, so drawFrame can draw it
             // one-to-one.
             this.background = Bitmap.createScaledBitmap(original, getWidth(), getHeight(), true);
         
             if (original != null) {
                 original.recycle();
             }
         }
         
         this.dstRect = new Rect();
         this.dstRect.left = 0;
         this.dstRect.top = 0;
         // The destination covers the new surface width and height, and the source covers the
         // whole scaled bitmap.
         this.dstRect.right = width;
         this.dstRect.bottom = height;
         this.srcRect = new Rect();
         this.srcRect.top = 0;
         this.srcRect.left = 0;
         this.srcRect.bottom = background.getHeight();
         this.srcRect.right = background.getWidth();
         
         // Relies on surfaceCreated having made videoOverlay; the video overlay is set to fill the
         // whole surface.
         this.videoOverlay.setExpandedBounds(new Rect(0, 0, width, height));
    	System.out.println("control pannel surface changed");
    }


	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
        // A fresh list on each surface creation; surfaceDestroyed released and cleared the
        // previous one.
        this.controls = new ArrayList();
        
   
        // The overlay first takes the view size at creation; surfaceChanged later sets its
        // expanded bounds to the full surface.
        VideoFrame videoFrame = new VideoFrame(getWidth(), getHeight());
        this.videoOverlay = new ClockOverlay(context, videoFrame);
        
        // Added first, so the video overlay draws beneath every button and is the last widget
        // hit-tested.
        this.controls.add(this.videoOverlay);
        MicroAdjustBar microAdjustBarNode = new MicroAdjustBar();
        this.microAdjustWidget = new StepperView(context, microAdjustBarNode);
        this.controls.add(this.microAdjustWidget);
        // The left and right adjust buttons are both built on the same stepper widget.
        LeftAdjustButton leftAdjustButtonNode = new LeftAdjustButton(this.microAdjustWidget);
        this.leftAdjustWidget = new ToggleButtonView(context, leftAdjustButtonNode);
        this.controls.add(this.leftAdjustWidget);
        RightAdjustButton rightAdjustButtonNode = new RightAdjustButton(this.microAdjustWidget);
        this.rightAdjustWidget = new ToggleButtonView(context, rightAdjustButtonNode);
        this.controls.add(this.rightAdjustWidget);
        
        SwitchButton switchButtonNode = new SwitchButton(this);
        // switchWidget is never put into controls, so it is neither drawn nor touchable here.
        this.switchWidget = new ToggleButtonView(context, switchButtonNode);
        
        SettingButton settingButtonNode = new SettingButton();
        this.settingWidget = new ToggleButtonView(context, settingButtonNode);
        this.controls.add(this.settingWidget);
        
        // The snapshot, video and zoom buttons are each built on the video overlay.
        SnapshotButton snapshotButtonNode = new SnapshotButton(this.videoOverlay);
        this.snapshotWidget = new ToggleButtonView(context, snapshotButtonNode);
        this.controls.add(this.snapshotWidget);
        VideoButton videoButtonNode = new VideoButton(this.videoOverlay);
        this.videoWidget = new ToggleButtonView(context, videoButtonNode);
        this.controls.add(this.videoWidget);
        
        ZoomButton zoomButtonNode = new ZoomButton(this.videoOverlay);
        this.zoomWidget = new ToggleButtonView(context, zoomButtonNode);
        this.controls.add(this.zoomWidget);
        
        DirectionPad directionPadNode = new DirectionPad();
        this.joystickWidget = new JoystickView(context, directionPadNode);
        ThrottlePad throttlePadNode = new ThrottlePad();
        this.throttleWidget = new SliderView(context, throttlePadNode);

        // Throttle and joystick are added after the buttons, so they draw above them and are
        // hit-tested before them.
        this.controls.add(this.throttleWidget);
        this.controls.add(this.joystickWidget);
        
        ConnectButton connectButtonNode = new ConnectButton(this);

        // ConnectButton gets its two widget groups and its listeners before it is wrapped; it is
        // added last, so it draws topmost and gets the first chance at every touch.
        connectButtonNode.addFirstGroupMember(this.settingWidget);
        connectButtonNode.addSecondGroupMember(this.videoWidget).addSecondGroupMember(this.snapshotWidget).addSecondGroupMember(this.zoomWidget);
        connectButtonNode.addListener(this.throttleWidget).addListener(this.microAdjustWidget).addListener(this.videoOverlay);

        this.connectWidget = new ToggleButtonView(context, connectButtonNode);
        this.controls.add(this.connectWidget);

        // running must be true before the thread starts, or RenderLoop would see false and exit at
        // once.
        this.running = true;
        // Video stays off until startVideo is called.
        this.videoRunning = false;
        
        this.renderThread = new Thread(new RenderLoop(this));
        this.renderThread.start();
        
        System.out.println("control pannel surface created");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// Clearing the flags ends both loops; the render thread is joined, so no frame is still
		// drawing during the release.
		this.running = false;
		this.videoRunning = false;
		try {
			this.renderThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
        // Widgets are released in reverse of the order they were added.
        for (int i = controls.size() - 1; i >= 0; i--) {
            controls.get(i).release();
        }
        controls.clear();        
        
        if (joystickWidget != null) {
            joystickWidget.release();
        }
        if (throttleWidget != null) {
        	throttleWidget.release();
        }
        
        
        if (background != null) {
            background.recycle();
        }
        
        System.out.println("control pannel surface destroyed");
		
	}
	
	
}

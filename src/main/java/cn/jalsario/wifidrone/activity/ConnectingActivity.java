/*
 * Shows an animated connecting screen while a background ConnectionChecker tries to reach the
 * drone's video stream, then moves to the control screen or shows failure images. A Timer runs
 * ImageCycleTask every 500 ms. The task and the checker both post numbered messages to
 * ConnectingHandler, which makes all view changes on the main thread. The activity's fields are
 * the shared state: the checker reads connectUrl and sets the connecting and connected flags, and
 * the handler reads the image views, the id arrays and animationIndex.
 */
package cn.jalsario.wifidrone.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.jalsario.drone.client.DroneClient;
import cn.jalsario.wifidrone.common.StreamSettings;
import cn.jalsario.wifidrone.util.DroneLink;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectingActivity extends WifiDrone implements View.OnClickListener {
    
	private String resolutionPath;
    private String ratePath;
	private Context context;

	ImageView leftImage;
    ImageView rightImage;
    ImageView connectImage;
    ImageView connectResultImage1;
    ImageView connectResultImage2;

    int[] leftImageIds;
    int[] rightImageIds;
    int[] connectingImageIds;
    int animationIndex = 0;   
    /**
     * Written on the checker thread and read by onClick on the main thread: connecting is true
     * while an attempt runs, and connected is true after one succeeds.
     */
    volatile boolean connecting;
	volatile boolean connected;	

	String connectUrl;
    
    private ImageView wifiConnectionImage;

    private TimerTask animationTask;
	private Timer animationTimer;
    private Thread connectThread;

	
    Handler handler = new ConnectingHandler(this);
    
    private void startAnimation() {
        // The null check stops a second Timer from starting; frames change after 500 ms and then
        // every 500 ms.
        if (animationTimer == null) {
            animationTask = new ImageCycleTask(this);
            animationTimer = new Timer();
            animationTimer.schedule(animationTask, 500, 500);         
        }
    }

    public final void stopAnimation() {
        if (animationTimer != null) {
            // A cancelled Timer cannot be scheduled again, so it is dropped and startAnimation
            // makes a new one; this runs on the checker thread.
            animationTimer.cancel();
            animationTimer = null;
        }
        if (animationTask != null) {
        	animationTask = null;
        }
    }

    @Override
    public void onClick(View imageView) {    	
    	// A tap starts a new attempt only when the last checker thread has ended, no attempt is
    	// running and none has succeeded, so there is never more than one checker thread.
    	if (!connectThread.isAlive() && (!connecting) && (!connected)) {
	    	Message m = new Message();
	    	// Code 3 tells the handler to clear the failure images left by the last attempt.
	    	m.what = 3;
	    	handler.sendMessage(m);
            startAnimation();
	    	connectThread = new Thread(new ConnectionChecker(this));
	    	connectThread.start();
    	}    	 
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		this.setContentView(R.layout.connectlayout);     

        resolutionPath = "/videostream.cgi?resolution="; 
        ratePath = "&rate="; 

		context = this;
        leftImage = (ImageView) findViewById(R.id.imgconleft);
        rightImage = (ImageView) findViewById(R.id.imgconright);
        connectImage = (ImageView) findViewById(R.id.imgconnect);
        connectResultImage1 = (ImageView) findViewById(R.id.imgconnectresult01);
        connectResultImage2 = (ImageView) findViewById(R.id.imgconnectresult02);
        wifiConnectionImage = (ImageView) findViewById(R.id.imgwificonnection);
        connectResultImage1.setImageDrawable(null);
        connectResultImage2.setImageDrawable(null);

        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        connectImage.setOnClickListener(this);
        connectResultImage1.setOnClickListener(this);
        connectResultImage2.setOnClickListener(this);
        wifiConnectionImage.setOnClickListener(this);
    
        leftImageIds = new int[] {R.drawable.imgleft0,R.drawable.imgleft1,R.drawable.imgleft2,R.drawable.imgleft3};
        rightImageIds = new int[] {R.drawable.imgright0,R.drawable.imgright1,R.drawable.imgright2,R.drawable.imgright3};
        connectingImageIds = new int[] {R.drawable.imgconnecting0,R.drawable.imgconnecting1,R.drawable.imgconnecting2,R.drawable.imgconnecting3};  
        
        connected = false;
        // Set before the first checker starts, so taps during this first attempt are ignored.
        connecting = true;
        
        connectUrl = new StringBuilder("http://").append(DroneLink.address).append(resolutionPath).append(StreamSettings.resolution).append(ratePath).append(StreamSettings.frameRate).toString();      
        System.out.println("connectactivity string = " + connectUrl);
        
        //Init the Drone Client
        DroneClient.init();
        startAnimation();
        
        // The client is initialised above, before this thread starts calling DroneClient.connect.
        connectThread = new Thread(new ConnectionChecker(this));
        connectThread.start();
    	 
    }
   
}

/*
 * Settings screen that reads the drone's wireless name and channel from its wconfig.cgi endpoint,
 * shows them with the stored frame rate, and writes the edited values back. onCreate fetches the
 * config and parses it into the fields. Spinner listeners copy each selection into channel and
 * StreamSettings. onClick builds the save URL from those values and goes to the connecting screen.
 * Network calls go through fetchResponse, which yields a response only for HTTP 200.
 */
package cn.jalsario.wifidrone.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import cn.jalsario.wifidrone.common.StreamSettings;
import cn.jalsario.wifidrone.util.DroneLink;
import cn.jalsario.wifidrone.receiver.WifiStateReceiver;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SettingActivity extends WifiDrone implements View.OnClickListener {

	/**
	 * Replaced by a new client on every fetchResponse call, including the call made from the save
	 * thread.
	 */
	private DefaultHttpClient httpClient;

	private String requestUrl;
	private String ssid;
	String channel;

	private String configPath;
	private String ssidKey;
	private String channelKey;
	private String queryStart;
	private String paramSeparator;
	private String lineEnding;

	String channelTag;
	String frameRateTag;
	private String okTag;

	/**
	 * channelValues and the two frame-rate arrays come from resources and are indexed by spinner
	 * position, so each must match its spinner's item order.
	 */
	String[] channelValues;
	int[] frameRateValues;
	int[] frameRateLabels;

	private EditText ssidEditText;
	private Spinner channelSpinner;
	private Spinner frameRateSpinner;
	private ImageView okButton;

	/**
	 * Case-insensitive linear search; no match, including a null target, gives 0, the first
	 * spinner item.
	 */
	private static int findIndex(String[] arr, String targetValue) {
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].equalsIgnoreCase(targetValue))
				return i;
		}
		return 0;
	}

	/**
	 * Returns the response only for status 200. Any other status, or any exception, which is
	 * logged, gives null, so callers see a single failure value.
	 */
	private HttpResponse fetchResponse(String url) {

		try {
			httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(new HttpGet(URI.create(url)));
			int httpResponseResult = response.getStatusLine().getStatusCode();

			if (httpResponseResult == HttpStatus.SC_OK) {
				return response;
			}
		} catch (Exception e) {
			System.out.println("Setting Activity connect exception=" + e.getMessage());
		}
		return null;
	}

	/**
	 * Returns the text after the first element that starts with targetPrefix, ignoring case; for
	 * example, channel= in [ssid=Drone, channel=6] gives 6. An element must be longer than the
	 * prefix, so an empty value is skipped and can give null.
	 */
	private static String findValueAfterPrefix(String[] arr, String targetPrefix) {
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].length() > targetPrefix.length()) {
				String prefixPart = arr[i].substring(0, targetPrefix.length());
				if (prefixPart.equalsIgnoreCase(targetPrefix)) {
					return arr[i].substring(targetPrefix.length());
				}
			}
		}
		return null;
	}

	private String fetchConfig() {
		String configText = null;
		// Also kept in requestUrl, which onClick later overwrites with the save URL.
		requestUrl = new StringBuilder("http://").append(DroneLink.address).append(configPath).toString();
		HttpResponse response = fetchResponse(requestUrl);
		if (response != null) {
			try {				
				// Line endings are stripped so the last value carries no trailing CR LF; for
				// example, ssid=Drone&channel=6\r\n becomes ssid=Drone&channel=6. A failed read
				// returns null.
				configText = EntityUtils.toString(response.getEntity()).replaceAll(lineEnding, "");
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return configText;
	}
	
	@Override
	public void onClick(View button) {
		// Clicked views are told apart by their tag, matched against tag_okbutton ignoring case;
		// any other tag does nothing.
		String tag = button.getTag().toString();
		if (tag.equalsIgnoreCase(okTag)) {
			// The SSID text is URL encoded and the channel appended as it is, e.g.
			// "/wconfig.cgi?ssid=My%20Drone&channel=6".
			requestUrl = new StringBuilder("http://").append(DroneLink.address).append(configPath).
						append(queryStart).append(ssidKey).append(Uri.encode(ssidEditText.getText().toString())).
						append(paramSeparator).append(channelKey).append(channel).toString();
			System.out.println("connstring[" + requestUrl + "]");
	        
			// Sent on its own thread, as Android allows no network on the main thread. The result
			// is ignored; the connecting screen runs whether or not the device accepted the change.
			final String saveUrl = requestUrl;
			new Thread(() -> fetchResponse(saveUrl)).start();
			// The connecting screen builds its stream URL from StreamSettings, so a frame rate
			// picked here takes effect there.
			startActivity(new Intent(SettingActivity.this, ConnectingActivity.class));
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

   
    private WifiStateReceiver wifiStateReceiver = new WifiStateReceiver();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settinglayout);

		// request pattern
		configPath 		= "/wconfig.cgi";
		ssidKey 		= "ssid=";
		channelKey 		= "channel=";
		queryStart 		= "?";
		paramSeparator 	= "&";
		// replaceAll and split treat these strings as regular expressions; none of them contains a
		// special regex character.
		lineEnding 		= "\r\n";

		ssidEditText 		= (EditText) findViewById(R.id.edittext_ssid);
		channelSpinner 		= (Spinner)  findViewById(R.id.spinner_channel);
		frameRateSpinner 	= (Spinner)  findViewById(R.id.spinner_framerate);
		okButton 			= (ImageView) findViewById(R.id.imgokbtn);

		Resources resources = getResources();
		channelValues		= resources.getStringArray(R.array.channel_value);			//values for setting the channel
		frameRateValues 	= resources.getIntArray(R.array.framerate_value);
		frameRateLabels     = resources.getIntArray(R.array.framerate);
		channelTag 			= resources.getString(R.string.tag_channel);
		frameRateTag 		= resources.getString(R.string.tag_framerate);
		okTag 				= resources.getString(R.string.tag_okbutton);

		// Listeners are set before the selections below, so selection changes, including those
		// made in onCreate, update channel and StreamSettings.
		channelSpinner.setOnItemSelectedListener(new ChannelSelectionListener(this));
		frameRateSpinner.setOnItemSelectedListener(new FrameRateSelectionListener(this));
		okButton.setOnClickListener(this);

		// Android allows no network on the main thread, so the config is fetched on its own thread,
		// which onCreate waits for. If it fails, the fields keep their layout defaults.
		final String[] fetched = new String[1];
		Thread fetcher = new Thread(() -> fetched[0] = fetchConfig());
		fetcher.start();
		try {
			fetcher.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		String wpaString = fetched[0];
		// The frame-rate spinner depends only on StreamSettings, yet it too is left at its default
		// when the fetch fails.
		if (wpaString != null) {
			String[] configArray = wpaString.split(paramSeparator);//divide the config info by &
			ssid 	= findValueAfterPrefix(configArray, ssidKey);//get info after ssid=
			channel = findValueAfterPrefix(configArray, channelKey);//get info after channel=

			// Set up the Content
			ssidEditText.setText(ssid);
			// An unknown or missing channel selects item 0.
			channelSpinner.setSelection(findIndex(channelValues, channel));
			// position of the current frame rate, 0 if not found
			int frameRatePosition = 0;
			// Linear search for the stored frame rate among the resource values; the first match
			// wins.
			for (int i = 0; i < frameRateValues.length; i++) {
				if (StreamSettings.frameRate == frameRateValues[i]) {
					frameRatePosition = i;
					break;
				}
			}
			frameRateSpinner.setSelection(frameRatePosition);

			System.out.println("channel =" + channel + ";pos = " + findIndex(channelValues, channel));
		}
	}

	@Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(wifiStateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
		registerReceiver(wifiStateReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
}

/*
 * Help screen that shows the help images in a Gallery; tapping the return image opens the control
 * screen and finishes this one.
 */
package cn.jalsario.wifidrone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

public class HelpActivity extends WifiDrone implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        this.setContentView(R.layout.helplayout);

		Gallery gallery = (Gallery) findViewById(R.id.helpGallery);
		gallery.setAdapter(new HelpGalleryAdapter(this, this));
		// Opens on the last position, 4 of 5, which holds help01 because the adapter lists the
		// images in reverse.
		gallery.setSelection(gallery.getAdapter().getCount() - 1);

        ((ImageView)findViewById(R.id.helpRtn)).setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
        startActivity(new Intent(HelpActivity.this,ControlActivity.class));
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

}

/*
 * Shared spinner listener for the settings screen. The tag of the spinner that changed picks the
 * target: a channel string goes into the activity, and a frame-rate value and its label go into
 * StreamSettings.
 */
package cn.jalsario.wifidrone.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.jalsario.wifidrone.common.StreamSettings;

class SettingItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final SettingActivity activity;

    SettingItemSelectedListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Tags are compared with the resource tags ignoring case, and any other tag is ignored;
        // position indexes the matching resource arrays.
        String spinnerTag = parent.getTag().toString();
        if (spinnerTag.equalsIgnoreCase(activity.channelTag)) {
            activity.channel = activity.channelValues[position];
        } else if (spinnerTag.equalsIgnoreCase(activity.frameRateTag)) {
            StreamSettings.frameRate = activity.frameRateValues[position];
            StreamSettings.frameRateLabel = activity.frameRateLabels[position];
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {}
}

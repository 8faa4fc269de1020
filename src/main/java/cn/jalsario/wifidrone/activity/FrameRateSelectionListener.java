/*
 * Frame-rate-spinner listener that adds only its own activity reference to the selection handling
 * inherited from SettingItemSelectedListener.
 */
package cn.jalsario.wifidrone.activity;

final class FrameRateSelectionListener extends SettingItemSelectedListener {
    final SettingActivity activity;

    FrameRateSelectionListener(SettingActivity activity) {
        super(activity);

        this.activity = activity;
    }
}

/*
 * Makes the connecting screen's UI changes on the main thread for messages posted by
 * ImageCycleTask, ConnectionChecker and ConnectingActivity.onClick; the message code picks the
 * action.
 */
package cn.jalsario.wifidrone.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class ConnectingHandler extends Handler {
    final ConnectingActivity activity;

    ConnectingHandler(ConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        Intent intent;
        switch(message.what){
            // Code 0, from ImageCycleTask: show the frame at animationIndex as it stands when the
            // message is handled.
            case 0:
                activity.leftImage.setImageResource(activity.leftImageIds[activity.animationIndex]);
                activity.rightImage.setImageResource(activity.rightImageIds[activity.animationIndex]);
                activity.connectImage.setImageResource(activity.connectingImageIds[activity.animationIndex]);
                break;
            // Code 1 is sent after a successful connect: it opens ControlActivity and finishes
            // this screen, so back does not return here.
            case 1:
                intent = new Intent(activity,ControlActivity.class);
                activity.startActivity(intent);
                activity.finish();
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            // Code 2 shows the failure images, and code 3 clears them before a retry; any other
            // code does nothing.
            case 2:
                activity.connectResultImage1.setImageResource(R.drawable.imgwififail01);
                activity.connectResultImage2.setImageResource(R.drawable.imgwififail02);
                break;
            case 3:
                activity.connectResultImage1.setImageDrawable(null);
                activity.connectResultImage2.setImageDrawable(null);
                break;
            default:
                break;
        }

        super.handleMessage(message);
    }
}

/*
 * Adapter that feeds the help Gallery one full-size, centred image view per drawable in its fixed
 * array.
 */
package cn.jalsario.wifidrone.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

final class HelpGalleryAdapter extends BaseAdapter {
    /**
     * Held in reverse order with help05 first, so position 4 is help01; HelpActivity opens the
     * gallery there.
     */
    private int[] thumbnails = {
            R.drawable.help05, R.drawable.help04,
            R.drawable.help03, R.drawable.help02,
            R.drawable.help01
    };
    final HelpActivity activity;
    private Context context;

    public HelpGalleryAdapter(HelpActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return thumbnails.length;
    }

    @Override
    public final Object getItem(int position) {
        // The item is the position itself and every id is 0; images are looked up only in getView.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on each call and convertView is not reused; position must lie in 0
        // to 4.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(thumbnails[position]);
        imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return imageView;
    }
}

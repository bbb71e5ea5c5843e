/*
 * The first instance initializes the process-wide ImageLoader with the default configuration.
 * Every display call then goes to that shared loader, so later instances reuse the same setup.
 */
package id.co.seldalor.transport.driver.additional;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads images from URLs and "drawable://" URIs through Universal Image Loader.
 */
public class ImageApik {

    public ImageApik(Context c) {
        // The check prevents a second init call when the loader is already set up.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(c.getApplicationContext()));
        }
    }

    public void displayImage(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }
}

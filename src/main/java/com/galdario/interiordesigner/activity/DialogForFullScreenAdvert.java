/*
 * Fills the screen with one advert image read from a fixed folder, or with an empty view when the
 * folder holds none.
 */
package com.galdario.interiordesigner.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

/** Shows the full-screen advert: the first image in the BigImages folder. */
public class DialogForFullScreenAdvert extends Activity {

	static final String BIG_IMAGES = "/data/data/com.galdario.interiordesigner//pdfreader/1bf9ad294e7816daef8ff11a87505ffa/advertisementImages/BigImages/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView advert = new ImageView(this);
		advert.setScaleType(ImageView.ScaleType.FIT_CENTER);
		File[] images = new File(BIG_IMAGES).listFiles();
		if (images != null && images.length > 0) {
			// listFiles returns files in no fixed order and File sorts by path name, so the advert
			// chosen is the file whose name sorts first.
			Arrays.sort(images);
			advert.setImageBitmap(BitmapFactory.decodeFile(images[0].getAbsolutePath()));
		}
		setContentView(advert);
	}
}

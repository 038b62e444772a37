/*
 * Decodes the file at the path in the pic extra into the image view. One running scale is kept;
 * each zoom button multiplies it and applies it to both axes.
 */
package com.kevin.akb48info;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

/**
 * Shows the picture file named by the "pic" extra; the zoom controls make it larger and smaller.
 */
public class pic_win extends Activity {
	private ImageView mImageView;
	private ZoomControls mZoomControls;
	private float scale = 1.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_win);
		mImageView = (ImageView) findViewById(R.id.image);
		mZoomControls = (ZoomControls) findViewById(R.id.zoomControls1);

		String pic = getIntent().getExtras().getString("pic");
		mImageView.setImageBitmap(BitmapFactory.decodeFile(pic));

		mZoomControls.setOnZoomInClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zoom(1.25f);
			}
		});
		mZoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 1.25 × 0.8 = 1, so one press in and one press out return the scale to 1, up to
				// float rounding.
				zoom(0.8f);
			}
		});
	}

	private void zoom(float factor) {
		scale *= factor;
		mImageView.setScaleX(scale);
		mImageView.setScaleY(scale);
	}
}

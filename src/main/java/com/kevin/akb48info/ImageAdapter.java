/*
 * Feeds a grid from a PictureShowUtils folder: psu supplies the count, the path of each item and
 * the thumbnail of each item, and each cell is a square ImageView a quarter of the screen wide.
 */
package com.kevin.akb48info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The picture grid's adapter: one cell per picture of a PictureShowUtils folder, showing its
 * thumbnail; four cells fill the screen's width.
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private PictureShowUtils psu;
	private int cellWidth;

	public ImageAdapter(Context context, PictureShowUtils psu, int screenWidth) {
		this.mContext = context;
		this.psu = psu;
		// On a 480-pixel screen each cell is 120 pixels square; integer division drops any
		// remainder.
		this.cellWidth = screenWidth / 4;
	}

	public int getCount() {
		return psu.getCount();
	}

	public Object getItem(int position) {
		return psu.getPathAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled cell already has its size and crop, so only its bitmap is replaced.
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellWidth));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageBitmap(psu.getThumbnails(position));
		return imageView;
	}
}

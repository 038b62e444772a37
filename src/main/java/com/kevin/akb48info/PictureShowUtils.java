/*
 * Keeps a sorted list of the image files in one folder under AKB48Info on external storage, plus a
 * cache of JPEG thumbnails in its .thumbnails subfolder. The constructor creates the folder if
 * needed, collects image paths by extension and fills in any missing thumbnails. Index-based
 * getters then return paths, full bitmaps or thumbnails. Each thumbnail file is named by the
 * hashCode of the full image path. Static helpers manage a .nomedia file in the base folder.
 */
package com.kevin.akb48info;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureShowUtils {
	private final static String USER_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/AKB48Info/";
	/**
	 * Full paths of the accepted images in file-name order; their indices match the grid positions
	 * used in NewUI.
	 */
	List<String> pictureNames = new ArrayList<String>();

	private String pathName;

	public PictureShowUtils(String path) {
		super();
		pathName = USER_PATH + path + "/";

		/* Create Dir */
		File dir = new File(pathName);
		if (!dir.exists()) dir.mkdir();

		try {
			/* Add stuff from dir to pictureNames */
			String[] files = new File(pathName).list();
			Arrays.sort(files);
			for (int i = 0; i < files.length; i++) {
				if (isAcceptImageFile(files[i])) {
					pictureNames.add(pathName + files[i]);
					System.out.println(files[i]);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		freshThumbnails();
	}

	/* return true if the file is acceptable */
	private boolean isAcceptImageFile(String fName) {
		String[] filters = { "jpg", "bmp", "jpeg", "gif", "png" };
		// binarySearch below needs this array sorted.
		Arrays.sort(filters);
		// The extension is the text after the last dot, lowercased, so "A.JPG" matches jpg; a name
		// with no dot is tested whole.
		String end = fName.substring(fName.lastIndexOf(".") + 1,
				fName.length()).toLowerCase();
		boolean res;
		if (Arrays.binarySearch(filters, end) >= 0) {
			res = true;
		} else {
			res = false;
		}
		return res;
	}

	public int getCount() {
		return pictureNames.size();
	}

	public List<String> getList() {
		return pictureNames;
	}

	public String getPathAt(int index) {
		String name;
		// Indices at or past the end give an empty path.
		if (index >= getCount()) {
			name = "";
		} else
			name = pictureNames.get(index);
		return name;
	}

	public Bitmap getImageAt(int index) {
		Bitmap bmp;
		if (index >= getCount()) {
			bmp = null;
		} else {
			String path = pictureNames.get(index);
			System.out.println(path);
			bmp = BitmapFactory.decodeFile(path);
		}
		return bmp;
	}

	public Bitmap getThumbnails(int index) {
		return getThumbnails(getPathAt(index));
	}

	/**
	 * Looks up the cached thumbnail: a missing cache folder triggers a full rebuild, and a single
	 * missing file is created first. decodeFile returns null when no file could be written.
	 */
	public Bitmap getThumbnails(String fName) {
		String dirName = pathName + ".thumbnails/";
		String tmpPath = dirName + fName.hashCode();
		File dirFile = new File(dirName);

		if (!dirFile.exists()) {
			refreshThumbnails();
		}

		File dirFile1 = new File(tmpPath);
		if (!dirFile1.exists()) {
			createThumbnailsFromName(fName);
		}

		return BitmapFactory.decodeFile(tmpPath);
	}

	private void createThumbnailsFromName(String fName) {
		String dirName = pathName + ".thumbnails/";
		File dirFile = new File(dirName);
		if (!dirFile.exists())
			dirFile.mkdir();

		// Named by the full path's hashCode, so the same image always maps to the same cache file.
		String tmpPath = dirName + fName.hashCode();
		File file = new File(tmpPath);

		if (!file.exists()) {
			Bitmap bmp = adjustBitmap(fName);
			// An undecodable picture gets no thumbnail file, so no empty one is left behind.
			if (bmp == null) return;
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(tmpPath);
				// Saved as JPEG at quality 50.
				bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes files recursively but leaves the directories themselves in place.
	 */
	private void deleteFolderFiles(String dir) {
		File[] filelist = new File(dir).listFiles();
		int listlen = filelist.length;
		for (int i = 0; i < listlen; i++) {
			if (filelist[i].isDirectory()) {
				deleteFolderFiles(filelist[i].getPath());
			} else {
				filelist[i].delete();
			}
		}
	}

	/**
	 * Unlike refreshThumbnails, keeps existing thumbnail files and only writes missing ones.
	 */
	public void freshThumbnails() {
		/* create thumbnails if not exist */
		String dirName = pathName + ".thumbnails/";
		File file = new File(dirName);
		if (!file.exists()) {
			refreshThumbnails();
		}

		/* create new ones if not exist */
		for (int i = 0; i < getCount(); i++) {
			createThumbnailsFromName(getPathAt(i));
		}
	}

	/**
	 * Clears every cached file, then writes a thumbnail for each listed image.
	 */
	public void refreshThumbnails() {
		String dirName = pathName + ".thumbnails/";

		/* Delete old files (if any) */
		if (new File(dirName).exists()) {
			deleteFolderFiles(dirName);
		}

		/* Create new ones */
		for (int i = 0; i < getCount(); i++) {
			createThumbnailsFromName(getPathAt(i));
		}
	}

	private Bitmap adjustBitmap(String fName) {
		BitmapFactory.Options option = new BitmapFactory.Options();

		// read only the image bounds first
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fName, option);

		int sw = option.outWidth;

		int dh = 150;
		// Both operands are ints, so the division truncates before widening. A 600x400 image gives
		// ratio 4, width 100 and inSampleSize 4, about 150 pixels high. Heights below 150 give
		// ratio 0, and BitmapFactory treats an inSampleSize below 1 as 1.
		double ratio = option.outHeight / dh;
		int dw = (int) (sw / ratio);

		BitmapFactory.Options newOpt = new BitmapFactory.Options();
		newOpt.inSampleSize = (int) ratio;
		newOpt.inJustDecodeBounds = false;
		newOpt.outHeight = dh;
		newOpt.outWidth = dw;

		Bitmap bm = BitmapFactory.decodeFile(fName, newOpt);
		return bm;
	}

	/**
	 * Checks for the .nomedia marker, which tells the Android media scanner to skip the folder.
	 */
	public static boolean isNomedia() {
		String filename = USER_PATH + "/.nomedia";
		File mFile = new File(filename);
		return mFile.exists();
	}

	public static boolean deleteNomedia() {
		String filename = USER_PATH + "/.nomedia";
		File mFile = new File(filename);
		return mFile.delete();
	}

	/**
	 * Returns true unless createNewFile throws, including when the file already existed.
	 */
	public static boolean createNomedia() {
		String filename = USER_PATH + "/.nomedia";
		File mFile = new File(filename);
		boolean res = true;
		try {
			mFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}
}

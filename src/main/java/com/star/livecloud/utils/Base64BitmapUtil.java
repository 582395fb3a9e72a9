/*
 * Converts bitmaps to and from Base64 text, saves a resized copy as a PNG file on external
 * storage, and converts dp to pixels.
 */
package com.star.livecloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class Base64BitmapUtil {
	/**描述：Bitmap转换成base64
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// JPEG at quality 60; Base64.DEFAULT wraps the output in lines, and the prefix
				// puts the result in data-URI form. A null bitmap returns null.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);

				byte[] bitmapBytes = baos.toByteArray();
				result = "data:image/jpeg;base64," + Base64.encodeToString(bitmapBytes,
						Base64.DEFAULT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		// decodeByteArray returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static int dip2px(Context context,float dpValue){
		final float scal = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 gives
		// 16.5 + 0.5 = 17.
		return (int)(dpValue * scal+0.5f);

	}

	private static String generateFileName() {
		return UUID.randomUUID().toString();
	}
	/**
	 * 将bitmap转换成文件保存到本地
	 *
	 */
	public static String saveBitmap(Bitmap bitmap) {
		File path = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath(), "IMG");
		if (!path.exists()) {
			// mkdir creates only this last directory level; if it fails, opening the stream throws
			// and null is returned.
			path.mkdir();
		}
		String file_name= generateFileName()+".png";
		File file = new File(path, file_name);

		try (FileOutputStream fos = new FileOutputStream(file)) {
			//调整图片的大小
			Bitmap new_bitmap=setImgSize(bitmap,900,400);
			new_bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			file.delete(); // no partial file is left
		}

		return null;
	}


	/**
	 *设置图片大小
	 */
	public static Bitmap setImgSize(Bitmap bit,int new_width,int new_height) {

		int width = bit.getWidth();
		int height = bit.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) new_width) / width;
		float scaleHeight = ((float) new_height) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bit, 0, 0, width, height, matrix,true);
	}
}

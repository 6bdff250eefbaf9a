package com.melvovo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪图片：从传入的 Uri（intent data）读出图片，取中间的正方形（type 1，头像），存为缓存目录下的
 * JPEG 文件，以该文件的 Uri 作为结果返回。读不出图片时以 RESULT_CANCELED 返回。
 */
public class ClipImageActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri source = getIntent().getData();
		Bitmap bitmap = null;
		if (source != null) {
			try {
				InputStream in = getContentResolver().openInputStream(source);
				if (in != null) {
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		File clipFile = new File(getCacheDir(), "clip_image.jpeg");
		try {
			FileOutputStream out = new FileOutputStream(clipFile);
			try {
				square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent result = new Intent();
		result.setData(Uri.fromFile(clipFile));
		setResult(RESULT_OK, result);
		finish();
	}
}

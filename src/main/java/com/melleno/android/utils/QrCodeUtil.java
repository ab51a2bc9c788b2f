/*
 * Renders text as a QR code bitmap with ZXing, in two variants. createQrCodeWithLogo encodes with
 * UTF-8 and high error correction, paints every module black or white, and can draw a logo scaled
 * to a fifth of the code's width in the center. createQrCode re-encodes the string's bytes, paints
 * only the black modules and leaves the rest transparent. Both methods return null instead of
 * throwing when encoding fails.
 */
package com.melleno.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具
 *
 */
public class QrCodeUtil {

	/**
	 * 生成二维码，可在中间添加Logo图案
	 */
	public static Bitmap createQrCodeWithLogo(String content, int widthPix,
			int heightPix, Bitmap logoBm) {
		try {
			if (content == null || "".equals(content)) {
				return null;
			}
			// 配置参数
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H can recover roughly 30% damaged data, which leaves room for a logo over the
			// center.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// 生成二维码矩阵信息
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix,
					heightPix, hints);
			// 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
			int[] pixels = new int[widthPix * heightPix];
			// The array is row-major: pixel (x, y) sits at y * widthPix + x, the layout setPixels
			// expects with stride widthPix.
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (matrix.get(x, y)) {
						// 记录黑块信息
						pixels[y * widthPix + x] = 0xff000000;
					} else {
						pixels[y * widthPix + x] = 0xffffffff;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

			if (logoBm != null) {
				return overlayLogo(bitmap, logoBm);
			} else {
				return bitmap;
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将二维码与Logo图进行合成，并添加到二维码中
	 */
	private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logoBm) {
		Bitmap bmp = null;

		// The do/while(false) lets a null QR bitmap break out to the shared return, with bmp still
		// null.
		do {
			if (qrBitmap == null) {
				break;
			}
			if (logoBm == null) {
				return qrBitmap;
			}

			int qrWidth = qrBitmap.getWidth();
			int qrHeight = qrBitmap.getHeight();
			int logoWidth = logoBm.getWidth();
			int logoHeight = logoBm.getHeight();

			if (qrWidth == 0 || qrHeight == 0) {
				return null;
			}
			if (logoWidth == 0 || logoHeight == 0) {
				return qrBitmap;
			}

			// logo大小为二维码整体大小的1/5
			float scaleFactor = qrWidth * 1.0f / 5 / logoWidth;
			// scaleFactor makes the logo one fifth of the code's width. A 500-pixel code and a
			// 200-pixel logo give 500 / 5 / 200 = 0.5, so the logo is drawn 100 pixels wide. The
			// height uses the same factor, which keeps the logo's aspect ratio.
			bmp = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);

			try {
				Canvas canvas = new Canvas(bmp);

				canvas.drawBitmap(qrBitmap, 0, 0, null);

				// The scale pivots on the center, and the logo is drawn where it would be centered
				// unscaled. Its center therefore lands on the pivot and stays centered after
				// scaling.
				canvas.scale(scaleFactor, scaleFactor, qrWidth / 2, qrHeight / 2);

				canvas.drawBitmap(logoBm,
						(qrWidth - logoWidth) / 2,
						(qrHeight - logoHeight) / 2, null);

				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
			} catch (Exception e) {
				bmp = null;
				e.getStackTrace();
			}
		} while (false);

		return bmp;
	}

	/**
	 * 生成二维码
	 */
	public static Bitmap createQrCode(String str, int widthPix, int heightPix) {
		// The UTF-8 bytes are re-read as ISO-8859-1, which maps each byte to one character, so the
		// writer's default character set carries the bytes unchanged. No hints are passed, so
		// ZXing's default error correction applies.
		try {
			// 图像数据转换，使用了矩阵转换
			BitMatrix matrix = new MultiFormatWriter().encode(new String(
					str.getBytes("UTF-8"), "ISO-8859-1"), BarcodeFormat.QR_CODE,
					widthPix, heightPix);
			int width = matrix.getWidth();
			int height = matrix.getHeight();

			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						// Only set modules are written. The other entries stay 0, which ARGB_8888
						// shows as fully transparent, so this code has no white background.
						pixels[y * width + x] = 0xff000000;
					}
				}
			}

			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

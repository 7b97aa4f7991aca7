/*
 * Encodes text into a QR bit matrix with ZXing and paints the matrix into an ARGB bitmap pixel by
 * pixel.
 */
package com.telnovel.myapplication.Utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具
 */
public class ZXingUtils {

    /**
     * 生成内容为 url 的二维码图片（黑色码点，白色底）；url 为空或无法编码时返回 null
     */
    public static Bitmap createQRImage(String url, int width, int height) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // The UTF-8 hint lets non-Latin text, such as Chinese, encode correctly instead of
            // using the library's default character set.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: with a width of 300, module (x=2, y=1) lands
                    // at index 1*300+2 = 302.
                    pixels[y * width + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}

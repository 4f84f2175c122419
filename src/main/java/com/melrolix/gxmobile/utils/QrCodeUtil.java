/*
 * Generates a QR code bitmap with a logo in its centre. createQrCodeWithLogo encodes the text as a
 * 600×600 UTF-8 QR matrix, cropMatrix trims the white margin, toBitmap renders the modules as
 * black and white pixels, and overlayLogo draws the scaled logo over the middle. The logo stream
 * is read but not closed here, so the caller keeps ownership of it.
 */
package com.melrolix.gxmobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * 二维码生成
 */
public class QrCodeUtil {

	/**
     * 获取二维码图片，图片上面添加logo
     * @param content 二维码的内容
     * @param is logo位图流
     */
    public static Bitmap createQrCodeWithLogo(String content, InputStream is) throws WriterException {
        BitMatrix matrix;
        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // The 600×600 size includes ZXing's quiet-zone margin, which cropMatrix removes, so the
        // final bitmap can be smaller than 600 pixels.
        matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 600, 600, hints);

        matrix = cropMatrix(matrix);
        Bitmap bitmap = overlayLogo(matrix, is);
        return bitmap;
    }

    /**
     * 裁掉二维码四周的白边
     * @param matrix 二维码的位图矩阵
     */
    private static BitMatrix cropMatrix(BitMatrix matrix) {
        // getEnclosingRectangle returns the left, top, width and height of the area holding set
        // bits, so the copy below shifts each bit by left and top.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    /**
     * 为二维码添加logo
     * @param matrix 二维码的位图矩阵
     * @param is logo的位图流
     */
    public static Bitmap overlayLogo(BitMatrix matrix, InputStream is) {
        Bitmap source = toBitmap(matrix);
        Bitmap logo = BitmapFactory.decodeStream(is);
        //创建一个bitmap，将logo和二维码整合到这个bitmap中
        int width = source.getWidth();
        int height = source.getHeight();
        // The logo may take at most a fifth of each side and is scaled per axis without keeping
        // its aspect. On a 500×500 code, a 150×80 logo becomes 100×80, with scales of 0.667 and
        // 1.0.
        int logoWidth = logo.getWidth() > width * 2 / 10 ? width * 2 / 10 : logo.getWidth();
        int logoHeight = logo.getHeight() > height * 2 / 10 ? height * 2 / 10 : logo.getHeight();
        float scaleWidth = ((float)logoWidth) / logo.getWidth();
        float scaleHeight = ((float)logoHeight) / logo.getHeight();
        Matrix m = new Matrix();
        m.postScale(scaleWidth, scaleHeight);
        Bitmap logoScale = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), m, true);

        Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawBitmap(source, 0, 0, null);
        // The logo is centred by halving the leftover space: (500 - 100) / 2 = 200 pixels from the
        // left.
        canvas.drawBitmap(logoScale, (source.getWidth() - logoWidth) / 2, (source.getHeight() - logoHeight) / 2, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return icon;
    }

    /**
     * 将矩阵转换为位图
     * @param matrix 二维码的位图矩阵
     */
    public static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The array is row-major: module (x, y) goes to index y * width + x, which setPixels reads
        // with stride width.
        int[] pixels = new int[width * height];
        //二维循环，将二维的二维码位图变为一维的颜色数组
        //黑色像素：0xff000000，白色像素：0xffffffff
        for (int y = 0; y < height; y++) {
            for(int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

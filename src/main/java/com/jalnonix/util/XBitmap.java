/*
 * Bitmap helpers for conversion, saving and size reduction. The compress methods first work out a
 * target size that caps one side of the image, scale it through XImageUtil.getScaleBitmap, and
 * encode it as JPEG at quality 100. If that output is larger than expValue KB, they encode it
 * again once at the given quality, then decode the bytes back into a Bitmap. The other helpers
 * convert a bitmap to JPEG bytes or a Base64 data URI, decode bytes, and write JPEG or PNG files.
 */
package com.jalnonix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import com.jalnonix.app.img.XImageUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class XBitmap {
    public static byte[] bitMap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent pixels lose their transparency in the returned
        // bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Bytes转Bitmap
     *
     * @param bytes
     * @return
     */
    public static Bitmap bytes2Bitmap(byte[] bytes) {
        // An empty array returns null without calling the decoder; a non-empty array that is not a
        // valid image also yields null from BitmapFactory.
        return bytes.length != 0 ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
    }

    /**
     * 保存图片到磁盘
     *
     * @param bm
     */
    public static void saveImageToDisk(Bitmap bm, String src, int scale) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(src);
            bm.compress(Bitmap.CompressFormat.JPEG, scale, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存图片到SD卡
     *
     * @param bitmap  要保存的bitmap
     * @param bitName 保存的名字
     * @throws IOException
     */
    public static String saveBitmap(Bitmap bitmap, String bitName) throws IOException {
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The file is written at the root of external storage, and an existing file with the same
        // name is deleted so it can be replaced.
        File file = new File(sdPath + "/" + bitName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        out = new FileOutputStream(file);
        // PNG is lossless, so the quality value of 100 does not affect the output.
        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
            out.flush();
            out.close();
        }
        // The path is returned once the write has finished without an exception.
        return sdPath + "/" + bitName;
    }

    /**
     * 图片质量压缩与图片大小有关
     *
     * @param srcBitmap
     * @param expMaxW
     * @param expMaxH
     * @param expValue
     * @param quality
     * @return
     */
    public static Bitmap compressBitmap(Bitmap srcBitmap, int expMaxW, int expMaxH, int expValue, int quality) {
        int nWidth = srcBitmap.getWidth();
        int nHeight = srcBitmap.getHeight();
        int rWidth = nWidth, rHeight = nHeight;
        // Only the longer side is capped, the width for a square image. For example, 4000x3000
        // with expMaxW 1080 becomes 1080x810.
        if (nWidth >= nHeight && nWidth > expMaxW) {
            rWidth = expMaxW;
            rHeight = rWidth * nHeight / nWidth;
        } else if (nWidth < nHeight && nHeight > expMaxH) {
            rHeight = expMaxH;
            rWidth = rHeight * nWidth / nHeight;
        }
        Bitmap bitmap = XImageUtil.getScaleBitmap(srcBitmap, rWidth, rHeight);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        // The size is in whole KB because of integer division: with expValue 1000, a 1500 KB first
        // pass is encoded again at quality, while 1000.9 KB is not. There is only one retry, so
        // the result can still be larger than expValue.
        if (os.toByteArray().length / 1024 > expValue) {
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);//设置图片压缩比
        }
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        // The bytes are decoded again so that the returned bitmap carries the JPEG compression
        // rather than being the scaled original.
        return BitmapFactory.decodeStream(is);
    }

    /**
     * 图片质量压缩与图片大小有关
     *
     * @param srcPath
     * @param expMaxW
     * @param expMaxH
     * @param expValue
     * @param quality
     * @return
     */
    public static Bitmap compressBitmap(String srcPath, int expMaxW, int expMaxH, int expValue, int quality) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; these
        // options are not used for any later decode in this method.
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int nWidth = newOpts.outWidth, nHeight = newOpts.outHeight;
        int rWidth = nWidth, rHeight = nHeight;

        // Same rule as the Bitmap overload: for 3000x4000 with expMaxH 1280, the height becomes
        // 1280 and the width 3000*1280/4000 = 960.
        if (nWidth >= nHeight && nWidth > expMaxW) {
            rWidth = expMaxW;
            rHeight = rWidth * nHeight / nWidth;  //高
        } else if (nWidth < nHeight && nHeight > expMaxH) {
            rHeight = expMaxH;
            rWidth = rHeight * nWidth / nHeight;  //宽
        }
        Bitmap bitmap = XImageUtil.getScaleBitmap(new File(srcPath), rWidth, rHeight);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        if (os.toByteArray().length / 1024 > expValue) {//判断如果图片大于expValue(KB),进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);//设置图片压缩比
        }
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        return BitmapFactory.decodeStream(is);
    }

    /**
     * 图片质量压缩与图片大小有关
     *
     * @param srcPath
     * @param expMaxW
     * @param expMaxH
     * @param expValue
     * @param quality
     * @return
     */
    public static Bitmap compressBitmap2(String srcPath, int expMaxW, int expMaxH, int expValue, int quality) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int nWidth = newOpts.outWidth, nHeight = newOpts.outHeight;
        int rWidth = nWidth, rHeight = nHeight;

        // Unlike compressBitmap, this caps the shorter side: a 4000x3000 image with expMaxH 1080
        // becomes 1440x1080, so the longer side can still be larger than expMaxW.
        if (nWidth >= nHeight && nHeight > expMaxH) {
            rHeight = expMaxH;
            rWidth = rHeight * nWidth / nHeight;  //宽
        } else if (nWidth < nHeight && nWidth > expMaxW) {
            rWidth = expMaxW;
            rHeight = rWidth * nHeight / nWidth;  //高
        }
        Bitmap bitmap = XImageUtil.getScaleBitmap(new File(srcPath), rWidth, rHeight);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        if (os.toByteArray().length / 1024 > expValue) {//判断如果图片大于expValue(KB),进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);//设置图片压缩比
        }
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        return BitmapFactory.decodeStream(is);
    }

    public static String bitmap2String(Bitmap bitmap) {
        StringBuffer stringBuffer = new StringBuffer();
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            // NO_WRAP keeps the Base64 text on one line, which the data URI built below needs.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            stringBuffer.append(Base64.encodeToString(outStream.toByteArray(), Base64.NO_WRAP));

        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException only the prefix is returned, because nothing was appended to the
        // buffer.
        return "data:image/jpeg;base64," + stringBuffer.toString();
    }
}

/*
 * Performs the same incremental inverse-mapping rotation as Rotation.rotate3, but with a
 * whole-degree angle and fixed-point integers instead of doubles. The per-step increments come
 * from SIN_TABLE shifted left by 8. Positions carry 16 fractional bits, which are shifted off
 * before indexing the source. The result is a square with side getRadius(width, height), holding
 * TRANSPARENT << 24 where nothing maps, and it is drawn to the canvas at its origin.
 */
package com.vellelor.iReader.core.bookeffect;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Rotation2 {

    public static int TRANSPARENT = 0;
    public static final int[] SIN_TABLE = {
            0, 4, 8, 13, 17, 22, 26, 31, 35, 39, 44, 48, 53, 57, 61, 65, 70, 74,
            78, 83, 87, 91, 95, 99, 103, 107, 111, 115, 119, 123, 127, 131,
            135, 138, 142, 146, 149, 153, 156, 160, 163, 167, 170, 173, 177,
            180, 183, 186, 189, 192, 195, 198, 200, 203, 206, 208, 211, 213,
            216, 218, 220, 223, 225, 227, 229, 231, 232, 234, 236, 238, 239,
            241, 242, 243, 245, 246, 247, 248, 249, 250, 251, 251, 252, 253,
            253, 254, 254, 254, 254, 254, 255, 254, 254, 254, 254, 254, 253,
            253, 252, 251, 251, 250, 249, 248, 247, 246, 245, 243, 242, 241,
            239, 238, 236, 234, 232, 231, 229, 227, 225, 223, 220, 218, 216,
            213, 211, 208, 206, 203, 200, 198, 195, 192, 189, 186, 183, 180,
            177, 173, 170, 167, 163, 160, 156, 153, 149, 146, 142, 138, 135,
            131, 127, 123, 119, 115, 111, 107, 103, 99, 95, 91, 87, 83, 78, 74,
            70, 65, 61, 57, 53, 48, 44, 39, 35, 31, 26, 22, 17, 13, 8, 4, 0, -4,
            -8, -13, -17, -22, -26, -31, -35, -39, -44, -48, -53, -57, -61,
            -65, -70, -74, -78, -83, -87, -91, -95, -99, -103, -107, -111,
            -115, -119, -123, -127, -131, -135, -138, -142, -146, -149, -153,
            -156, -160, -163, -167, -170, -173, -177, -180, -183, -186, -189,
            -192, -195, -198, -200, -203, -206, -208, -211, -213, -216, -218,
            -220, -223, -225, -227, -229, -231, -232, -234, -236, -238, -239,
            -241, -242, -243, -245, -246, -247, -248, -249, -250, -251, -251,
            -252, -253, -253, -254, -254, -254, -254, -254, -255, -254, -254,
            -254, -254, -254, -253, -253, -252, -251, -251, -250, -249, -248,
            -247, -246, -245, -243, -242, -241, -239, -238, -236, -234, -232,
            -231, -229, -227, -225, -223, -220, -218, -216, -213, -211, -208,
            -206, -203, -200, -198, -195, -192, -189, -186, -183, -180, -177,
            -173, -170, -167, -163, -160, -156, -153, -149, -146, -142, -138,
            -135, -131, -127, -123, -119, -115, -111, -107, -103, -99, -95,
            -91, -87, -83, -78, -74, -70, -65, -61, -57, -53, -48, -44, -39,
            -35, -31, -26, -22, -17, -13, -8, -4 };


    /**
     * Side of the output square: the diagonal, truncated, so 300x400 gives 500.
     */
    public static int getRadius(int width, int height)
    {
        return (int) Math.sqrt(width * width + height * height);
    }

    /**
     * 优化旋转算法二
     */
    public static int[] rotate(int[] _pixels, int _width, int _height, int _angle, Canvas canvas, Paint paint)
    {
        int len = getRadius(_width, _height);
        int newPixels[] = new int[len * len];// 初始化用len作为边长作为正方形

        // 最终有图像的像素是大部分是透明色，这里把它初始化为透明色。
        for (int i = 0; i < newPixels.length; i++) {
            newPixels[i] = TRANSPARENT << 24;// 有TRANSPARENT<<24后的值决定新图中哪些像素是透明色
        }

        int h_x;
        int h_y;

        // Source size in the same 16-bit fixed-point scale as h_x and h_y, so the bounds compare
        // directly.
        int _w = _width << 16;
        int _h = _height << 16;

        // tmp_cos reads the entry 90 positions ahead, wrapping at 360, so an angle of 300 reads
        // index 30 for tmp_cos and index 300 for tmp_sin.
        int tmp_sin = SIN_TABLE[_angle%360]<<8;
        int tmp_cos = SIN_TABLE[(_angle + 90)%360]<<8;
        for (int i = 0; i < len; i++) {
            // Uses the same start-of-row formula as rotate3 in fixed point; each pixel step adds
            // tmp_cos to x and subtracts tmp_sin from y.
            int x_j = -len/2*tmp_cos + (i - len/2) * tmp_sin;
            int y_i = len/2*tmp_sin + (i - len/2) * tmp_cos;
            h_x = x_j;
            h_y = y_i;
            for (int k = 0; k < len; k++) {

                // Half the source size in fixed point, used as the centre offset for the bounds
                // test.
                int __x = (_width / 2) << 16;
                int __y = (_height / 2) << 16;
                if (h_x >= -__x && h_x < _w - __x
                        && h_y >= -__y && h_y < _h - __y)
                {
                    // Shifting right by 16 drops the fraction; for negative values this arithmetic
                    // shift rounds toward negative infinity, unlike the (int) cast in Rotation.
                    // Adding the half size then moves the point back to source pixel coordinates.
                    h_y >>= 16; h_y += _height / 2;
                    h_y *= _width;
                    h_x >>= 16;
                    h_x += _width / 2;
                    newPixels[i * len + k] = _pixels[h_x+h_y];
                }

                x_j += tmp_cos;
                y_i -= tmp_sin;
                h_x = x_j;
                h_y = y_i;
            }
        }

        canvas.drawBitmap(newPixels, 0, len, 0, 0, len, len, true, paint);

        return newPixels;
    }
}

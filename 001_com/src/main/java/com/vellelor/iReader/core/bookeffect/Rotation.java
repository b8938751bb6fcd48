/*
 * Rotates an ARGB pixel array by an angle in radians into a square array whose side is the
 * diagonal of the source, so every rotated pixel fits. Positions that no source pixel maps to keep
 * the value TRANSPARENT << 24. rotate1 walks each output pixel and samples the source by inverse
 * rotation, and rotate2 walks each source pixel and writes it forward into the output. rotate3
 * does the inverse mapping incrementally and also draws the result onto a canvas. Coordinates are
 * taken relative to the centres of both images.
 */
package com.vellelor.iReader.core.bookeffect;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Rotation {

    /**
     * Public and not final, so changing it alters the fill colour of every later call.
     */
    public static int TRANSPARENT = 0;
    /**
     * 旋转方法一
     * @param _pixels    BitMap中的Pixels
     * @param _width     BitMap的宽
     * @param _height    BitMap的高
     * @param _angle   旋转的角度
     * @return  返回旋转后的像素矩阵
     */
    public static int[] rotate1(int[] _pixels, int _width, int _height, double _angle)
    {
        double radius = Math.sqrt(_width * _width + _height * _height);// 旋转后的图片一定在侧放的外接圆之内
        // A 300x400 source gives a radius of 500, so the output is 500x500, which is 250000 ints.
        int len = (int) radius;
        int newPixels[] = new int[len * len];// 初始化用len作为边长作为正方形

        // 最终有图像的像素是大部分是透明色，这里把它初始化为透明色。
        for (int i = 0; i < newPixels.length; i++) {
            newPixels[i] = TRANSPARENT << 24;// 有TRANSPARENT<<24后的值决定新图中哪些像素是透明色
        }

        double cos = Math.cos(_angle);
        double sin = Math.sin(_angle);
        for (int i = 0; i < len; i++) {
            for (int k = 0; k < len; k++) {
                // 这里表示的是以len的正方形中轴线交点为原点的直角坐标系里面坐标点，用x,y表示
                double x_j = -len / 2 + k;
                double y_i = -len / 2 + i;
                // x*cos(_angle)+y*sin(_angle)就是用x,y表示的原坐标点
                // h_x,h_y表示以原图中心点为原点的直角坐标系里面的一个坐标点
                int h_x = (int) (x_j * cos + y_i * sin);
                int h_y = (int) (-x_j * sin + y_i * cos);
                // 以下是求转换之后的坐标点在一位数组中的索引位置
                if (h_x >= -_width / 2 && h_x < _width / 2 && h_y >= -_height / 2 && h_y < _height / 2)
                {
                    h_y += _height / 2;
                    h_y *= _width;
                    h_x += h_y;
                    h_x += _width / 2;
                    newPixels[i * len + k] = _pixels[h_x];
                }
            }
        }
        return newPixels;
    }

    /**
     * 旋转方法二
     */
    public static int[] rotate2(int[] _pixels, int _width, int _height, double _angle) {
        double radius = Math.sqrt(_width * _width + _height * _height);// 旋转后的图片一定在侧放的外接圆之内
        int len = (int) radius;
        int newPixels[] = new int[len * len];// 初始化用len作为边长作为正方形

        // 最终有图像的像素是大部分是透明色，这里把它初始化为透明色。
        for (int i = 0; i < newPixels.length; i++) {
            newPixels[i] = TRANSPARENT << 24;// 有TRANSPARENT<<24后的值决定新图中哪些像素是透明色
        }

        double cos = Math.cos(_angle);
        double sin = Math.sin(_angle);
        // 下面的循环是对原图的遍历，i，j是原图中的坐标
        for (int i = 0; i < _height; i++) {
            for (int j = 0; j < _width; j++) {
                // h_x,h_y是原图中的对应的j,i转换为直角坐标系的值。即为以原图片的中心点为原点的坐标系中的一个点
                double h_x = -_width / 2 + j;
                double h_y = -_height / 2 + i;
                // n_x,n_y表示的呢是以len的正方形中轴线交点为原点的直角坐标
                int n_x = (int) (h_x * cos - h_y * sin);
                int n_y = (int) (h_x * sin + h_y * cos);
                // (n_x + len / 2 )+ (n_y + len / 2) * len 原图中坐标系中的一点通过旋转之后，以len为宽度的矩阵中的坐标的一位数组的索引位置
                newPixels[(n_x + len / 2) + (n_y + len / 2) * len] = _pixels[j + i * _width];
            }
        }

        return newPixels;
    }

    /**
     * 优化旋转算法一
     */
    public static int[] rotate3(int[] _pixels, int _width, int _height, double _angle, Canvas canvas, Paint paint)
    {
        double radius = Math.sqrt(_width * _width + _height * _height);// 旋转后的图片一定在侧放的外接圆之内
        int len = (int) radius;
        int newPixels[] = new int[len * len];// 初始化用len作为边长作为正方形

        // 最终有图像的像素是大部分是透明色，这里把它初始化为透明色。
        for (int i = 0; i < newPixels.length; i++) {
            newPixels[i] = TRANSPARENT << 24;// 有TRANSPARENT<<24后的值决定新图中哪些像素是透明色
        }

        double cos = Math.cos(_angle);
        double sin = Math.sin(_angle);
        for (int i = 0; i < len; i++) {
            // Computes the inverse-mapped source point of the first pixel in row i (k = 0, x =
            // -len/2) once. Each step along the row then adds cos to x and subtracts sin from y,
            // which replaces the per-pixel multiplications of rotate1.
            double x_j = -len / 2 * cos + (i - len / 2) * sin;
            double y_i = len / 2 * sin + (i - len / 2) * cos;
            int h_x = (int) x_j;
            int h_y = (int) y_i;
            for (int k = 0; k < len; k++) {
                if (h_x >= -_width / 2 && h_x < _width / 2 && h_y >= -_height / 2 && h_y < _height / 2)
                {
                    // h_x and h_y are overwritten for the index math, but they are reset from x_j
                    // and y_i at the end of the step, so the next pixel is unaffected.
                    h_y += _height / 2;
                    h_y *= _width;
                    h_x += h_y;
                    h_x += _width / 2;
                    newPixels[i * len + k] = _pixels[h_x];
                }

                x_j += cos;
                y_i -= sin;
                h_x = (int) x_j;
                h_y = (int) y_i;
            }
        }

        // Draws the rotated square at the canvas origin, honouring the alpha of its pixels.
        canvas.drawBitmap(newPixels, 0, len, 0, 0, len, len, true, paint);

        return newPixels;
    }


}

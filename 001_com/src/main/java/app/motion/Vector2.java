/*
 * Holds a mutable 2D float point with x and y, plus integer frame and beat counters that start at
 * zero.
 */
package app.motion;

public class Vector2
{
  public int frame = 0;
  public int beat = 0;
  public static int STATE_FALLING = 1;
  public static int STATE_RAIN = 2;
  public float x;
  public float y;
  public static int COUNT;
  
  public Vector2()
  {
  }

  public Vector2(float x, float y)
  {
    this.x = x;
    this.y = y; 
  }
}

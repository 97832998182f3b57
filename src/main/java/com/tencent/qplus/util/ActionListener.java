/*
 * A callback interface with three notifications: finish, a text message, and a status change
 * carrying a short. The twelve constants name the values 0 to 11. Nothing in the interface limits
 * which short onStatusChanged receives.
 */
package com.tencent.qplus.util;

public interface ActionListener
{
  public static final short STATUS_0 = 0;
  public static final short STATUS_1 = 1;
  public static final short STATUS_10 = 10;
  public static final short STATUS_11 = 11;
  public static final short STATUS_2 = 2;
  public static final short STATUS_3 = 3;
  public static final short STATUS_4 = 4;
  public static final short STATUS_5 = 5;
  public static final short STATUS_6 = 6;
  public static final short STATUS_7 = 7;
  public static final short STATUS_8 = 8;
  public static final short STATUS_9 = 9;
  
  public abstract void onFinish();
  
  public abstract void onMessage(String paramString);
  
  public abstract void onStatusChanged(short paramShort);
}

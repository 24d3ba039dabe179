/*
 * Lazily created singleton that reads user settings from the default SharedPreferences: a colour
 * stored under "color", and a slide-to-finish option stored as a string under "slidable".
 */
package com.sydeto.news.util;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.sydeto.news.InitApp;
import com.sydeto.news.R;

public class SettingUtil {

  private static final class SettingUtilInstance {
    private static final SettingUtil instance = new SettingUtil();
  }

  public static SettingUtil getInstance() {
    return SettingUtilInstance.instance;
  }

  /**
   * Opened when the singleton is built, so InitApp.AppContext must already be set by then.
   */
  private SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(InitApp.AppContext);

  /**
   * loading color
   * @return color
   */
  public int loadingColor() {
    int color = InitApp.AppContext.getResources().getColor(R.color.sydeto_color);
    int loadingcolor = setting.getInt("color", color);
    // A stored colour that is nonzero and not fully opaque falls back to the resource colour. For
    // example, 0x80FF0000 (alpha 128) returns sydeto_color, while 0 is returned as is.
    if (loadingcolor != 0 && Color.alpha(loadingcolor) != 255) {
      return color;
    } else {
      return loadingcolor;
    }
  }

  /**
   * is slide finishi activity
   * @return
   */
  public int getSlidable() {
    // Stored as a string, so a non-numeric value throws NumberFormatException; a missing key
    // yields 1.
    return Integer.parseInt(setting.getString("slidable", "1"));
  }

  /**
   * stored color, white by default
   * @return
   */
  public int getColor() {
    int color = InitApp.AppContext.getResources().getColor(R.color.white);
    int storedColor = setting.getInt("color", color);
    // Same opacity rule as loadingColor, with white as both the default and the fallback.
    if (storedColor != 0 && Color.alpha(storedColor) != 255) {
      return color;
    } else {
      return storedColor;
    }
  }
}

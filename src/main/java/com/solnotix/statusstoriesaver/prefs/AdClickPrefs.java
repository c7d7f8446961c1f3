/*
 * Stores a single click counter in the private "QUICK_PREFS" preferences file, read back with a
 * default of 0.
 */
package com.solnotix.statusstoriesaver.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AdClickPrefs {

  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;
  private Context context;
  private String clickCountKey = "ad_after_click";

  public AdClickPrefs(Context context) {
    this.context = context;
    prefs = context.getSharedPreferences("QUICK_PREFS", Context.MODE_PRIVATE);
    editor = prefs.edit();
  }

  public int getClickCount() {
    return prefs.getInt(clickCountKey, 0);
  }

  public void setClickCount(int clickCount) {
    // commit writes synchronously, so the count is saved before this method returns.
    editor.putInt(clickCountKey, clickCount).commit();
  }
}

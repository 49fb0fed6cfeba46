package com.melrevio.store.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in merchant's local session, kept in SharedPreferences. A Java class so that Kotlin
 * callers may use both the property form (storeName) and the accessors (getStoreName()).
 */
public final class SessionManager {
  private static final String PREFS = "pedit_session";
  private final SharedPreferences prefs;

  public SessionManager(Context context) {
    prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public boolean getLoggedIn() {
    return prefs.getBoolean("logged_in", false);
  }

  public void setLoggedIn(boolean loggedIn) {
    prefs.edit().putBoolean("logged_in", loggedIn).apply();
  }

  public String getStoreName() {
    return prefs.getString("store_name", "");
  }

  public void setStoreName(String storeName) {
    prefs.edit().putString("store_name", storeName).apply();
  }

  public String getFcmToken() {
    return prefs.getString("fcm_token", "");
  }

  public void setFcmToken(String fcmToken) {
    prefs.edit().putString("fcm_token", fcmToken).apply();
  }

  public String getPrinterAddress() {
    return prefs.getString("printer_address", "");
  }

  public void setPrinterAddress(String printerAddress) {
    prefs.edit().putString("printer_address", printerAddress).apply();
  }
}

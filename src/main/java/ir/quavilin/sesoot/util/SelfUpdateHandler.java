/*
 * Handles the replies to one web service call. Every success or failure response has its access
 * token saved. A success also raises a throttled notification when the server reports a newer
 * version code than the installed one. Request headers carry the Android id and the current bearer
 * token. Status 466 logs the user out, and status 401 queues the request for a token refresh.
 */
package ir.quavilin.sesoot.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.NotificationCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.GsonRequest;
import com.android.volley.toolbox.ResponseEnvelope;
import com.google.gson.GsonBuilder;

import ir.quavilin.sepcharge.R;
import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.sesoot.activity.MainActivity;
import ir.quavilin.sesoot.model.Card;
import ir.quavilin.sesoot.model.DeviceInfo;
import ir.quavilin.sesoot.model.TokenResponse;
import ir.quavilin.sesoot.model.User;
import ir.quavilin.sesoot.request2.RegisterRequiredEvent;
import ir.quavilin.sesoot.request2.TokenRefresher;
import ir.quavilin.util.Prefs;
import ir.quavilin.util.TimeUtils;
import ir.quavilin.webservice.VersionInfo;
import ir.quavilin.webservice.WebserviceListener;
import ir.quavilin.webservice.WebserviceRequest;

import java.util.HashMap;
import java.util.Map;

public class SelfUpdateHandler implements WebserviceListener {

  /**
   * The singleton is created eagerly, and the private constructor makes getInstance the only way
   * to reach it, so every caller shares the one cached headers map.
   */
  private static SelfUpdateHandler instance = new SelfUpdateHandler();
  private HashMap<String, String> headers;

  private SelfUpdateHandler() {
  }

  public static SelfUpdateHandler getInstance() {
    return instance;
  }

  // at most one update notification every seven hours
  private static boolean isUpdateNotificationDue() {

    SharedPreferences sharedPreferences =
        Prefs.getPreferences(BaseApplication.getAppContext());

    // A missing timestamp reads as 0, so the first check on a fresh install is always due.
    long last = sharedPreferences.getLong("LAST_SELF_UPDATE_NOTIFICATION", 0);

    return System.currentTimeMillis() - last > 25200000L;
  }

  @Override
  public void onSuccess(GsonRequest request, ResponseEnvelope response) {
    TokenRefresher.saveAccessToken(((TokenResponse) response).accessToken);
    // A null versionInfo, or a version code equal to or below the installed one, raises no
    // notification, but the token above is still saved.
    if (response.versionInfo != null && response.versionInfo.versionCode > DeviceInfo.getInstance().getVersionCode()) {
      if (isUpdateNotificationDue()) {
        Context context = BaseApplication.getAppContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.getResources().getString(R.string.selfUpdateTitle))
            .setContentText(context.getResources().getString(R.string.selfUpdateDesc))
            .setAutoCancel(true)
            .setOngoing(false);

        // The request code is the current second, so each notification gets its own PendingIntent.
        // FLAG_CANCEL_CURRENT drops an earlier one that matches.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
            TimeUtils.currentTimeSeconds(), MainActivity.createUpdateIntent(context, response.versionInfo),
            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(resultPendingIntent);

        NotificationManager mNotifyMgr =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Because the id is fixed, a new update notification replaces the previous one instead of
        // stacking beside it.
        mNotifyMgr.notify(987654, builder.build());

        // The saved timestamp restarts the window that isUpdateNotificationDue checks, and the
        // version, force flag and url record what was offered.
        SharedPreferences.Editor editor = Prefs.getEditor(BaseApplication.getAppContext());

        editor.putLong("LAST_SELF_UPDATE_NOTIFICATION", System.currentTimeMillis());
        editor.putInt("LAST_SELF_UPDATE_VERSION", response.versionInfo.versionCode);
        editor.putBoolean("LAST_SELF_UPDATE_FORCE", response.versionInfo.force);
        editor.putString("LAST_SELF_UPDATE_URL", response.versionInfo.url);

        editor.apply();
      }
    }
  }

  @Override
  public void onRequestFailure(GsonRequest request, NetworkResponse error, ResponseEnvelope response) {
    TokenRefresher.saveAccessToken(((TokenResponse) response).accessToken);
  }

  @Override
  public void onRequestError(GsonRequest request, NetworkResponse error, ResponseEnvelope response) {

  }

  @Override
  public Map<String, String> getHeaders() {
    // The Android id is added once and then reused. The Authorization value is overwritten on each
    // call so that a refreshed token is picked up.
    if (headers == null) {
      headers = new HashMap<>();
      headers.put("Android-Id", DeviceInfo.getInstance().getAndroidId());
    }

    String accessToken = TokenRefresher.getAccessToken();
    headers.put("Authorization", "Bearer " + accessToken);

    return headers;
  }

  @Override
  public boolean handleErrorCode(WebserviceRequest request, int errorCode) {
    // Only 466 and 401 return true, and any other code returns false.
    switch (errorCode) {
      case 466:
        RegisterRequiredEvent.logoutAndPost();
        return true;
      case 401:
        TokenRefresher.getInstance().enqueue(request);
        return true;
    }
    return false;
  }

  @Override
  public boolean handleVersionInfo(VersionInfo versionInfo) {
    return false;
  }

  @Override
  public void onJsonReceived(GsonBuilder builder) {
    // Registers the custom Card and User adapters on the supplied Gson builder.
    builder.registerTypeAdapter(Card.class, new Card.CardJsonAdapter());
    builder.registerTypeAdapter(User.class, new User.UserDeserializer());
  }

  @Override
  public String getBaseUrl() {
    return null;
  }

}

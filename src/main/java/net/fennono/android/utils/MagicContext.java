/*
 * Wraps an Android Context so callers can read the device's ANDROID_ID from secure settings and
 * check whether the active network is connected. Both methods query the context given to the
 * constructor on every call, so nothing is cached.
 */
package net.fennono.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/** 
 * Magic Context fetures collection<br/> 
 *  
 */
public class MagicContext {
    private Context context;

    /**
     *  MagicContext 建構物件<br/>
     * <b>MagicContext</b>(Context context) 
     * 
     * @param context Context object
     */
    public MagicContext(Context context) {
        this.context = context;
    }

    /**
     *  取得裝置識別碼<br/>
     * <b>getDeviceId</b>()
     * 
     * @return Settings.Secure.ANDROID_ID
     */
    public String getDeviceId() {
        return Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     *  取得網路是否可用<br/>
     * <b>isNetworkAvailable</b>()
     * 
     * @return 目前使用中的網路已連線
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check makes
        // that case report false instead of throwing.
        return (info != null) && info.isConnected();
    }
}

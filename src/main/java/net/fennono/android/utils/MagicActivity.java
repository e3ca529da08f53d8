package net.fennono.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.Locale;

/** 
 * Magic Activity fetures collection<br/> 
 *  
 */
public class MagicActivity {
    /**
     *  取得WiFi連接狀態
     */
    public static int CONNECT_WIFI = 1;
    /**
     *  取得行動通訊設備連接狀態
     */
    public static int CONNECT_MOBI = 2;
    /**
     *  取得有線網路連接狀態
     */
    public static int CONNECT_ETHERNET = 4;

    /**
     * Every helper acts on this activity. The dialog and toast helpers do nothing when it is null.
     */
    private Activity activity;

    private SharedPreferences settings;
    /**
     * At most one loading dialog is tracked. Opening a new one closes the previous one first.
     */
    private ProgressDialog loadingDialog;

    /**
     *  MagicActivity 建構物件<br/>
     * <b>MagicActivity</b>(Activity activity) 
     * 
     * @param activity Activity object
     */
    public MagicActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     *  Activity結束，供JS呼叫<br/>
     * <b>exit</b>()
     * 
     * @category JAVASCRIPT
     */
    @JavascriptInterface
    public void exit() {
        // Page script can call this when the object is registered as a JavaScript interface.
        this.activity.finish();
    }

    /**
     *  隱藏軟鍵盤<br/>
     * <b>releaseIMM</b>()
     */
    public void releaseIMM() {
        // Each link is checked because with no focused view or no window token there is no
        // keyboard to hide.
        if ((this.activity != null) && (this.activity.getCurrentFocus() != null) && (this.activity.getCurrentFocus().getWindowToken() != null)) {
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public DownloadListener getDownloadListener() {
        // Returns a new listener on every call, and no state is shared between them.
        return new CommonDownloadListener();
    }

    /**
     *  通用型的下載回調函數。<br/>
     */
    public class CommonDownloadListener implements DownloadListener {
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            // Hands the URL to whichever app handles ACTION_VIEW; the MIME type, length and
            // disposition are ignored. If no app matches, startActivity throws
            // ActivityNotFoundException.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            MagicActivity.this.activity.startActivity(intent);
        }
    }

    /**
     *  呼叫確認對話盒，按下確認將執行指定動作<br/>
     * <b>confirm</b>()
     * 
     * @param title Dialog標題
     * @param msg 詢問訊息字串
     * @param icon 對話盒圖示，預設是系統內的選項圖示
     * @param btnOK 確認按鈕標題
     * @param okClick 事件函數物件
     * @param btnNO 否定按鈕標題
     * @param noClick 事件函數物件
     */
    public void confirm(String title, String msg, int icon, String btnOK, DialogInterface.OnClickListener okClick,
            String btnNO, DialogInterface.OnClickListener noClick) {
        if (this.activity != null) {
            // AlertDialog needs an Activity context and has to be shown from the UI thread.
            new AlertDialog.Builder(this.activity).setTitle(title).setMessage(msg).setIcon(icon)
                    .setPositiveButton(btnOK, okClick).setNegativeButton(btnNO, noClick).show();
        }
    }

    /**
     *  呼叫確認對話盒，按下確認將執行指定動作<br/>
     * <b>confirm</b>()
     * 
     * @param title Dialog標題
     * @param msg 詢問訊息字串
     * @param icon 對話盒圖示，預設是系統內的選項圖示
     * @param btnOK 確認按鈕標題
     * @param okClick 事件函數物件
     * @param btnNO 否定按鈕標題
     */
    public void confirm(String title, String msg, int icon, String btnOK, DialogInterface.OnClickListener okClick,
            String btnNO) {
        // The empty listener makes the negative button just dismiss the dialog.
        this.confirm(title, msg, icon, btnOK, okClick, btnNO, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     *  呼叫警告對話盒，按下確認將執行指定動作<br/>
     * <b>alert</b>()
     * 
     * @param title Dialog標題
     * @param msg 詢問訊息字串
     * @param icon 對話盒圖示，預設是系統內的選項圖示
     * @param btnOK 確認按鈕標題
     * @param okClick 事件函數物件
     */
    public void alert(String title, String msg, int icon, String btnOK, DialogInterface.OnClickListener okClick) {
        if (this.activity != null) {
            new AlertDialog.Builder(this.activity).setTitle(title).setMessage(msg).setIcon(icon)
                    .setPositiveButton(btnOK, okClick).show();
        }
    }

    /**
     *  呼叫警告對話盒<br/>
     * <b>alert</b>()
     * 
     * @param title Dialog標題
     * @param msg 詢問訊息字串
     * @param icon 對話盒圖示，預設是系統內的選項圖示
     * @param btnOK 確認按鈕標題
     */
    public void alert(String title, String msg, int icon, String btnOK) {
        // The empty listener makes the button just dismiss the dialog.
        this.alert(title, msg, icon, btnOK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     *  呼叫Toast訊息盒<br/>
     * <b>toast</b>()
     * 
     * @param msg 資訊字串
     * @category JAVASCRIPT
     */
    @JavascriptInterface
    public void toast(String msg) {
        this.toast(msg, false);
    }

    /**
     *  呼叫Toast訊息盒<br/>
     * <b>toast</b>()
     * 
     * @param msg 資訊字串
     * @param isLong 訊息是否需要持續顯示餞的狀態
     * @category JAVASCRIPT
     */
    @JavascriptInterface
    public void toast(String msg, boolean isLong) {
        if (this.activity != null) {
            // isLong selects LENGTH_LONG over LENGTH_SHORT.
            Toast.makeText(this.activity, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 
     * @category JAVASCRIPT
     */
    @JavascriptInterface
    public void loading() {
        // With no arguments, this closes the current dialog. Script calls come off the UI thread,
        // so the work is posted to it.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((MagicActivity.this.loadingDialog != null) && MagicActivity.this.loadingDialog.isShowing()) {
                    // Dismiss failures are swallowed, and finally still drops the reference. A
                    // dialog that exists but is not showing stays referenced.
                    try {
                        MagicActivity.this.loadingDialog.dismiss();
                    } catch (Exception ex) {
                    }
                    finally {
                        loadingDialog = null;
                    }
                }
            }
        });
    }

    /**
     *  
     * @category JAVASCRIPT
     */
    @JavascriptInterface
    public void loading(String title, String content) {
        // Defaults to a dialog that the user cannot cancel.
        this.loading(title, content, false);
    }

    /**
     *  
     * @category JAVASCRIPT
     */
    @JavascriptInterface
    public void loading(final String title, final String content, final boolean cancelable) {
        // Both the close and the show go to the UI thread in order, so the old dialog is closed
        // before the new one replaces the reference.
        this.loading(); // need close previous
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cancelable dialog dismissed by the user keeps its reference until the next
                // close.
                loadingDialog = ProgressDialog.show(MagicActivity.this.activity, title, content, cancelable);
            }
        });
    }

    /**
     *  重送Activity的選項選單<br/>
     * <b>openOptionsMenu</b>
     * 
     * @category JAVASCRIPT
     */
    @JavascriptInterface
    public void openOptionsMenu() {
        this.activity.openOptionsMenu();
    }

    /**
     * 
     * @category JAVASCRIPT
     */
    @JavascriptInterface
    public String getLocaleCountry() {
        // Returns the country code of the default locale, which is empty when the locale has none.
        return Locale.getDefault().getCountry();
    }

    /**
     *  JS端,除錯資訊輸出<br/>
     * 
     * @category JAVASCRIPT
     */
    @JavascriptInterface
    public void println(String out) {
        // On Android, System.out goes to logcat under the System.out tag.
        System.out.println(out);
    }

    /**
     * @param args 不使用的變數，僅供開發測試用
     */
    public static void main(String args[]) {
    }
}

/* Stand-in of the maker's modified JiaoZi player (the served one lacks AUDIO_OPEN): only what this project calls. */
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class JZUtils {
    /**
     * Unwraps ContextWrappers until it reaches an Activity; in this stub a null context, or one
     * with no Activity beneath, throws, where JiaoZi's scanForActivity gives null.
     */
    private static Activity activity(Context context) {
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    private static Window window(Context context) {
        return activity(context).getWindow();
    }

    public static void setRequestedOrientation(Context context, int orientation) {
        activity(context).setRequestedOrientation(orientation);
    }

    public static void hideStatusBar(Context context) {
        window(context).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showStatusBar(Context context) {
        window(context).clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideSystemUI(Context context) {
        window(context).getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void showSystemUI(Context context) {
        window(context).getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}

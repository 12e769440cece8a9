/*
 * Stand-in for the ad service, which is not rebuilt here: it shows a plain placeholder banner
 * and loads no ads.
 */
package common.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class AdManager {
    private final Context context;

    private AdManager(Context context) {
        this.context = context;
    }

    public static AdManager getInstance(Context context) {
        return new AdManager(context);
    }

    public void pause() {
    }

    public void resume() {
    }

    /** A new placeholder banner on each call, since each caller adds it to a new parent. */
    public View getBannerView() {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setPadding(32, 8, 32, 8);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        return banner;
    }
}

/*
 * Stand-in for the Domob ad SDK, which can't be had here: an interstitial that is ready at once
 * and shows a plain full-screen placeholder until the user closes it.
 */
package cn.domob.android.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DomobInterstitialAd {
    private DomobInterstitialAdListener listener;

    public DomobInterstitialAd(Activity activity, String publisherId, String placementId, String size) {
    }

    public void setInterstitialAdListener(DomobInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the ad ready once the caller's current work is done, as a real load would.
     */
    public void loadInterstitialAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onInterstitialAdReady();
            }
        });
    }

    public void showInterstitialAd(Activity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(activity);
        text.setText("全屏广告 (Domob stand-in)");
        text.setTextColor(Color.WHITE);
        layout.addView(text);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                listener.onInterstitialAdDismiss();
            }
        });
        dialog.show();
        listener.onInterstitialAdPresent();
    }
}

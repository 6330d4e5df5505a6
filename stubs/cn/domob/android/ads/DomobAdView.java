/*
 * Stand-in for the Domob ad SDK, which can't be had here: an inline ad view that shows a plainly
 * marked placeholder and tells its listener that an ad was returned once it is on screen.
 */
package cn.domob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class DomobAdView extends TextView {
    private DomobAdEventListener listener;

    /**
     * @param size width x height in pixels, e.g. "320x50"
     */
    public DomobAdView(Context context, String publisherId, String placementId, String size) {
        super(context);
        setText("广告 (Domob stand-in)");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x80));
        setMinimumHeight(Integer.parseInt(size.substring(size.indexOf('x') + 1)));
    }

    public void setKeyword(String keyword) {
    }

    public void setUserGender(String gender) {
    }

    public void setUserBirthdayStr(String birthday) {
    }

    public void setUserPostcode(String postcode) {
    }

    public void setAdEventListener(DomobAdEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onDomobAdReturned(this);
        }
    }
}

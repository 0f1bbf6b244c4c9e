/*
 * Stand-in for the AerServ ad SDK, which is not served: a banner view that shows no ad. It sets
 * itself GONE, so it takes no room in the layout, and its calls do nothing.
 */
package com.aerserv.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AerServBanner extends View {

    public AerServBanner(Context context) {
        this(context, null);
    }

    public AerServBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public AerServBanner configure(AerServConfig config) {
        return this;
    }

    public void show() {
    }

    public void play() {
    }

    public void pause() {
    }

    public void kill() {
    }
}

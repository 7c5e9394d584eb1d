/*
 * Back button handler for the fragment's embedded web page. It steps back through the WebView
 * history while any remains. When none remains, or no WebView exists, it hides the web group and
 * shows the main group.
 */
package wifi;

import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.Group;

import com.brivofen.fly.wifi.ui.wifi.WIFIFragment;

public final class WebBackClickListener implements View.OnClickListener {
    public final WIFIFragment fragment;

    public WebBackClickListener(WIFIFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WebView webView = fragment.webView;
        // A null WebView takes the else branch, so the page is closed instead of the click doing
        // nothing.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // No more history: close the web page and show the main content again.
            Group webGroup = fragment.webGroup;
            if (webGroup != null) {
                webGroup.setVisibility(View.GONE);
            }
            Group mainGroup = fragment.mainGroup;
            if (mainGroup != null) {
                mainGroup.setVisibility(View.VISIBLE);
            }
        }
    }
}

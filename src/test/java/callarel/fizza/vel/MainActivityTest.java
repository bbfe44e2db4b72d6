/*
 * Starts the app's launcher activity under Robolectric and checks that its WebView shows the
 * bundled page. A fake WebView package is registered first, then the launch intent is resolved and
 * the activity is built, which loads the start URL. A proxy request for the root URL is then
 * passed through the WebViewClient's interception to read the served HTML, and finally the log is
 * checked for Capacitor errors.
 */
package callarel.fizza.vel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.*;
import java.lang.reflect.Proxy;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherShowsTheBundledPage() {
        PackageInfo device = new PackageInfo();
        device.packageName = "com.google.android.webview";
        device.versionName = "120.0";
        // Registered before the activity is built, so WebView setup can find a current WebView
        // package.
        ShadowWebView.setCurrentWebViewPackage(device);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("callarel.fizza.vel");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        WebView webView = Robolectric.buildActivity(MainActivity.class, launch).setup().get().getBridge().getWebView();
        assertEquals("https://localhost", shadowOf(webView).getLastLoadedUrl());
        // Only the three named methods are answered; every other call returns false, which fits
        // the interface's boolean methods such as isForMainFrame.
        Object request = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class},
            (proxy, method, args) -> switch (method.getName()) {
                case "getUrl" -> Uri.parse("https://localhost/");
                case "getMethod" -> "GET";
                case "getRequestHeaders" -> new HashMap<>();
                default -> false;
            });
        WebResourceResponse page = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, (WebResourceRequest) request);
        // The "\\A" delimiter matches only at input start, so the whole stream is read as one
        // token.
        String html = new Scanner(page.getData()).useDelimiter("\\A").next();
        assertTrue(html.contains("<h1>Vel</h1>") && html.contains("<script"));
        // Log.ERROR and above also covers ASSERT entries.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.type >= Log.ERROR && log.tag.startsWith("Capacitor")));
    }
}

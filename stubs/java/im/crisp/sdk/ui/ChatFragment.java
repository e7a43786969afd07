// A small stand-in for the Crisp chat SDK's chat screen, written from the app's calls (only what the app uses).
// No network: the Crisp service cannot be reached here, so this shows a local chat page in the WebView
// (the messages typed in the text field appear in the list) and sends nothing anywhere.
package im.crisp.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import im.crisp.sdk.R;

/**
 * The support chat: inflates crisp_view and loads a local page into its WebView crisp_view_webview.
 * The page's links do not navigate anywhere.
 */
public class ChatFragment extends Fragment {

    private static final String PAGE = "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>"
            + "body{margin:0;font-family:sans-serif;background:#fff;display:flex;flex-direction:column;height:100vh}"
            + "h1{margin:0;padding:12px;font-size:18px;color:#fff;background:#1565C0}"
            + "#note{padding:8px 12px;font-size:13px;color:#666}"
            + "#list{flex:1;overflow-y:auto;list-style:none;margin:0;padding:8px}"
            + "#list li{margin:6px 0;padding:8px 12px;border-radius:12px;background:#E3F2FD;word-wrap:break-word}"
            + "form{display:flex;padding:8px;border-top:1px solid #ddd}"
            + "#text{flex:1;padding:8px;font-size:15px}button{margin-right:8px;padding:8px 16px}"
            + "</style></head><body><h1>پشتیبانی</h1>"
            + "<div id=\"note\">گفتگوی آنلاین در دسترس نیست؛ پیام‌ها فقط در همین صفحه نمایش داده می‌شوند.</div>"
            + "<ul id=\"list\"></ul>"
            + "<form id=\"form\"><input id=\"text\" type=\"text\" autocomplete=\"off\" placeholder=\"پیام خود را بنویسید...\">"
            + "<button type=\"submit\">ارسال</button></form>"
            + "<script>document.getElementById('form').onsubmit=function(e){e.preventDefault();"
            + "var t=document.getElementById('text'),v=t.value.trim();if(!v)return false;"
            + "var li=document.createElement('li');li.dir='auto';li.textContent=v;var l=document.getElementById('list');"
            + "l.appendChild(li);l.scrollTop=l.scrollHeight;t.value='';return false;};</script>"
            + "</body></html>";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crisp_view, container, false);
        WebView webView = view.findViewById(R.id.crisp_view_webview);
        // Script only adds the typed text (as text) to the list; the page exposes no Java object.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        webView.loadDataWithBaseURL(null, PAGE, "text/html", "UTF-8", null);
        return view;
    }
}

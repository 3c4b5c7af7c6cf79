/*
 * Builds the web capture dialog in two lifecycle steps: onCreateView inflates the layout, and
 * onActivityCreated sizes the window, creates the collaborators and binds them to the views. Each
 * collaborator receives this fragment and can reach its package-visible fields, such as urlInput,
 * progressBar, webView, helper and captureManager. initObjects must run before bindViews, because
 * bindViews registers the listener and client instances that initObjects creates. A single
 * CaptureClickListener is attached to all six clickable views.
 */
package com.torlara.truth315.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.util.CommonUtils;

/**
 * Dialog hosting a WebView with an address bar and back, forward, capture and close buttons. Its
 * listeners and clients are separate classes that are each handed this fragment.
 */
public class WebCaptureDialogFragment extends DialogFragment {
    EditText urlInput;  // 地址栏的输入框
    ImageView clearImage;   // 地址栏的清空按钮
    Button goButton;
    ProgressBar progressBar;
    WebView webView;
    private WebSettings webSettings;    //WebView的各项属性
    private Button navBackButton;      //向后
    private Button navForwardButton;      //向前
    private Button navReloadButton;      //截图
    private Button navStopButton;      //关闭
    CaptureMessageHandler helper;
    private CaptureChromeClient webChromeClient;
    private CaptureWebViewClient webViewClient;
    private CaptureClickListener clickListener;
    private UrlFocusListener focusListener;
    private UrlTextWatcher textWatcher;
    MyApplication app;
    LocalFileDao captureManager;    //存储获取的数据

    AlertDialog alertDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because it needs both getDialog().getWindow() and
        // getView(), and both are set by this point.
        setupDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_capture_web, container, false);
        return v;
    }

    private void setupDialog() {
        sizeDialogWindow();
        initObjects();
        bindViews();
    }

    // 对话框占屏幕宽高的80%
    private void sizeDialogWindow() {
    	// For example, a 1080x1920 screen gives an 864x1536 window; the int casts drop any
    	// fraction.
    	int width = CommonUtils.getScreenWidth(getActivity());
    	int height = CommonUtils.getScreenHeight(getActivity());
    	Window window = getDialog().getWindow();
    	WindowManager.LayoutParams wl = window.getAttributes();
    	wl.width = (int) (width * 0.8);
    	wl.height = (int) (height * 0.8);
    	window.setAttributes(wl);
    }

    private void initObjects() {
        helper = new CaptureMessageHandler(this);
        textWatcher = new UrlTextWatcher(this);
        focusListener = new UrlFocusListener(this);
        clickListener = new CaptureClickListener(this);
        webViewClient = new CaptureWebViewClient(this);
        webChromeClient = new CaptureChromeClient(this);
        // The cast assumes the application object is a MyApplication; any other class makes it
        // throw a ClassCastException.
        app = (MyApplication) getActivity().getApplicationContext();
        // Shared data access object, obtained through getInstance with the activity as context.
        captureManager = LocalFileDao.getInstance(getActivity());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void bindViews() {
        urlInput = (EditText) getView().findViewById(R.id.dialog_url_input);
        urlInput.addTextChangedListener(textWatcher);
        urlInput.setOnFocusChangeListener(focusListener);

        clearImage = (ImageView) getView().findViewById(R.id.button_clear);
        clearImage.setOnClickListener(clickListener);

        goButton = (Button) getView().findViewById(R.id.button_load);
        goButton.setOnClickListener(clickListener);

        progressBar = (ProgressBar) getView().findViewById(R.id.dialog_progress);

        webView = (WebView) getView().findViewById(R.id.dialog_web_view);
        // Both clients were constructed with this fragment, so their callbacks can reach the
        // dialog's views and fields.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        //设置webView的各项属性
        webSettings = webView.getSettings();
        // Reports a Windows desktop Chrome user agent instead of the WebView default, so servers
        // that inspect the user agent treat the requests as coming from a desktop browser.
        webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/535.1 " +
        "(KHTML, like Gecko) Chrome/14.0.835.163 Safari/535.1");
        webSettings.setDomStorageEnabled(true);     //开启DOM
        webSettings.setJavaScriptEnabled(true);     //开启Javascript
        // Together with overview mode, the page is laid out on a wide viewport and then zoomed out
        // to fit the dialog's width.
        webSettings.setUseWideViewPort(true);       //自适应大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);   //显示放大按钮
        // Cached content is used even when it has expired; the network is contacted only for
        // resources missing from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);       //优先使用缓存

        navBackButton = (Button) getView().findViewById(R.id.button_back);
        navBackButton.setOnClickListener(clickListener);

        navForwardButton = (Button) getView().findViewById(R.id.button_next);
        navForwardButton.setOnClickListener(clickListener);

        // Whatever the field names say, this button is bound to the snapshot id and the next one
        // to the close id; all four navigation buttons share clickListener.
        navReloadButton = (Button) getView().findViewById(R.id.button_snapshot);
        navReloadButton.setOnClickListener(clickListener);

        navStopButton = (Button) getView().findViewById(R.id.button_close);
        navStopButton.setOnClickListener(clickListener);
    }
}

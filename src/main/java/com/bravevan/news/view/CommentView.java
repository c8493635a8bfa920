package com.bravevan.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bravevan.news.R;

/**
 * Comment drawer of an article: a header with a close control and a WebView that shows the
 * comments page of the current article, built from its identifier (R.string.comment_view_url).
 */
public class CommentView extends LinearLayout {

    /*
     * Interface:
     *             OnCloseCommentViewListener
     * Description:
     *             Interface to handle the close action of the comment view
     */
    public interface OnCloseCommentViewListener extends View.OnClickListener {

    }

    private WebView mWebView;

    private View mCloseView;

    private String mArticleIdentifier;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.comment_view, this);
        mWebView = (WebView) findViewById(R.id.comment_view_web);
        mCloseView = findViewById(R.id.comment_view_close);
        // Pages opened from the comments stay in the drawer.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Only records the article; the page is loaded by updateCommentView.
     */
    public void setArticleIdentifier(String identifier) {
        mArticleIdentifier = identifier;
    }

    /**
     * (Re)loads the comments of the current article.
     */
    public void updateCommentView() {
        mWebView.loadUrl(getContext().getString(R.string.comment_view_url, mArticleIdentifier));
    }

    public void setOnCloseCommentViewListener(OnCloseCommentViewListener closeListener) {
        mCloseView.setOnClickListener(closeListener);
    }
}

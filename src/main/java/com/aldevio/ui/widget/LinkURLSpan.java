/*
 * A URLSpan that also carries the url markup string that is written back when the text is exported
 * for the server.
 */
package com.aldevio.ui.widget;

import android.text.style.URLSpan;

/**
 * 自定义的超连接对象
 */
public class LinkURLSpan extends URLSpan {

    // 在服务器中真正用到以BB_CODE的格式存贮的内容
    private String bbCode;

    public LinkURLSpan(String url, String bbCode) {
        super(url);
        this.bbCode = bbCode;
    }

    /**
     * 获取以BB_CODE格式表示的链接内容
     */
    public String getBbCode() {
        return bbCode;
    }
}

/*
 * Turns an HTML string into styled text through Html.fromHtml, trims trailing whitespace and sets
 * it on a TextView, optionally enabling link clicks.
 */
package com.telnovel.richtext;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * 把服务器发来的 HTML（试题、选项、解析）显示在 TextView 里。
 * 用法：RichText.from(html).clickable(false).into(textView)。图片不加载，只显示占位符。
 */
public class RichText {
    private final String html;
    // 链接是否可点；列表行里的选项传 false，免得抢走行的点击
    private boolean clickable = true;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    public RichText clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public void into(TextView textView) {
        // A null html is treated as empty text.
        CharSequence text = Html.fromHtml(html == null ? "" : html);
        // <p> 段落末尾会带换行，去掉以免选项行变高
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        textView.setText(text.subSequence(0, end));
        // With clickable false, the TextView's existing movement method is left as it is.
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}

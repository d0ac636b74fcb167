/*
 * Stand-in for the HTML text library that MoreInfoFragment calls (no registry here serves it):
 * what to format, the HTML and the getter for its <img> sources.
 */
package html;

import android.text.Html;

public final class HtmlSpec {
    private String html;
    private Html.ImageGetter imageGetter;

    public HtmlSpec withHtml(String html) {
        this.html = html;
        return this;
    }

    public HtmlSpec withImageGetter(Html.ImageGetter imageGetter) {
        this.imageGetter = imageGetter;
        return this;
    }

    String getHtml() {
        return html;
    }

    Html.ImageGetter getImageGetter() {
        return imageGetter;
    }
}

/*
 * Stand-in for the HTML text library that MoreInfoFragment calls (no registry here serves it):
 * formatting is handed on to the framework's Html.
 */
package html;

import android.text.Html;
import android.text.Spanned;

public final class HtmlFormatting {
    private HtmlFormatting() {
    }

    /** The spec's HTML as styled text; a null HTML gives empty text. */
    public static Spanned formatHtml(HtmlSpec spec) {
        String html = spec.getHtml() == null ? "" : spec.getHtml();
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, spec.getImageGetter(), null);
    }
}

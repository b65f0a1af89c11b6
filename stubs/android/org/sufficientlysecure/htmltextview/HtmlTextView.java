// Stand-in for html-textview (org.sufficientlysecure.htmltextview): the members this app calls.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that shows HTML: tags become spans, and img tags ask the image getter. */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtml(String html) {
        setHtml(html, null);
    }

    /** Shows html (null shows nothing), with imageGetter giving the drawables of img tags. */
    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // The library also adds its own tag handler and clickable links; this stub sets only the
        // Html.fromHtml text.
        setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
    }
}

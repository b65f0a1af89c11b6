// Stand-in for html-textview (org.sufficientlysecure.htmltextview): the members this app calls.
package org.sufficientlysecure.htmltextview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

/**
 * The image getter for img tags with http(s) sources in a TextView's HTML. It fetches nothing: each
 * image is an empty (transparent, zero-size) drawable, so the text shows without it.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {

    /** textView: the view showing the HTML (not needed when nothing is fetched). */
    public HtmlHttpImageGetter(TextView textView) {
    }

    @Override
    public Drawable getDrawable(String source) {
        // The library returns a placeholder, then loads the image and redraws the view.
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        drawable.setBounds(0, 0, 0, 0);
        return drawable;
    }
}

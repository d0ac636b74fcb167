/*
 * Stand-in for the HTML text library that MoreInfoFragment calls (no registry here serves it):
 * an <img> source, relative ones resolved against the base URL, is loaded by Picasso into the
 * drawable handed to Html, and the text view is laid out again once the picture arrives.
 */
package html;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public final class RemoteImageGetter implements Html.ImageGetter {
    private final TextView textView;
    private final String baseUrl;
    // Picasso holds its targets weakly, so they are kept here while their pictures load.
    private final List<Target> targets = new ArrayList<>();

    public RemoteImageGetter(TextView textView, String baseUrl) {
        this.textView = textView;
        this.baseUrl = baseUrl;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable holder = new LevelListDrawable();
        String url = source.startsWith("http://") || source.startsWith("https://")
                ? source : baseUrl + (source.startsWith("/") ? source.substring(1) : source);
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                holder.addLevel(1, 1, new BitmapDrawable(textView.getResources(), bitmap));
                holder.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                holder.setLevel(1);
                textView.setText(textView.getText());
                targets.remove(this);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                targets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        targets.add(target);
        Picasso.get().load(url).into(target);
        return holder;
    }
}

// Stand-in for BigImageViewPager's ImagePreview (cc.shinichi.library): its preview screen.
package cc.shinichi.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image pages on black (a ViewPager2 of ImageViews, loaded with Glide), "n/total" at
 * the top; tapping an image closes the preview.
 */
public class ImagePreviewActivity extends Activity {

    static final String EXTRA_IMAGES = "cc.shinichi.library.IMAGES";
    static final String EXTRA_INDEX = "cc.shinichi.library.INDEX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        int index = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_INDEX, 0), images.size() - 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager2 pager = new ViewPager2(this);
        pager.setAdapter(new Pages(images));
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView counter = new TextView(this);
        counter.setTextColor(Color.WHITE);
        counter.setPadding(0, 32, 0, 0);
        FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        counterParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        root.addView(counter, counterParams);

        int total = images.size();
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                counter.setText((position + 1) + "/" + total);
            }
        });
        counter.setText(total == 0 ? "" : (index + 1) + "/" + total);
        pager.setCurrentItem(index, false);
        setContentView(root);
    }

    private final class Pages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> images;

        Pages(List<String> images) {
            this.images = images;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A plain ImageView scaled to fit, so there is no pinch zoom here, unlike the
            // library's own preview, which lets large images be zoomed.
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(v -> finish());
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView image = (ImageView) holder.itemView;
            image.setContentDescription(images.get(position));
            Glide.with(image).load(images.get(position)).into(image);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}

/*
 * Static helpers that build the views, drawables and pixel sizes that ConfirmPayDialog assembles
 * its layout from; most return a new view with common settings already applied. Images come from
 * the app's assets. loadBitmap decodes them, scaleBitmap enlarges them by the density-based
 * factors callers pass in, and createBackground turns the result into a plain or nine-patch
 * drawable. unmaskString supplies the suffix that createBackground tests paths against.
 */
package com.zentezo.paygateway.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentezo.paygateway.util.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

public class ViewFactory {
    /**
     * The background is applied only when non-null, so passing null keeps the ImageView's default
     * background.
     */
    public static ImageView createImageView(Context context, Drawable imageDrawable, Drawable backgroundDrawable) {
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(imageDrawable);
        if (backgroundDrawable != null) {
            imageView.setBackgroundDrawable(backgroundDrawable);
        }
        return imageView;
    }

    public static CheckBox createCheckBox(Context context, Drawable buttonDrawable) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setButtonDrawable(buttonDrawable);
        checkBox.setPadding(0, 0, 0, 0);
        return checkBox;
    }

    public static TextView createTextView(Context context, CharSequence text, float textSize, int textColor) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        return textView;
    }

    /**
     * The flag chooses between two ImageLoader entry points: true calls load and false calls
     * loadCachedOrRemote.
     */
    public static void loadImage(Context context, ImageView imageView, String cacheKey, boolean useCacheOnly) {
        if (useCacheOnly) {
            ImageLoader.getInstance().load(context, imageView, cacheKey);
        } else {
            ImageLoader.getInstance().loadCachedOrRemote(context, imageView, cacheKey);
        }
    }

    /**
     * Decodes with RGB_565, which uses two bytes per pixel and has no alpha channel, so
     * transparency in the asset is not kept. A missing asset or a read failure is printed and
     * yields null, which scaleBitmap and createBackground pass on.
     */
    public static Bitmap loadBitmap(Context context, String assetPath) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = context.getAssets().open(assetPath);
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Callers pass dipToPx results as scale factors, so the bitmap grows with screen density. For
     * 0.5 dp, density 3.0 gives (int)(1.5 + 0.5) = 2 and doubles the bitmap, while density 2.0
     * gives 1 and leaves it unchanged.
     */
    public static Drawable createBackground(Context context, String assetPath, float scaleX, float scaleY) {
        Bitmap source = loadBitmap(context, assetPath);
        Bitmap bitmap = scaleBitmap(source, scaleX, scaleY);
        Drawable drawable;
        // Paths with the unmasked suffix use the unscaled source and its nine-patch chunk, giving
        // null when loading failed or no valid chunk is present. Other paths wrap the scaled
        // bitmap, which is null when loading failed.
        if (assetPath.endsWith(unmaskString(""))) {
            drawable = null;
            if (source != null) {
                byte[] chunk = source.getNinePatchChunk();
                if (NinePatch.isNinePatchChunk(chunk)) {
                    drawable = new NinePatchDrawable(context.getResources(), source, chunk, new Rect(), null);
                }
            }
        } else {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return drawable;
    }

    public static ScrollView createScrollView(Context context) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        // Fill-viewport stretches the child to at least the scroll view's height when the content
        // is shorter.
        scrollView.setFillViewport(true);
        return scrollView;
    }

    public static Button createButton(Context context, CharSequence label) {
        Button button = new Button(context);
        button.setSingleLine();
        button.setText(label);
        return button;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 42 dp at density 2.625 is
     * 110.25 + 0.5 = 110.75, which gives 110 px.
     */
    public static int dipToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static LinearLayout createLinearLayout(Context context, int orientation, int width, int height) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return layout;
    }

    public static RelativeLayout createRelativeLayout(Context context, int width, int height) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        return layout;
    }

    /**
     * StateListDrawable uses the first entry whose state set matches, so the checked entry must
     * come first. The {0} set matches at once and therefore serves as the fallback for every other
     * state.
     */
    public static Drawable createStateDrawable(Context context, Drawable checkedDrawable, Drawable uncheckedDrawable) {
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        stateDrawable.addState(new int[]{0}, uncheckedDrawable);
        return stateDrawable;
    }

    public static LinearLayout createBar(Context context, int height, int color) {
        LinearLayout bar = createLinearLayout(context, 0, -1, height);
        bar.setBackgroundColor(color);
        return bar;
    }

    public static LinearLayout createVerticalLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(1);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        return layout;
    }

    public static GridView createGridView(Context context, int columns) {
        float density = context.getResources().getDisplayMetrics().density;
        GridView gridView = new GridView(context);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        gridView.setHorizontalScrollBarEnabled(false);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setNumColumns(columns);
        return gridView;
    }

    /**
     * Returns null for a null source. Filtering is on, so enlarged bitmaps are smoothed rather
     * than blocky.
     */
    private static Bitmap scaleBitmap(Bitmap source, float scaleX, float scaleY) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    // Decodes a string masked with two alternating XOR keys, working from the end
    public static String unmaskString(String encoded) {
        // The last character always takes '[' and the keys alternate toward index 0, so a
        // character's key depends on its distance from the end. In a three-character string,
        // indexes 2 and 0 use '[' and index 1 uses '}'.
        char[] result = new char[encoded.length()];
        int i = result.length - 1;
        int j = i;
        while (j >= 0) {
            result[i] = (char) (encoded.charAt(i) ^ '[');
            i--;
            j = i;
            if (i < 0) {
                break;
            }
            result[i] = (char) (encoded.charAt(i) ^ '}');
            i--;
            j = i;
        }
        return new String(result);
    }
}

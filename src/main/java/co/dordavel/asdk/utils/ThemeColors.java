/*
 * Applies one accent color to Android views by tinting backgrounds, text, outline strokes,
 * compound and image icons, radio buttons, check boxes and menu icons. The static setters read the
 * color as a string from SessionData.getCurrentColor() and parse it with Color.parseColor on each
 * call, so a string it cannot read makes any of them throw IllegalArgumentException. The instance
 * constructor instead reads a stored color from this class's private SharedPreferences. Several
 * setters cast the view background to GradientDrawable, so they need views whose background is a
 * shape drawable.
 */
package co.dordavel.asdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;

public class ThemeColors {

    private static final String NAME = "ThemeColors";

    private static final String KEY = "color";

    public @ColorInt
    int color;

    public ThemeColors(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // When nothing is stored under "color" the hex default is parsed; a stored string that
        // Color.parseColor cannot read throws IllegalArgumentException here.
        color = Color.parseColor(prefs.getString(KEY, "#F5846F"));
    }


    public static void changeImageLogo(ImageView view) {

        // When SessionData returns null nothing is changed, so the view keeps the image it already
        // had.
        Bitmap logo = SessionData.getImagenLogo(SessionData.getValueUrlHeaderLogo());
        if (logo != null) {
            view.setImageBitmap(logo);
        }
    }

    public static void SetView(View view) {

        // SRC_ATOP paints the color only over the background's opaque pixels, so its shape is
        // kept; the view must have a non-null background.
        view.getBackground().setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);

    }

    public static void SetButton(Button view) {
        view.getBackground().setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);
    }

    public static void SetButtonView(Button view) {

        view.setTextColor(Color.parseColor(SessionData.getCurrentColor()));
    }

    public static void SetButtonDrawable(Button view) {

        view.setTextColor(Color.parseColor(SessionData.getCurrentColor()));
        // The cast throws ClassCastException unless the background is a GradientDrawable; the
        // stroke width of 4 is in pixels.
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setStroke(4, Color.parseColor(SessionData.getCurrentColor()));// set stroke width and stroke color
    }

    public static void SetTextViewDrawable(TextView view) {

        view.setTextColor(Color.parseColor(SessionData.getCurrentColor()));
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setStroke(4, Color.parseColor(SessionData.getCurrentColor()));// set stroke width and stroke color
    }

    public static void SetTextViewDrawableDetail(TextView view) {


        // Fills the shape with the session color instead of outlining it as SetTextViewDrawable
        // does, under the same GradientDrawable requirement.
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setColor(Color.parseColor(SessionData.getCurrentColor()));
    }

    public static void SetTextViewIcon(TextView view) {

        // getCompoundDrawables returns the four left, top, right and bottom slots with null for
        // empty ones, hence the check; SRC_IN replaces each icon's color and keeps its alpha.
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    public static void SetImageIcon(ImageView view) {

        view.setColorFilter(Color.parseColor(SessionData.getCurrentColor()));

    }

    public static void SetRadioButton(RadioButton view) {
        // setButtonTintList exists only from API 21, so on older devices the radio button is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setButtonTintList(ColorStateList.valueOf(Color.parseColor(SessionData.getCurrentColor())));
        }
    }

    /**
     * setSupportButtonTintList is restricted to the AppCompat library group, which is why the lint
     * check is suppressed.
     */
    @SuppressLint("RestrictedApi")
    public static void setAppCompatCheckBoxColors(AppCompatCheckBox checkBox, Context context) {

        checkBox.setSupportButtonTintList(makeSelectorCheck(Color.parseColor(SessionData.getCurrentColor()), context));

    }

    public static void SetMenuItem(Menu menuItem) {


        // The cast requires AppCompat's MenuBuilder implementation; any other Menu implementation
        // throws ClassCastException.
        MenuBuilder menu = (MenuBuilder) menuItem;

        for (int i = 0; menu.getVisibleItems().size() > i; i++) {

            Drawable icon = menu.getVisibleItems().get(i).getIcon();

            if (null != icon) {
                // mutate() gives this icon its own state, so the filter does not reach other
                // places that share the same resource drawable.
                icon.mutate();
                icon.setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);
            }

        }

    }

    public static ColorStateList makeSelectorCheck(int color, Context context) {
        // ColorStateList picks the first state set that matches the view, so the order matters:
        // pressed, then checked, then enabled, and last the empty set, which matches anything.
        int[][] state = new int[4][];

        state[0] = new int[]{android.R.attr.state_pressed};
        state[1] = new int[]{android.R.attr.state_checked};
        state[2] = new int[]{android.R.attr.state_enabled};
        state[3] = new int[]{};

        // For example, a disabled, unchecked box matches only the empty set and is drawn in
        // gray_c, while a checked disabled box matches state[1] and keeps the accent color.
        int[] rippleColors = new int[]{color, color, color, context.getResources().getColor(R.color.gray_c), color};

        return new ColorStateList(state, rippleColors);
    }

    public static void SetLinearLayout(LinearLayout view) {

        view.setBackgroundColor(Color.parseColor(SessionData.getCurrentColor()));
    }

    public static void SetRelativeLayout(RelativeLayout view) {
        view.setBackgroundColor(Color.parseColor(SessionData.getCurrentColor()));
    }

    public static void SetTextView(TextView view) {

        view.setTextColor(Color.parseColor(SessionData.getCurrentColor()));
    }

    /**
     * Descends only into SearchView and LinearLayout children. EditText is tested before TextView
     * because it extends TextView, and it is the only branch that also sets the hint color.
     */
    private static void traverseView(View v) {

        if (v instanceof SearchView) {
            SearchView group = (SearchView) v;

            for (int i = 0, count = group.getChildCount(); i < count; ++i) {
                View child = group.getChildAt(i);
                traverseView(child);
            }
            return;

        } else if (v instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) v;

            for (int i = 0, count = ll.getChildCount(); i < count; ++i) {
                View child = ll.getChildAt(i);
                traverseView(child);
            }
            return;
        } else if (v instanceof EditText) {

            EditText editText = (EditText) v;
            editText.setTextColor(Color.parseColor(SessionData.getCurrentColor()));
            editText.setHintTextColor(Color.parseColor(SessionData.getCurrentColor()));
        } else if (v instanceof TextView) {

            TextView textView = (TextView) v;
            textView.setTextColor(Color.parseColor(SessionData.getCurrentColor()));
        } else if (v instanceof ImageView) {

            ImageView imageView = (ImageView) v;
            imageView.setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);
        }

    }
}

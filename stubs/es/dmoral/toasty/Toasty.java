// Stand-in for the Toasty library (es.dmoral.toasty), which no registry serves: only the members this app calls.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts; the icon form shows the icon left of the white text on a dark background.
 */
public class Toasty {

    public static Toast normal(Context context, CharSequence message) {
        // A plain system toast here, unlike Toasty, whose normal toast shows its own styled
        // layout.
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast normal(Context context, CharSequence message, Drawable icon) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad / 2, pad, pad / 2);
        layout.setBackgroundColor(0xee353a3e);
        ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        layout.addView(iconView, new LinearLayout.LayoutParams(pad * 2, pad * 2));
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(pad / 2, 0, 0, 0);
        layout.addView(textView);
        toast.setView(layout);
        return toast;
    }
}

/*
 * Builds its views in code, in a vertical LinearLayout: close button, image, text and main button
 * from top to bottom. Both buttons only forward to the single listener and neither dismisses the
 * dialog, so the listener has to do that. setNoticeContent fills the text and button label and
 * loads img through Glide.
 */
package kt.milik.sendiri.sendiricustomview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** A prompt with an image, a text, a main button (goLoginClick) and a close button (close_onClick). */
public class PromptlyDialog extends Dialog {
    /** 2: a notice. */
    public int type;
    private final ImageView image;
    private final TextView content;
    private final Button button;
    private onDialogNoLoginListener listener;

    public PromptlyDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(context);
        close.setText("Tutup");
        // Clicks before a listener is set, or after it is set to null, do nothing.
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.close_onClick();
            }
        });
        image = new ImageView(context);
        content = new TextView(context);
        button = new Button(context);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.goLoginClick();
            }
        });
        layout.addView(close);
        layout.addView(image);
        layout.addView(content);
        layout.addView(button);
        setContentView(layout);
    }

    public void setNoticeContent(String text, String buttonText, String img) {
        content.setText(text);
        button.setText(buttonText);
        // A null or empty img keeps whatever image was shown before, so a reused dialog can still
        // show an earlier picture.
        if (!TextUtils.isEmpty(img)) {
            Glide.with(getContext()).load(img).into(image);
        }
    }

    public void setOnDialogNoLoginListener(onDialogNoLoginListener listener) {
        this.listener = listener;
    }

    public interface onDialogNoLoginListener {
        void close_onClick();

        void goLoginClick();
    }
}

/*
 * Builds the rate-the-app dialog. The Builder collects optional listeners for its two buttons,
 * then create() inflates the dialog_rating layout, applies the Product Sans font to its four text
 * views and wires each button to forward its click to the matching listener. The dialog never
 * closes itself on a click, so dismissing it is left to the listeners.
 */
package wifi.speedtest.internet.analyzer.smarttools.bandwidth.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import wifi.speedtest.internet.analyzer.smarttools.bandwidth.R;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.utils.FontClass;

public class RatingDialog extends Dialog {
    public RatingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        /**
         * These are DialogInterface.OnClickListener, inherited through Dialog. Either may stay
         * null, and then its button does nothing.
         */
        private OnClickListener cancelClickListener, okClickListener;
        private TextView header_text, content_text, cancelButton, okButton;

        public Builder setCancelClickListener(OnClickListener onClickListener) {
            this.cancelClickListener = onClickListener;
            return this;
        }

        public Builder setOkClickListener(OnClickListener onClickListener) {
            this.okClickListener = onClickListener;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public RatingDialog create() {
            final RatingDialog dialog = new RatingDialog(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(R.layout.dialog_rating, null);
            dialog.setContentView(layout);

            header_text = layout.findViewById(R.id.header_text);
            content_text = layout.findViewById(R.id.content_text);
            cancelButton = layout.findViewById(R.id.cancel_button);
            okButton = layout.findViewById(R.id.ok_button);
            FontClass.setTypeface(context, new TextView[]{header_text, content_text, cancelButton, okButton}, FontClass.Font.PRODUCT_SANS);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read when the click happens, not when create() runs,
                    // so a listener set on the Builder after create() is still used.
                    if (cancelClickListener != null) {
                        // Passes the built dialog and BUTTON_NEGATIVE, while the OK button passes
                        // BUTTON_POSITIVE, so one listener can serve both buttons and tell them
                        // apart.
                        cancelClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (okClickListener != null) {
                        okClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });

            return dialog;
        }
    }


}

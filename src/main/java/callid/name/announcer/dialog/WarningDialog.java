/*
 * Shows a dialog with a fixed message and optional Cancel and OK buttons. When hideButtons is
 * true, both buttons are removed and no listeners are attached, so the user can only close the
 * dialog by other means. Otherwise Cancel only dismisses, while OK calls the ConfirmListener and
 * then dismisses.
 */
package callid.name.announcer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import callid.name.announcer.R;

public class WarningDialog extends Dialog {
    private String message;
    private boolean hideButtons;

    private TextView bodyView;
    private TextView cancelButton;
    private TextView okButton;
    private ConfirmListener confirmListener;

    /**
     * The message and hideButtons flag are only used when onCreate builds the views, so they must
     * be set before the dialog is first shown.
     */
    public WarningDialog(@NonNull Context context, String message, boolean hideButtons, ConfirmListener confirmListener) {
        super(context);
        this.message = message;
        this.hideButtons = hideButtons;
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warning_dialog);
        bodyView = findViewById(R.id.warning_body);
        bodyView.setText(message);
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        if (hideButtons) {
            cancelButton.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        } else {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss and must be non-null whenever the buttons
                    // are shown.
                    confirmListener.onConfirm();
                    dismiss();
                }
            });
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}

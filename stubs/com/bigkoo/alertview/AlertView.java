// Stand-in for the AlertView library (no registry serves it): shows the prompt as a plain Android dialog. The
// destructive and other buttons count from position 0 (the first two are shown); cancel is position -1.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style { Alert }

    private final AlertDialog.Builder builder;

    /**
     * The style argument is ignored, and Style offers only Alert, where the library also has
     * ActionSheet.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener listener) {
        List<String> buttons = new ArrayList<>();
        if (destructive != null) buttons.addAll(Arrays.asList(destructive));
        if (others != null) buttons.addAll(Arrays.asList(others));
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
        if (buttons.size() > 0) builder.setPositiveButton(buttons.get(0), click(listener, 0));
        if (buttons.size() > 1) builder.setNeutralButton(buttons.get(1), click(listener, 1));
        if (cancel != null) builder.setNegativeButton(cancel, click(listener, -1));
    }

    public void show() {
        builder.show();
    }

    private DialogInterface.OnClickListener click(final OnItemClickListener listener, final int position) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onItemClick(AlertView.this, position);
            }
        };
    }
}

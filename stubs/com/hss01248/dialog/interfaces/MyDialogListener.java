// Small replacement for the hss01248 DialogUtil library (MyDialogListener), written for this app.
package com.hss01248.dialog.interfaces;

/** Receives the button clicks of a StyledDialog: onFirst for the first button, onSecond for the second. */
public abstract class MyDialogListener {
    public abstract void onFirst();

    public abstract void onSecond();
}

/*
 * Builds every dialog type from the one layout dialog_base by showing or hiding its views. The
 * constructor sets each view's visibility by type, fills the title, the content text, the edit box
 * or the pickers from content, and wires OK and Cancel. On OK it first stores the edit or
 * date-time value in editData, then calls okListener or, when there is none, dismisses. The
 * four-argument constructor passes empty content and no listeners.
 */
package org.selrivo.base;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.star.livecloud.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The app's dialogs in one class, told apart by type: "dlgProgress" (spinner and title),
 * "dlgAlert" (text and OK), "dlgConfirm" (text, OK and Cancel), "dlgProtocol" (agreement text,
 * agree and disagree), "dlgDateTime" (date and time pickers) and "dlgEditView" (title and an edit
 * box). The buttons are R.id.btn_confirm_ok and R.id.btn_confirm_no; editData holds what the last
 * two types give back when OK is pressed.
 */
public class MyBaseDialog extends Dialog {

    public String editData = "";

    public MyBaseDialog(Context context, int themeResId, String type, String title) {
        this(context, themeResId, type, title, "", null, null);
    }

    public MyBaseDialog(Context context, int themeResId, final String type, String title, String content,
                        final View.OnClickListener okListener, View.OnClickListener cancelListener) {
        super(context, themeResId);
        setContentView(R.layout.dialog_base);
        // Only the progress dialog cannot be cancelled with back or an outside tap.
        setCancelable(!"dlgProgress".equals(type));
        TextView tvTitle = findViewById(R.id.tv_dialog_title);
        TextView tvContent = findViewById(R.id.tv_dialog_content);
        final EditText etEdit = findViewById(R.id.et_dialog_edit);
        final DatePicker datePicker = findViewById(R.id.dp_dialog_date);
        final TimePicker timePicker = findViewById(R.id.tp_dialog_time);
        View ok = findViewById(R.id.btn_confirm_ok);
        View no = findViewById(R.id.btn_confirm_no);

        // content serves as the alert text, the initial edit text and the initial date-time. A
        // null content becomes "".
        editData = content == null ? "" : content;
        tvTitle.setText(title);
        tvTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        show(findViewById(R.id.pb_dialog_progress), "dlgProgress".equals(type));
        show(tvContent, "dlgAlert".equals(type) || "dlgConfirm".equals(type) || "dlgProtocol".equals(type));
        // Protocol text is parsed as HTML. The other types show it as plain text.
        tvContent.setText("dlgProtocol".equals(type) ? Html.fromHtml(editData) : editData);
        show(etEdit, "dlgEditView".equals(type));
        etEdit.setText(editData);
        boolean dateTime = "dlgDateTime".equals(type);
        show(datePicker, dateTime);
        show(timePicker, dateTime);
        if (dateTime) {
            Calendar c = Calendar.getInstance();
            // The pickers start from content as parsed by MyUtil.getDateFromString. Calendar
            // months are zero-based, the same as DatePicker. setHour and setMinute need API level
            // 23 or later.
            c.setTime(MyUtil.getDateFromString(editData));
            datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            timePicker.setIs24HourView(true);
            timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(c.get(Calendar.MINUTE));
        }
        show(ok, !"dlgProgress".equals(type));
        show(no, cancelListener != null);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("dlgEditView".equals(type)) {
                    editData = etEdit.getText().toString().trim();
                } else if ("dlgDateTime".equals(type)) {
                    // getMonth is zero-based, hence +1. Example: picker month 2, day 5, 9:07 gives
                    // "-03-05 09:07" after the four-digit year.
                    editData = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(),
                            datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute());
                }
                if (okListener != null) {
                    okListener.onClick(v);
                } else {
                    // With an okListener the dialog stays open, so the listener must dismiss it,
                    // as showAlert does.
                    dismiss();
                }
            }
        });
        // The Cancel button runs only cancelListener and does not dismiss by itself. It is hidden
        // when the listener is null.
        no.setOnClickListener(cancelListener);
    }

    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

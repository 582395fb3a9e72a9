/*
 * Lets the user pick one of three pay types for a course and, for the paid type, enter a positive
 * price, then returns the choice to the caller. onCreate wires the title bar and fills the price
 * field from payMoney. It registers the radio listener before checking the option that matches
 * payType, so that initial selection can also set the price row's visibility. onClick either
 * closes without a result (back) or validates the choice and returns it with RESULT_OK.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.star.livecloud.R;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;

/**
 * Picks a course's pay type: 1 paid (with a price), 2 student, 3 member. In: payType, payMoney,
 * pay. Out (RESULT_OK): needpay, money (paid only), pay (handed back as it came).
 */
public class CourseSelectTypeActivity extends MyBaseActivity implements View.OnClickListener {
    private RadioGroup rgType;
    private View llPrice;
    private EditText etPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_select_type);
        ((TextView) findViewById(R.id.courses_title)).setText(R.string.courses_pay_type);
        TextView right = (TextView) findViewById(R.id.courses_right);
        right.setText(R.string.courses_confirm);
        right.setOnClickListener(this);
        findViewById(R.id.courses_back).setOnClickListener(this);
        rgType = (RadioGroup) findViewById(R.id.courses_rg_type);
        llPrice = findViewById(R.id.courses_ll_price);
        etPrice = (EditText) findViewById(R.id.courses_et_price);
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the paid option shows the price row; student and member hide it.
                llPrice.setVisibility(checkedId == R.id.courses_rb_paid ? View.VISIBLE : View.GONE);
            }
        });
        String money = getIntent().getStringExtra("payMoney");
        // A missing price and the literal string "null" are treated alike: the field keeps its
        // layout text.
        if (!MyUtil.isEmpty(money) && !"null".equals(money)) {
            etPrice.setText(money);
        }
        // Any payType other than 1 or 2 selects member, including a missing extra, which defaults
        // to 3.
        switch (getIntent().getIntExtra("payType", 3)) {
            case 1:
                rgType.check(R.id.courses_rb_paid);
                break;
            case 2:
                rgType.check(R.id.courses_rb_student);
                break;
            default:
                rgType.check(R.id.courses_rb_member);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.courses_back) {
            finish();
            return;
        }
        Intent result = new Intent();
        int checked = rgType.getCheckedRadioButtonId();
        if (checked == R.id.courses_rb_paid) {
            // The trimmed text, not the parsed number, is returned as money, so "12.50" goes back
            // exactly as typed.
            String money = etPrice.getText().toString().trim();
            double value;
            try {
                // Blank or non-numeric text counts as 0 and fails the check below; for example
                // "abc" gives 0, shows the toast and keeps the screen open.
                value = Double.parseDouble(money);
            } catch (NumberFormatException e) {
                value = 0;
            }
            if (value <= 0) {
                displayToastShort(getString(R.string.courses_price_please));
                return;
            }
            result.putExtra("needpay", 1);
            result.putExtra("money", money);
        } else {
            // Any checked id other than student returns 3.
            result.putExtra("needpay", checked == R.id.courses_rb_student ? 2 : 3);
        }
        // pay is copied through unchanged, or 0 when the caller sent none.
        result.putExtra("pay", getIntent().getIntExtra("pay", 0));
        setResult(RESULT_OK, result);
        finish();
    }
}

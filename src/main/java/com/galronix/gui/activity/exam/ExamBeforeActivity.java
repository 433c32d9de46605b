/*
 * Shows the exam date page's ExamDrawView and, in initData, sets it to 99 once initIntent has
 * looked the view up.
 */
package com.galronix.gui.activity.exam;

import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.widget.ExamDrawView;

public class ExamBeforeActivity extends BaseActivity {
    private ExamDrawView dateCountView;

    @Override
    public final void initViews() {
        this.setContentView(R.layout.new_exam_date_count_page);
    }

    @Override
    public final void initData() {
        // The value is a constant here, not read from the intent or a request.
        this.dateCountView.setExamValue(99);
    }

    @Override
    public final void initListeners() {
    }

    @Override
    public final void initIntent() {
        this.dateCountView = (ExamDrawView) this
                .findViewById(R.id.exam_before_date_count);
    }
}

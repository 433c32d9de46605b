/*
 * Opens a screen for a tapped entry of the fragment's guide grid, chosen by the entry's type,
 * which onCreateView sets to values from 0 to 6. Some screens get extras that depend on the role:
 * the signed-in user name, or fields of the fragment's currentAccount for parents and teachers, so
 * those branches need an account to have been selected first. Types 2, 4, 5 and 6 open their
 * screens with no extras.
 */
package com.galronix.gui.activity.jiaxt;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galronix.gui.activity.R;
import com.galronix.gui.activity.course.CourseShowActivity;
import com.galronix.gui.activity.exam.ExamActivity;
import com.galronix.gui.activity.hwork.NewHomeWorkLookActivity;
import com.galronix.gui.activity.kaoqin.NewAttendacneCountActivity;
import com.galronix.gui.activity.kaoqin.NewAttendanceLineActivity;
import com.galronix.gui.activity.kaoqin.NewAttendanceLineForTeacherActivity;
import com.galronix.gui.activity.score.ScoreAnalyseActivity;
import com.galronix.gui.activity.space.PersonalSpaceActivity;
import com.galronix.model.entity.GuideItem;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    private HomeSchoollExchangeActivity activity;

    MenuItemClickListener(HomeSchoollExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is cast to GuideItem, because the grid holds only the GuideItem entries
        // built in onCreateView.
        GuideItem item = (GuideItem) activity.gridAdapter.getItem(position);
        // A type with no matching case does nothing.
        switch (item.type) {
            case 3:
                Intent homework = new Intent(activity.getActivity(), NewHomeWorkLookActivity.class);
                // For a parent the homework belongs to the selected child, identified by its childId
                // field as in loadCardData. currentAccount must be set.
                if (activity.app.isParent())
                    homework.putExtra("user_id", activity.currentAccount.childId);
                else
                    homework.putExtra("user_id", activity.app.getUserName());
                activity.getActivity().startActivity(homework);
                break;
            case 0:
                Intent table = new Intent(activity.getActivity(), CourseShowActivity.class);
                // classId is replaced each time showAccount gets a non-null item, so this passes
                // the last class shown.
                table.putExtra("user_class_id", activity.classId);
                activity.getActivity().startActivity(table);
                break;
            case 4:
                Intent exam = new Intent();
                exam.setClass(activity.getActivity(), ExamActivity.class);
                activity.getActivity().startActivity(exam);
                break;
            case 5:
                Intent scoreAnalyse = new Intent();
                scoreAnalyse.setClass(activity.getActivity(), ScoreAnalyseActivity.class);
                activity.getActivity().startActivity(scoreAnalyse);
                break;
            
            case 2:
                Intent count = new Intent();
                count.setClass(activity.getActivity(), NewAttendacneCountActivity.class);
                activity.getActivity().startActivity(count);
                break;
            case 1:
                Intent line = new Intent();
                // Students and parents share the attendance line screen but pass different extras.
                // A student passes the user name as both id and name, and a parent passes the
                // child's childId and label.
                if (activity.app.isStudent()) {
                    line.setClass(activity.getActivity(), NewAttendanceLineActivity.class);
                    line.putExtra("user_id", activity.app.getUserName());
                    line.putExtra("user_name", activity.app.getUserName());
                }
                else if (activity.app.isParent()) {
                    line.setClass(activity.getActivity(), NewAttendanceLineActivity.class);
                    line.putExtra("user_id", activity.currentAccount.childId);
                    line.putExtra("user_name", activity.currentAccount.label);
                }
                else if (activity.app.isTeacher()) {
                    // Teachers get the class-level screen, keyed by the selected class's classId
                    // instead of a user id.
                    line.putExtra("class_id", activity.currentAccount.classId);
                    line.setClass(activity.getActivity(), NewAttendanceLineForTeacherActivity.class);
                }
                activity.getActivity().startActivity(line);
                break;
            case 6:
                Intent intent = new Intent(activity.getActivity(), PersonalSpaceActivity.class);
                activity.getActivity().startActivity(intent);
                break;
            case R.id.am_course_bt:
                activity.selectTab(0);
                break;
            case R.id.pm_course_bt:
                activity.selectTab(1);
                break;
            case R.id.lm_course_bt:
                activity.selectTab(2);
                break;
        }

    }
}

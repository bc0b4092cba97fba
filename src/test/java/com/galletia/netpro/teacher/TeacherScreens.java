package com.galletia.netpro.teacher;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.galletia.netpro.AppTest;
import com.galletia.netpro.R;
import com.galletia.netpro.teacher.activities.TeacherDashBoard;

/** What the teacher's tests share: the dashboard and its tiles. */
abstract class TeacherScreens extends AppTest {

    TeacherDashBoard dashboard() {
        return signIn("teacher@school.example", "teacher123", TeacherDashBoard.class);
    }

    /** Taps the dashboard tile at the grid position. */
    static void tile(Activity dashboard, int position) {
        tap(((RecyclerView) dashboard.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rel_item));
    }
}

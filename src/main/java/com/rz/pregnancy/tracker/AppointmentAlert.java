/*
 * Full-screen alert for one doctor appointment, opened from the notification that AppointmentAlarm
 * builds with date, time, type and note extras. It shows the doctor type's title and the same
 * today-or-date plus time text as the notification. Dismiss closes the screen; view details opens
 * CalendarScreen at the appointment date.
 */
package com.rz.pregnancy.tracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.models.DataObject;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.Date;

public class AppointmentAlert extends AppCompatActivity {
    String date, time, type, note;
    TextView txtAppointmentTitle, txtAppointmentTime;
    Button btnDismissAlert, btnViewDetails;
    DataManager dm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_alert);

        dm = new DataManager(AppointmentAlert.this);

        // Extras are read without a null check, so the screen relies on being started with them,
        // as the notification's intent does.
        Bundle b = getIntent().getExtras();
        date = b.getString("date");
        time = b.getString("time");
        type = b.getString("type");
        note = b.getString("note");

        txtAppointmentTitle = findViewById(R.id.txtAppointmentTitle);

        // The type code is resolved to its "doctor_types" entry to get the display title.
        DataObject doctor = dm.getDataObject("doctor_types", type);

        String title = getResources().getString(R.string.str_appointment_with).concat(" ").concat(doctor.getTitle());
        txtAppointmentTitle.setText(title);

        // date and time arrive in dateFormat2 and timeFormat2, the same forms AppointmentAlarm
        // parses.
        Date appointment = DateTimeUtils.parse(Constants.dateFormat2, date);
        Date today = new Date();

        String datePart;
        Date appointmentTime = DateTimeUtils.parse(Constants.timeFormat2, time);

        // Compare calendar days only, not exact instants
        boolean isToday = DateTimeUtils.formatDate(Constants.dateFormat2, appointment).equals(DateTimeUtils.formatDate(Constants.dateFormat2, today));
        // Example: an appointment dated today shows the str_today text, str_at and the time in
        // timeFormat; any other day shows the date in dateFormat followed by str_at and the time.
        datePart = isToday ? getString(R.string.str_today).concat(" ").concat(getString(R.string.str_at)).concat(" ").concat(DateTimeUtils.formatDate(Constants.timeFormat, appointmentTime)) : DateTimeUtils.formatDate(Constants.dateFormat, appointment).concat(" ").concat(getString(R.string.str_at)).concat(" ").concat(DateTimeUtils.formatDate(Constants.timeFormat, appointmentTime));

        txtAppointmentTime = findViewById(R.id.txtAppointmentTime);
        txtAppointmentTime.setText(datePart);



        btnDismissAlert = findViewById(R.id.btnDismissAlert);
        btnDismissAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen, returning to whatever lies beneath it.
                finish();
            }
        });

        btnViewDetails = findViewById(R.id.btnViewDetails);
        btnViewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date goes on unchanged, in its dateFormat2 form, under the same "date" key.
                Intent calIntent = new Intent(AppointmentAlert.this, CalendarScreen.class);
                calIntent.putExtra("date", date);
                Utils.switchActivity(AppointmentAlert.this, calIntent);
            }
        });
    }
}

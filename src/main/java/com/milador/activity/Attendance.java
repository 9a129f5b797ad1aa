package com.milador.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The menu's attendance row opens this screen when the menu layout has that row. Neither the app
 * nor its server gives attendance a job, so the layout leaves the row out and the screen is empty.
 */
public class Attendance extends AppCompatActivity {
}

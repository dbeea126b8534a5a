package com.example.zaowushaonian_android.brad;

/**
 * A row of the "my" timetable list from URL_SYLLABUS. The same fields as Syllabus.
 */
public class Syllabusmy extends Syllabus {
}

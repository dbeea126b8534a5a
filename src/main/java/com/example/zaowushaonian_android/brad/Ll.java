package com.example.zaowushaonian_android.brad;

/**
 * A label of a course from URL_COURSE (ll).
 * The same fields as Classname.
 */
public class Ll extends Classname {
}

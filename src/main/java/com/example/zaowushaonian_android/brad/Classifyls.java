package com.example.zaowushaonian_android.brad;

/**
 * A teacher of an organisation from URL_CLASSIFY (teacherList): code, name and avatar.
 * The same fields as Atilist.
 */
public class Classifyls extends Atilist {
}

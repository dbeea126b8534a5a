package com.example.zaowushaonian_android.brad;

/**
 * A label of an organisation from URL_CLASSIFY (labelList).
 * The same fields as Classname.
 */
public class Classifybq extends Classname {
}

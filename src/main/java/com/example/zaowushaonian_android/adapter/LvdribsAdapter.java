package com.example.zaowushaonian_android.adapter;

/**
 * The type of DribsActivity's lvdribsAdapter field, which nothing creates or reads; its rows are shown
 * by DribsActivity's own MyAdapter.
 */
public class LvdribsAdapter {
}

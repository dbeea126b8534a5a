package com.example.zaowushaonian_android.brad;

/**
 * A video of the "my" channel list from URL_VIDEOLIST. The same fields as VideoAll.
 */
public class VideoMy extends VideoAll {
}

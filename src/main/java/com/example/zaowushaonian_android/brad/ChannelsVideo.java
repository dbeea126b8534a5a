package com.example.zaowushaonian_android.brad;

/**
 * A comment on a video from URL_FEED.
 * The same fields as ChannelsClud.
 */
public class ChannelsVideo extends ChannelsClud {
}

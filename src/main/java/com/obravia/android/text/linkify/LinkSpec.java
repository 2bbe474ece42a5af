package com.obravia.android.text.linkify;

/**
 * Helper class for spans needed to apply span to the TextView
 */
class LinkSpec {
    String url;
    int start;
    int end;
}

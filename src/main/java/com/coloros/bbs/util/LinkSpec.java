/*
 * Package-private holder pairing a url string with start and end int positions.
 */
package com.coloros.bbs.util;

class LinkSpec {
    String url;
    int start;
    int end;
}

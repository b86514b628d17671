// Stand-in for the Facebook SDK's GraphResponse; callers only receive it.
package com.facebook;

/**
 * Empty, unlike the SDK's GraphResponse, which carries the JSON answer and any error.
 */
public class GraphResponse {
}

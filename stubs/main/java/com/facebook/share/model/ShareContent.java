/*
 * Stand-in for the base type of the Facebook share models.
 */
package com.facebook.share.model;

/**
 * Holds nothing here, whereas the SDK's base class carries the content URL, hashtag and other
 * shared fields.
 */
public abstract class ShareContent {
}

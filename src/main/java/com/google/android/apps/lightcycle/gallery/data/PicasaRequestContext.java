package com.google.android.apps.lightcycle.gallery.data;

/**
 * The context of a Picasa request, kept with an upload's result.
 */
public class PicasaRequestContext {
}

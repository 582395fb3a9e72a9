package org.selrivo.items;

import android.os.Parcelable;

/**
 * The common type of the list items that parsers hand on in a Bundle.
 */
public abstract class ParceableObject implements Parcelable {
}

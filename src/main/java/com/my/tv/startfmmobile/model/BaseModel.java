/*
 * Abstract parent that makes the models Parcelable and lets one list hold mixed model types.
 */
package com.my.tv.startfmmobile.model;

import android.os.Parcelable;

public abstract class BaseModel implements Parcelable  {
}

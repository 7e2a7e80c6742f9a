// Stand-in for AndroidAutoSize (me.jessyan.autosize.internal.CustomAdapt), not the real library:
// the interface a screen implements to name its own design size. Nothing here reads it.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}

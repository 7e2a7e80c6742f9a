/*
 * Callback that receives an int tag: HintDialog passes 1, and ChooseDialog passes its 1-based
 * choice.
 */
package com.talralia.baselibrary.widget;

public interface HintListener {
    void onClick(int tag);
}

package com.common.base.util;

import java.util.ArrayList;

/**
 * Reads the comma-separated lists of a rhythm level. Notes are node ids, for example "2,5,5,7"
 * (the keys of the level's rhythmNodes); the level remark holds the key counts of the three
 * keyboard rows, for example "3,4,2".
 */
public class NoteParser {

    public static ArrayList<String> parseNotes(String notes) {
        ArrayList<String> list = new ArrayList<>();
        for (String note : notes.split(",")) {
            list.add(note);
        }
        return list;
    }

    public static ArrayList<Integer> parseCounts(String remark) {
        ArrayList<Integer> list = new ArrayList<>();
        for (String count : remark.split(",")) {
            list.add(Integer.parseInt(count));
        }
        return list;
    }
}

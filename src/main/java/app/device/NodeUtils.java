package app.device;

import java.util.ArrayList;

/**
 * Reads a tenor node: one answer key number ("3") or a chord of key numbers in answer order
 * ("3,5,8"), keys 1 to 25.
 */
public class NodeUtils {

    public static ArrayList<Integer> parseNodes(String nodes) {
        ArrayList<Integer> list = new ArrayList<>();
        for (String node : nodes.split(",")) {
            list.add(Integer.parseInt(node));
        }
        return list;
    }
}

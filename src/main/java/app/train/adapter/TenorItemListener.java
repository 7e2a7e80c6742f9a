/*
 * Receives the id and level of a tapped test item from TenorAdapter.
 */
package app.train.adapter;

public interface TenorItemListener {
    void onTenorSelected(int id, int level);
}

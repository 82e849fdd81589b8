/*
 * Contract for a host that shows an item by string id and returns a boolean when back is pressed.
 */
package com.syrador.cardboard.lscontainer;

public interface LsContainer {
    void showItem(String itemId);
    boolean onBackPressed();
}

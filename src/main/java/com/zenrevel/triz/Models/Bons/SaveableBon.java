/*
 * Contract for a storable Bon: save, delete, update, an open-for-save check and a type string.
 */
package com.zenrevel.triz.Models.Bons;

public interface SaveableBon {
    boolean openForSave();
    void save();
    void delete();
    void update();
    String getType();
}

/*
 * Callback the fetchers relay to: before, then either After with the parsed list or echec with the
 * error.
 */
package com.zenrevel.triz.Models.Bons;

import java.util.ArrayList;

public interface doAfterBeforeGettingBon {
    void before();
    void echec(Exception e);
    void After(ArrayList<? extends Object> data);
}

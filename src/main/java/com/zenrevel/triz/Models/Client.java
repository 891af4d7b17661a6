/*
 * Holds only solde, a boxed Double that starts null.
 */
package com.zenrevel.triz.Models;

public class Client {
    public Double solde;

}

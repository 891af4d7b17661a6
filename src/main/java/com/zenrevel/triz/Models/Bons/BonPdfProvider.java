/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.zenrevel.triz.Models.Bons;

import androidx.core.content.FileProvider;

public class BonPdfProvider extends FileProvider {
}

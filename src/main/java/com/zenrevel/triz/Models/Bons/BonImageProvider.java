/*
 * Extends AndroidX FileProvider unchanged; all behaviour comes from that library class.
 */
package com.zenrevel.triz.Models.Bons;

import androidx.core.content.FileProvider;

public class BonImageProvider extends FileProvider {
}

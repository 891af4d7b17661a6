/*
 * FileProvider subclass that adds no behavior of its own.
 */
package com.zenrevel.triz.Models;

import androidx.core.content.FileProvider;

public class GlobalProvider extends FileProvider {
}

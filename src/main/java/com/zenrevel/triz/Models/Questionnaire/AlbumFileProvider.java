/*
 * FileProvider subclass that adds no code of its own.
 */
package com.zenrevel.triz.Models.Questionnaire;

import androidx.core.content.FileProvider;

public class AlbumFileProvider extends FileProvider {
}

/*
 * Holds one shared font weight for text styles.
 */
package com.evrerio.us.ui.resources

import androidx.compose.ui.text.font.FontWeight

val weight_600 = FontWeight.W600

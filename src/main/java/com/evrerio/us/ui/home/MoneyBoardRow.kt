/*
 * Draws a placeholder row for the money board as grey blocks inside a white rounded card. There is
 * a circle on the left, two stacked bars of shrinking width in the middle and a short bar on the
 * right. It takes no data and keeps no state, so every call draws the same shape.
 */
package com.evrerio.us.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evrerio.us.ui.resources.grayE4
import com.evrerio.us.ui.resources.white

/**
 * One row of the money board before it has data: the places of the avatar, name and amount drawn
 * as grey blocks.
 */
@Composable
fun MoneyBoardRow() {
    // The first padding comes before the background, so it spaces the card from its neighbours.
    // The 12dp padding comes after it, so it sits inside the white card.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .background(white, RoundedCornerShape(8.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(grayE4, CircleShape)
        )
        Spacer(modifier = Modifier.width(12.dp))
        // Weight 1 gives the text column all the width left after the 36dp circle, the 12dp spacer
        // and the 56dp bar, which keeps the right bar pinned to the end.
        Column(modifier = Modifier.weight(1f)) {
            // fillMaxWidth takes a fraction of the column's width, not the row's. With a 200dp
            // column this bar is 120dp wide and the one below is 70dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.6f)
                    .height(12.dp)
                    .background(grayE4, RoundedCornerShape(4.dp))
            )
            Spacer(modifier = Modifier.height(6.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.35f)
                    .height(10.dp)
                    .background(grayE4, RoundedCornerShape(4.dp))
            )
        }
        Box(
            modifier = Modifier
                .width(56.dp)
                .height(16.dp)
                .background(grayE4, RoundedCornerShape(4.dp))
        )
    }
}
